package udk.android.reader.view.pdf.pagecurl;

import udk.android.reader.view.pdf.PDFView;

import android.graphics.PointF;

/**
 * Stand-in for PageCurlingService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PageCurlingService {
    public PageCurlingService(PDFView view) {
    }

    public boolean isActivated() {
        return false;
    }
    public void startFoldingNext() {
    }
    public void startFoldingPrev() {
    }
    public void confirmStartActivated(PointF pointF) {
    }
    public void activate(boolean flag, Object object) {
    }
}
