package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's text selection listener (the SDK is not served).
 */
public interface TextSelectionListener {
    void onTextSelectionActivated(TextSelectionEvent event);

    void onTextSelectionDeactivated(TextSelectionEvent event);

    void onNoSelectableTextInPage(TextSelectionEvent event);

    void onColumnFitActivated(TextSelectionEvent event);

    void onColumnFitDeactivated(TextSelectionEvent event);

    void onColumnFitTargetChanged(TextSelectionEvent event);
}
