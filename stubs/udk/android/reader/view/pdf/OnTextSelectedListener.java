package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's callback of a column selection (the SDK is not served).
 */
public interface OnTextSelectedListener {
    void onSelected(TextSelection selection);
}
