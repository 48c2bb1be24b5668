package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's text selection event (the SDK is not served).
 */
public class TextSelectionEvent {
    public int page;
}
