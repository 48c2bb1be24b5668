package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's thread that selects a saved text column again after an open (the
 * SDK is not served). Column selection is not rebuilt, so it only redraws the selection state.
 */
public class SelectionRestoreThread extends Thread {
    private final TextSelectionService service;

    public SelectionRestoreThread(TextSelectionService service, int page, int column) {
        this.service = service;
    }

    @Override
    public void run() {
        service.refreshSelection();
    }
}
