package udk.android.reader.view.pdf;


import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.StrikeOutAnnotation;
import udk.android.reader.pdf.annotation.TextMarkupAnnotation;
import udk.android.reader.pdf.annotation.UnderlineAnnotation;
import udk.android.util.LogUtil;

/**
 * Stand-in for the PDF viewer SDK's default page surface (the SDK is not served). A frame is drawn
 * off the UI thread by PDFBox (through PDF.renderPage) at the document's page and zoom; the view
 * then shows it at the rendered position, paints the text markups and the text selection over it,
 * and tells the PDFView that a frame was rendered.
 */
public class DefaultPDFViewInnerFactory implements PDFViewInnerFactory {
    @Override
    public PDFViewInner newPDFViewInner(PDFView pdfView) {
        return new Inner(pdfView);
    }

    private static final class Inner extends View implements PDFViewInner {
        private final PDFView pdfView;
        private final Paint paint = new Paint();
        private final Object lock = new Object();
        private Thread worker;
        private boolean again;
        private Bitmap frame;
        private int framePage;
        private float frameZoom;
        private int shownPage;
        private float shownZoom;

        Inner(PDFView pdfView) {
            super(pdfView.getContext());
            this.pdfView = pdfView;
        }

        @Override
        public View asView() {
            return this;
        }

        @Override
        public void requestRender() {
            synchronized (lock) {
                if (worker != null) {
                    again = true;
                    return;
                }
                worker = new Thread() {
                    @Override
                    public void run() {
                        while (true) {
                            renderOnce();
                            synchronized (lock) {
                                if (!again) {
                                    worker = null;
                                    return;
                                }
                                again = false;
                            }
                        }
                    }
                };
                worker.start();
            }
        }

        private void renderOnce() {
            PDF pdf = pdfView.getPDF();
            final int page = pdf.getPage();
            final float zoom = pdf.getZoom();
            if (!pdf.isValidPage(page)) return;
            Bitmap bitmap = null;
            synchronized (lock) {
                if (frame != null && framePage == page && frameZoom == zoom) bitmap = frame;
            }
            if (bitmap == null) {
                try {
                    bitmap = pdf.renderPage(page, zoom);
                } catch (RuntimeException e) {
                    LogUtil.e(e);
                }
                if (bitmap == null) return;
                synchronized (lock) {
                    frame = bitmap;
                    framePage = page;
                    frameZoom = zoom;
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                    RenderEvent event = new RenderEvent();
                    event.page = page;
                    event.zoom = zoom;
                    event.pageChanged = page != shownPage;
                    event.zoomChanged = zoom != shownZoom;
                    event.rendermode = 1;
                    shownPage = page;
                    shownZoom = zoom;
                    pdfView.onFrameRendered(event);
                }
            });
        }

        @Override
        public void clearPrevRenderPage() {
            synchronized (lock) {
                frame = null;
            }
        }

        @Override
        public boolean isValidSurface() {
            return getWidth() > 0 && getHeight() > 0 && getWindowToken() != null;
        }

        @Override
        public boolean isLastRenderMaybe() {
            return false;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            renderFrameForCurrentPage(canvas, false);
        }

        @Override
        public void renderFrameForCurrentPage(Canvas canvas, boolean lowQuality) {
            Bitmap bitmap;
            int page;
            synchronized (lock) {
                bitmap = frame;
                page = framePage;
            }
            RenderedPDF rendered = pdfView.getRenderedPDF();
            PDF pdf = pdfView.getPDF();
            if (bitmap == null || bitmap.isRecycled() || page != pdf.getPage()) return;
            RectF bounds = rendered.getBounds();
            canvas.drawBitmap(bitmap, null, bounds, paint);
            float zoom = rendered.getZoom();
            paint.setStyle(Paint.Style.FILL);
            for (Annotation a : pdf.getAnnotationService().getAnnotationsFromCached(page)) {
                if (!(a instanceof TextMarkupAnnotation)) continue;
                List<RectF> quads = ((TextMarkupAnnotation) a).quads(zoom);
                for (RectF q : quads) {
                    RectF r = rendered.pdf2rs(q);
                    if (a instanceof UnderlineAnnotation) {
                        paint.setColor(LibConfiguration.ANNOTATION_COLOR_UNDERLINE);
                        canvas.drawRect(r.left, r.bottom - Math.max(1, r.height() / 12), r.right, r.bottom, paint);
                    } else if (a instanceof StrikeOutAnnotation) {
                        paint.setColor(LibConfiguration.ANNOTATION_COLOR_STRIKEOUT);
                        canvas.drawRect(r.left, r.centerY() - Math.max(1, r.height() / 24), r.right, r.centerY() + Math.max(1, r.height() / 24), paint);
                    } else {
                        paint.setColor(LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT);
                        canvas.drawRect(r, paint);
                    }
                }
            }
            TextSelectionService selection = pdfView.getTextSelectionService();
            if (selection.hasSelection()) {
                paint.setColor(Color.argb(80, 0, 120, 255));
                for (RectF points : selection.getSelectedTextRects()) {
                    canvas.drawRect(rendered.pdf2rs(new RectF(points.left * zoom, points.top * zoom, points.right * zoom, points.bottom * zoom)), paint);
                }
            }
        }
    }
}
