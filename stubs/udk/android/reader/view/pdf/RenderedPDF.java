package udk.android.reader.view.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.MultiplConfigurationService;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFEvent;
import udk.android.reader.pdf.PDFListener;
import udk.android.util.DrawUtil;

/**
 * Stand-in for the PDF viewer SDK's rendered page state (the SDK is not served): where the current
 * page lies on the surface (x, y of its top left, in surface pixels) at the document's zoom, and the
 * conversions between surface coordinates ("rs") and page coordinates ("pdf": page pixels at the
 * zoom, origin at the page's top left). Rendering is the inner view's work; requestRendering asks
 * it for a frame, and each page or zoom change of the document asks for one. Continuous scrolling over several pages is not rebuilt: one page shows at a time.
 */
public class RenderedPDF implements PDFListener {
    private final PDFView view;
    private final PDF pdf;
    private final RenderedSurface surface;
    private volatile float x, y;
    private volatile boolean disposed;
    private float reservedZoom;
    private int basicPage;
    private Bitmap basic;

    public RenderedPDF(PDFView view, PDF pdf, RenderedSurface surface) {
        this.view = view;
        this.pdf = pdf;
        this.surface = surface;
        pdf.addListener(this);
    }

    @Override
    public void onStatusChanged(PDFEvent event) {
        requestRendering();
    }

    @Override
    public void onStatusChanging(PDFEvent event) {
    }

    @Override
    public void onOpen(PDFEvent event) {
    }

    @Override
    public void onPDFReady(PDFEvent event) {
    }

    @Override
    public void onClose(PDFEvent event) {
        forceClearAllRenderData(false);
    }

    @Override
    public void onMemoryLack(PDFEvent event) {
    }

    /** Asks the inner view to draw a frame of the current state. */
    public void requestRendering() {
        PDFViewInner inner = view.innerView;
        if (inner != null && !disposed) inner.requestRender();
    }

    /** Draws the page again from the document, dropping what was drawn before. */
    public void swapRenderPage(int page, float zoom, boolean force) {
        PDFViewInner inner = view.innerView;
        if (inner != null) inner.clearPrevRenderPage();
        requestRendering();
    }

    public float getZoom() {
        return pdf.getZoom();
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float width() {
        return pdf.getPageWidth();
    }

    public float height() {
        return pdf.getPageHeight();
    }

    public float left() {
        return x;
    }

    public float top() {
        return y;
    }

    public float right() {
        return x + width();
    }

    public float bottom() {
        return y + height();
    }

    public RectF getBounds() {
        return new RectF(left(), top(), right(), bottom());
    }

    public float rsX2pdfX(float sx) {
        return sx - x;
    }

    public float rsY2pdfY(float sy) {
        return sy - y;
    }

    public float pdfX2rsX(float px) {
        return px + x;
    }

    public float pdfY2rsY(float py) {
        return py + y;
    }

    public RectF pdf2rs(RectF pageRect) {
        RectF r = new RectF(pageRect);
        r.offset(x, y);
        return r;
    }

    public PointF pdf2rs(PointF pagePoint) {
        return new PointF(pagePoint.x + x, pagePoint.y + y);
    }

    public RectF rs2pdf(RectF surfaceRect) {
        RectF r = new RectF(surfaceRect);
        r.offset(-x, -y);
        return r;
    }

    public PointF rs2pdf(PointF surfacePoint) {
        return new PointF(surfacePoint.x - x, surfacePoint.y - y);
    }

    public PointF rs2pdfIfOrNotDoublePageViewing(PointF surfacePoint) {
        return rs2pdf(surfacePoint);
    }

    public boolean isPageTop() {
        return y >= 0;
    }

    public boolean isPageBottom() {
        return bottom() <= surface.height;
    }

    public boolean isFirstPage() {
        return pdf.getPage() <= 1;
    }

    public boolean isLastPage() {
        return pdf.getPage() >= pdf.getPageCount();
    }

    public int getCurrentPage() {
        return pdf.getPage();
    }

    public boolean innerWidthForSurface() {
        return width() <= surface.width;
    }

    public boolean innerHeightForSurface() {
        return height() <= surface.height;
    }

    public boolean innerWidthPositionForSurface() {
        return left() >= 0 && right() <= surface.width;
    }

    public boolean innerHeightPositionForSurface() {
        return top() >= 0 && bottom() <= surface.height;
    }

    /** Centres the page where it is smaller than the surface, otherwise keeps the surface covered. */
    public void adjustMoveForBounds(boolean keepX, boolean keepY) {
        PointF p = DrawUtil.align(getBounds(), surface.width, surface.height);
        if (!keepX) x = p.x;
        if (!keepY) y = p.y;
    }

    public boolean isInnerOfBasicZoom() {
        return innerWidthForSurface() && innerHeightForSurface();
    }

    public boolean isEbookMode() {
        return false;
    }

    public int adjustPageIndex(int nowPage, int candidate) {
        return candidate;
    }

    public int resolvePage(int page, int target) {
        return target;
    }

    public int resolveTargetPage(int page, int target) {
        return target;
    }

    public boolean nowSwapRenderPage() {
        return false;
    }

    /** The page drawn whole to fit the surface, kept for the last page asked. */
    public synchronized Bitmap getBasicAsync(int page, boolean refresh) {
        if (basic != null && basicPage == page && !refresh) return basic;
        float fit = Math.min(surface.width > 0 ? pdf.calcurateZoomForWidthFit(page, surface.width) : 1f,
                surface.height > 0 ? pdf.calcurateZoomForHeightFit(page, surface.height) : 1f);
        Bitmap b = pdf.renderPage(page, fit);
        if (b != null) {
            basic = b;
            basicPage = page;
        }
        return b;
    }

    public synchronized Bitmap getBasicRenderedBitmapIfExists(int page) {
        return basic != null && basicPage == page ? basic : null;
    }

    public synchronized void invalidateBasicZoom() {
        basic = null;
    }

    public void forceClearAllRenderData(boolean redraw) {
        invalidateBasicZoom();
        PDFViewInner inner = view.innerView;
        if (inner != null) inner.clearPrevRenderPage();
        if (redraw) requestRendering();
    }

    public List<RenderedAnotherPage> getRenderedOtherPages(int page, float zoom, RectF bounds) {
        return new ArrayList<RenderedAnotherPage>();
    }

    public float getAnotherPageWidthWithCurrent(int page, float zoom, RectF bounds) {
        return pdf.getPageWidth(page, zoom);
    }

    public float getAnotherPageHeightWithCurrent(int page, float zoom, RectF bounds) {
        return pdf.getPageHeight(page, zoom);
    }

    public float getReservedZoom() {
        return reservedZoom;
    }

    public void setReservedZoom(float reservedZoom) {
        this.reservedZoom = reservedZoom;
    }

    public MultiplConfigurationService getMultiplConfigurationService() {
        return pdf.getMultiplConfigurationService();
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void disposeEnd() {
        disposed = true;
        invalidateBasicZoom();
    }

    public void drawDirtyRender(Canvas canvas) {
    }

    public void endLQLoop() {
    }

    public void setContinuousRendering(boolean continuous) {
    }

    public void thumbnail(String dirPath, int quality) {
    }
}
