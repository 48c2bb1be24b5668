package udk.android.reader.view.pdf;

import java.util.List;

import android.graphics.RectF;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.util.Workable;

/**
 * Stand-in for the PDF viewer SDK's task that adds a highlight over the selected text (the SDK is not
 * served); the new annotation, or null without a selection, goes to the handler.
 */
public class AddHighlightTask implements Runnable {
    private final PDFView view;
    private final Workable<Annotation> handler;

    public AddHighlightTask(PDFView view, Workable<Annotation> handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void run() {
        TextSelectionService selection = view.getTextSelectionService();
        Annotation annotation = null;
        if (selection.hasSelection()) {
            List<RectF> rects = selection.getSelectedTextRects();
            annotation = view.getAnnotationService().addHighlight(rects);
        }
        if (handler != null) handler.work(annotation);
    }
}
