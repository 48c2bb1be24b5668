/*
 * Each method, the constructor included, ignores its arguments and does nothing, so no toolbar
 * ever shows.
 */
package udk.android.reader.view.pdf.menu;

import udk.android.reader.view.pdf.PDFView;

/**
 * Stand-in for ToolbarService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ToolbarService {
    public ToolbarService(PDFView view) {
    }

    public void show(boolean flag) {
    }
    public void uiTopMargin(int innerPaddingTop, boolean needSync) {
    }
    public void uiAnnotationCreateArrow(PDFView pDFView) {
    }
    public void uiAnnotationCreateFreehand(PDFView pDFView) {
    }
    public void uiAnnotationCreateHighlight(PDFView pDFView) {
    }
    public void uiAnnotationCreateLine(PDFView pDFView) {
    }
    public void uiAnnotationCreateNote(PDFView pDFView) {
    }
    public void uiAnnotationCreateOval(PDFView pDFView) {
    }
    public void uiAnnotationCreateRectangle(PDFView pDFView) {
    }
    public void uiAnnotationCreateStrikeOut(PDFView pDFView) {
    }
    public void uiAnnotationCreateTextBox(PDFView pDFView) {
    }
    public void uiAnnotationCreateUnderline(PDFView pDFView) {
    }
}
