package udk.android.reader.view.pdf;

/**
 * Stand-in for TextSelectionDragListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class TextSelectionDragListener implements InteractionDragListener {
    public TextSelectionDragListener(PDFView pDFView, InteractionState state, TextSelectionService selectionService, Runnable runnable, boolean immediately) {
    }
}
