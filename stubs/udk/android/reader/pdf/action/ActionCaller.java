package udk.android.reader.pdf.action;

/**
 * Stand-in for the PDF viewer SDK's source of an action (the SDK is not served).
 */
public interface ActionCaller {
    int getPage();
}
