package udk.android.reader.view.pdf;

import android.graphics.RectF;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

/**
 * Stand-in for the PDF viewer SDK's zoom (the SDK is not served). The basic zoom fits the whole page
 * in the surface: width fit when the width is what limits it, height fit otherwise. Zooming sets the
 * document's zoom around a point; pinch gestures are not rebuilt.
 */
public class ZoomService {
    public enum FittingType {
        WIDTHFIT, HEIGHTFIT
    }

    private final PDF pdf;
    private final RenderedPDF rendered;
    private final RenderedSurface surface;
    private final List<ZoomListener> listeners = new CopyOnWriteArrayList<ZoomListener>();

    public ZoomService(PDF pdf, RenderedPDF rendered, RenderedSurface surface) {
        this.pdf = pdf;
        this.rendered = rendered;
        this.surface = surface;
    }

    public void addListener(ZoomListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ZoomListener listener) {
        listeners.remove(listener);
    }

    public FittingType getFittingType(int page) {
        return pdf.calcurateZoomForWidthFit(page, surface.width) <= pdf.calcurateZoomForHeightFit(page, surface.height) ? FittingType.WIDTHFIT : FittingType.HEIGHTFIT;
    }

    public float getFitZoom(int page) {
        return Math.min(pdf.calcurateZoomForWidthFit(page, surface.width), pdf.calcurateZoomForHeightFit(page, surface.height));
    }

    public float getBasicZoom(int page) {
        return getFitZoom(page);
    }

    public float getMinZoom(int page) {
        return getFitZoom(page);
    }

    public float getMinimumZoom(int page) {
        return getFitZoom(page);
    }

    /** Sets the zoom keeping the point (surface pixels) where it is. */
    public void zoomTo(float zoom, float x, float y, boolean animate) {
        float old = pdf.getZoom();
        zoom = Math.max(Math.min(zoom, LibConfiguration.ZOOM_MAX), getMinZoom(pdf.getPage()));
        float ratio = zoom / old;
        float nx = x - (x - rendered.getX()) * ratio;
        float ny = y - (y - rendered.getY()) * ratio;
        pdf.updatePage(pdf.getPage(), zoom);
        rendered.setX(nx);
        rendered.setY(ny);
        rendered.adjustMoveForBounds(rendered.width() > surface.width, rendered.height() > surface.height);
        rendered.requestRendering();
    }

    /** A double tap: in when at the fit, back to the fit otherwise. */
    public void zoomAt(float x, float y) {
        int page = pdf.getPage();
        if (pdf.getZoom() <= getFitZoom(page) * 1.01f) zoomTo(getFitZoom(page) * 2, x, y, true);
        else zoomToFit(page, 0);
    }

    public void zoomToFit(int page, int unused) {
        if (getFittingType(page) == FittingType.WIDTHFIT) pdf.updatePageWidthFit(page, surface.width);
        else pdf.updatePageHeightFit(page, surface.height);
        rendered.adjustMoveForBounds(false, false);
        rendered.requestRendering();
    }

    public void zoomToWidthFit(int page, int unused) {
        pdf.updatePageWidthFit(page, surface.width);
        rendered.adjustMoveForBounds(false, rendered.height() > surface.height);
        rendered.requestRendering();
    }

    public boolean isActivated() {
        return false;
    }

    public void activate(int pointers) {
    }

    public void startZooming() {
    }

    public boolean continueZoomingBy(float delta) {
        return false;
    }

    public void continueZoomingTo(float zoom) {
    }

    public void endZooming() {
    }

    public void confirmZoom() {
    }

    public void setColumnFit(boolean columnFit) {
    }

    public RectF lastTempBounds() {
        return null;
    }
}
