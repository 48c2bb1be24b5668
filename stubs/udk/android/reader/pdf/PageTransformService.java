package udk.android.reader.pdf;

import udk.android.reader.view.pdf.PDFView;

import android.content.Context;
import android.graphics.RectF;
import java.io.InputStream;
import java.io.Writer;
import java.util.List;
import udk.android.util.TinyRange;

/**
 * Stand-in for PageTransformService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PageTransformService {
    public boolean addEmptyPageAfter(int page) {
        return false;
    }
    public void addListener(PageTransformListener listener) {
    }

    public void removeListener(PageTransformListener listener) {
    }
    public void exportToXML(Writer w, boolean flag, boolean flag2) {
    }
    public double[] getPageCropBox(int pageNum) {
        return null;
    }
    public int getPageRotate(int pageNum) {
        return 0;
    }
    public void importPDF(int where, float scale, RectF area, String whereData, int fileType) {
    }
    public void importPDF(int pageNum, String pdfPath, int pageType) {
    }
    public void importFromXML(InputStream mixedPdfxmlIs) {
    }
    public boolean importPagesAfter(int startPageNumOn, String documentPath, int targetPage, int passwordType, boolean transformMixedPdf, boolean repaint) {
        return false;
    }
    public boolean isAddedPage(int pageIndex) {
        return false;
    }
    public boolean punch(Object areaSelectAnnot) {
        return false;
    }
    public boolean removePage(int page) {
        return false;
    }
    public void rotateTo(List<TinyRange> indices, int rotate) {
    }
    public void setPageCropBox(int pageIndex, int boxType, double[] box) {
    }
    public void uiCrop(PDFView pDFView, Runnable onSuccess) {
    }
    public void punch(CaretPosition caretPositionBegin, CaretPosition caretPositionEnd) {
    }
    public void uiRotate(Context context) {
    }
}
