package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's image selection listener (the SDK is not served).
 */
public interface ImageSelectionListener {
    void onImageSelectionChanged(ImageSelectionEvent event);
}
