package udk.android.reader.view.pdf;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.List;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.pdf.selection.RectangleSelection;
import udk.android.util.AssignChecker;
import udk.android.util.DrawUtil;
import udk.android.util.LogUtil;

/**
 * PDF 뷰
 */
public final class PDFView extends FrameLayout implements PDF.Viewer, PDFListener, PageTransformListener, TextSearchListener,
        ActionWorker, AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, RenderListener, TextSelectionListener, ZoomListener {
    ZoomService zoomService;
    /** 자동 줌 스레드 - null 이 되면 자동 줌이 멈춘다. */
    private Thread renderThread;
    private TextReflowView textReflowView;
    private Thread workerThread;
    private WebViewerClientService webViewerClientService;
    private ViewState viewState;
    PDF pdf;
    Runnable pendingRunnable;
    RenderedPDF renderedPdf;
    RenderedSurface renderedSurface;
    private Object lock = new Object();

    /**
     * Annotation 텍스트 변경
     *
     * @param pageNumber 페이지 번호
     * @param indexed    Annotation Indexed ID
     * @param contents   텍스트
     */
    public final void updateAnnotationContents(final int pageNumber, final String indexed, String contents) {
        // When annotation handling is turned off, this and the other annotation update methods
        // return without changing anything.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;

        pdf.getAnnotationService().updateAnnotationContents(pageNumber, indexed, contents);
    }

    /**
     * Annotation 의 이름과 값을 변경한다.
     *
     * @param pageNumber 페이지 번호
     * @param indexed    Annotation Indexed ID
     * @param nm         NM Name
     * @param value      Value
     */
    public final void updateAnnotationNameValue(int pageNumber, String indexed, String nm, String value) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;

        pdf.getAnnotationService().updateAnnotationNameValue(pageNumber, indexed, nm, value);
    }

    /**
     * Annotation Subject 변경
     *
     * @param pageNumber 페이지 번호
     * @param indexed    Annotation Indexed ID
     * @param subject    Subject 명
     */
    public final void updateAnnotationSubject(int pageNumber, String indexed, String subject) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;

        pdf.getAnnotationService().updateAnnotationSubject(pageNumber, indexed, subject);
    }

    /**
     * Updates the PDF directly.<br>
     * Running animations are canceled.
     * @param pageNumber Page number
     * @param zoom Zoom quantity
     * @param x X  - zoom center
     * @param y  Y  - zoom center
     */
    public final void updateDirectly(int pageNumber, float zoom, float x, float y) {
        // The scale passed is relative to the current zoom: going from zoom 2 to zoom 3 gives 1.5.
        updateDirectly(pageNumber, zoom, DrawUtil.zoomedRect(renderedPdf.getBounds(), new PointF(x, y), new PointF(renderedSurface.width/2, renderedSurface.height/2), zoom / getZoom()));
    }

    /**
     * Updates the PDF directly.<br>
     * Running animations are canceled.
     * @param pageNumber Page number
     * @param zoom Zoom quantity
     * @param bounds PDF Page's bounds
     */
    public final void updateDirectly(int pageNumber, float zoom, RectF bounds) {
        // The page and zoom are updated before the position is computed, and animations are
        // canceled so they do not move the page afterwards.
        pdf.updatePage(pageNumber, zoom);
        getAnimationService().cancelAllAnimation();
        // The aligned point becomes the new top-left position of the rendered PDF.
        PointF pixelAlignXY = DrawUtil.align(bounds, renderedSurface.width, renderedSurface.height);

        renderedPdf.setX(pixelAlignXY.x);
        renderedPdf.setY(pixelAlignXY.y);

        renderedPdf.requestRendering();
    }

    /**
     * 현재 페이지에 있는 필드로 이동
     * @param zoom 이동 상태에서 여기서 설정한 zoom 레벨로 적용한다.
     * @param fieldName 필드명
     */
    public final void updateDirectlyToFormField(float zoom, String fieldName) {
        if (!LibConfiguration.USE_FORM) return;

        List<RectangleSelection> list = getFormFieldBounds(fieldName);
        // Only the first bounds entry for the field is used, and only when it lies on the page now
        // shown; otherwise nothing happens.
        if (AssignChecker.isAssigned(list) && list.get(0).getPage() == getPage()) {
            getAnimationService().cancelAllAnimation();

            // The area is taken at the current zoom and its center converted to surface
            // coordinates, which serve as the zoom center.
            RectF area = list.get(0).area(getZoom());

            updateDirectly(getPage(), zoom, renderedPdf.pdfX2rsX(area.centerX()), renderedPdf.pdfY2rsY(area.centerY()));
        }
    }

    /**
     * 지정 영역이 화면에 맞게 보이도록 pdf 영역을 위치시킨다.
     *
     * @param pageNumber Page number
     * @param pageRect   Page area
     */
    public final void updateFitAreaDirectly(int pageNumber, RectF pageRect) {
        // The smaller ratio keeps the whole area on screen. For a 1080x1920 surface and a 540x480
        // area this gives min(2, 4) = 2.
        float zoom = Math.min(renderedSurface.width / pageRect.width(), renderedSurface.height / pageRect.height());

        // fit zoom 과의 차이가 0.1 미만이면 fit 방식으로 갱신한다.
        if (zoom - zoomService.getFitZoom(getPage()) < 0.1f) {
            // ebook 모드에서는 아무것도 하지 않는다.
            if (!renderedPdf.isEbookMode()) {
                updateFitDirectly(pageNumber);

                return;
            }

        } else {
            // The page's left edge is placed so the area's center lands at the surface center;
            // right and bottom add the page size at the new zoom to that edge.
            float right = (renderedSurface.width / 2 - pageRect.centerX() * zoom) + pdf.getPageWidth(pageNumber, zoom);
            float bottom  = (renderedSurface.height / 2 - pageRect.centerY() * zoom) + pdf.getPageHeight(pageNumber, zoom);

            RectF realRect = new RectF(renderedSurface.width / 2 - pageRect.centerX() * zoom, renderedSurface.height / 2 - pageRect.centerY() * zoom, right, bottom);

            updateDirectly(getPage(), zoom, realRect);
        }
    }

    /**
     * 현재 적용된 fit 방식으로 진행한다.
     *
     * @param pageNumber Page number
     */
    public final void updateFitDirectly(int pageNumber) {
        updateFitDirectly(pageNumber, null);
    }

    /**
     * 현재 적용된 fit 방식으로 한다.
     *
     * @param pageNumber Page number
     * @param pdfPoint 기준이 되는 뷰 좌표 (null 가능)
     */
    public final void updateFitDirectly(final int pageNumber, PointF pdfPoint) {
        ZoomService.FittingType fittingType = zoomService.getFittingType(pageNumber);
        // Fitting types other than WIDTHFIT and HEIGHTFIT leave the view unchanged.
        if (fittingType == ZoomService.FittingType.WIDTHFIT) {
            updateWidthFitDirectly(pageNumber, pdfPoint);

        } else if (fittingType == ZoomService.FittingType.HEIGHTFIT) {
            updateHeightFitDirectly(pageNumber, pdfPoint);
        }
    }

    /**
     * 세로 fit 방식으로 한다.
     * @param pageNumber Page number
     */
    public final void updateHeightFitDirectly(int pageNumber) {
        updateHeightFitDirectly(pageNumber, null);
    }

    /**
     * 세로 fit 방식으로 한다.
     * @param pageNumber Page number
     * @param pdfPoint 가로 위치의 기준이 되는 뷰 좌표 (null 가능)
     */
    public final void updateHeightFitDirectly(int pageNumber, PointF pdfPoint) {
        float beforeZoom = getZoom();

        PointF zoomedRectPdfPoint = null;
        // The point must be converted before updatePageHeightFit changes the zoom, because the
        // conversion depends on the current zoom.
        if (pdfPoint != null) zoomedRectPdfPoint= convertViewPositionToPagePosition(pdfPoint);

        pdf.updatePageHeightFit(pageNumber, getHeight());

        getAnimationService().cancelAllAnimation();

        if (pdfPoint != null) {
            // Scales the page point by newZoom / beforeZoom; for example, 300 at zoom 1.5 becomes
            // 200 at zoom 1.0. The page is then shifted so that point sits at the horizontal
            // center.
            PointF zoomedRectPdfPoint2 = new PointF(getZoom() * zoomedRectPdfPoint.x / beforeZoom, getZoom() * zoomedRectPdfPoint.y / beforeZoom);
            renderedPdf.setX(renderedSurface.width / 2 - zoomedRectPdfPoint2.x);
        }

        PointF pixelAlignXY = DrawUtil.align(new RectF(renderedPdf.left(), renderedPdf.top(), renderedPdf.right(), renderedPdf.bottom()), renderedSurface.width, renderedSurface.height);
        renderedPdf.setX(pixelAlignXY.x);
        renderedPdf.setY(pixelAlignXY.y);

        renderedPdf.requestRendering();
    }

    /**
     * 노트 Annotation 위치를 변경한다.
     * @param pageIdx 페이지 인덱스
     * @param indexed 인덱스 아이디
     */
    public final void updateNoteAnnotationPosition(int pageIdx, String indexed, float x, int px, int py) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;

        pdf.getAnnotationService().updateNoteAnnotationPosition(pageIdx, indexed, x, px, py);
    }

    /**
     * 녹음 중인지에 따라 툴바의 미디어 녹음 컨트롤 표시를 갱신한다.
     */
    public final void updateToolbarMediaRecordingControl() {
        // The recording service is only asked when audio recording annotations are enabled.
        setMediaRecordingVisible(LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD && getMediaRecordingService().isNowAudioRecording());
    }

    /**
     * 가로 fit 방식으로 한다.
     * @param pageNumber Page number
     */
    public final void updateWidthFitDirectly(int pageNumber) {
        updateWidthFitDirectly(pageNumber, null);
    }

    /**
     * 가로 fit 방식으로 한다.
     * @param pageNumber Page number
     * @param pdfPoint 세로 위치의 기준이 되는 뷰 좌표 (null 가능)
     */
    public final void updateWidthFitDirectly(final int pageNumber, PointF pdfPoint) {
        float beforeZoom = getZoom();

        PointF zoomedRectPdfPoint = null;
        // As in the height-fit case, the point is converted under the old zoom and must come
        // before updatePageWidthFit.
        if (pdfPoint != null) zoomedRectPdfPoint = convertViewPositionToPagePosition(pdfPoint);

        pdf.updatePageWidthFit(pageNumber, getWidth());

        getAnimationService().cancelAllAnimation();

        if (pdfPoint != null) {
            // Only y is used here, so the chosen point ends up at the vertical center after the
            // fit.
            PointF zoomedRectPdfPoint2 = new PointF(getZoom() * zoomedRectPdfPoint.x / beforeZoom, getZoom() * zoomedRectPdfPoint.y / beforeZoom);
            renderedPdf.setY(renderedSurface.height / 2 - zoomedRectPdfPoint2.y);
        }

        PointF pixelAlignXY = DrawUtil.align(new RectF(renderedPdf.left(), renderedPdf.top(), renderedPdf.right(), renderedPdf.bottom()), renderedSurface.width, renderedSurface.height);
        renderedPdf.setX(pixelAlignXY.x);
        renderedPdf.setY(pixelAlignXY.y);

        renderedPdf.requestRendering();
    }

    /**
     * Zoom to fixed quantity
     *
     * @param zoom Zoom quantity
     */
    public final void zoomTo(float zoom) {
        // The center uses integer division, so a width of 1081 gives 540.
        zoomTo(zoom, getWidth()/2, getHeight()/2);
    }

    /**
     * Zoom-in to fixed quantity
     *
     * @param zoom   Zoom quantity
     * @param centerX zoom center X
     * @param centerY zoom center Y
     */
    public final void zoomTo(float zoom, float centerX, float centerY) {
        zoomService.zoomTo(zoom, centerX, centerY, true);
    }

    /**
     * 뷰 모드에 따른 기본 줌으로 되돌린다.
     */
    public final void zoomToBasic() {
        final ViewMode mode = getViewMode();
        // THUMBNAIL mode has no basic zoom and is left as it is.
        if (mode == ViewMode.PDF) {
            zoomToFit();

        } else if (mode == ViewMode.TEXTREFLOW) {
            textReflowView.setZoom(1f);
        }
    }

    /**
     * 현재 fit 방식의 줌 사이즈로 한다.
     */
    public final void zoomToFit() {
        zoomService.zoomToFit(getWidth()/2, getHeight()/2);
    }

    /**
     * 필드 위치를 중심으로 줌한다.
     * @param zoom 적용할 zoom 값
     * @param fieldName 필드명
     */
    public final void zoomToFormField(float zoom, String fieldName) {
        if (!LibConfiguration.USE_FORM) return;

        List<RectangleSelection> list = getFormFieldBounds(fieldName);

        // Unlike updateDirectlyToFormField, the page of the field is not checked here.
        if (AssignChecker.isAssigned(list)) {
            getAnimationService().cancelAllAnimation();

            RectF area = list.get(0).area(getZoom());

            zoomTo(zoom, renderedPdf.pdfX2rsX(area.centerX()), renderedPdf.pdfY2rsY(area.centerY()));
        }
    }

    /**
     * 가로 fit 줌
     */
    @Deprecated
    public final void zoomToWidthFit() {
        zoomService.zoomToWidthFit(getWidth()/2, getHeight()/2);
    }

    /**
     * 자동 줌을 멈춘다.
     */
    public final void zoomingAutoEnd() {
        if (renderThread != null && renderThread.isAlive()) {
            Thread thread = renderThread;
            // The field is cleared before joining, since the loop in run() only exits once it sees
            // null; joining first would wait forever.
            renderThread = null;
            try {
                // The join is skipped when the auto-zoom thread stops itself through
                // continueZoomingBy returning false, because a thread joining itself would never
                // return.
                if (!Thread.currentThread().equals(thread)) {
                    thread.join();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * 자동 zoom 시작
     * @param delta 양수면 확대, 음수면 축소
     */
    public final void zoomingAutoStart(final float delta) {
        final float minZoomLevel = zoomService.getFitZoom(pdf.getPage());
        final ViewMode finalMode = getViewMode();

        // 진행 중인 자동 줌을 멈춘다.
        zoomingAutoEnd();
        if (finalMode == ViewMode.PDF) {
            // 멈추어야 할 지점에 있다면 return 한다.
            if (delta > 0f && getZooming() >= LibConfiguration.ZOOM_MAX) return;
            if (delta < 0f && getZooming() <= minZoomLevel) return;

        } else if (finalMode == ViewMode.TEXTREFLOW) {
            // 멈추어야 할 지점에 있다면 return 한다.
            if (delta > 0f && textReflowView.getZoom() >= LibConfiguration.ZOOM_MAX) return;
            if (delta < 0f && textReflowView.getZoom() <= LibConfiguration.ZOOM_MIN) return;
        }

        renderThread = new Thread() {
            @Override
            public void run() {
                if (finalMode == ViewMode.PDF) {
                    zoomService.startZooming();
                }

                // The loop ends only when renderThread becomes null, so any stop request goes
                // through zoomingAutoEnd.
                while (renderThread != null) {
                    // zooming continue
                    if (finalMode == ViewMode.PDF) {
                        boolean zooming = zoomService.continueZoomingBy(delta);

                        if (!zooming) {
                            zoomingAutoEnd();
                        }

                    } else if (finalMode == ViewMode.TEXTREFLOW) {
                        // The text reflow zoom changes by a factor each tick: with delta 0.05 it
                        // grows 5% about every 48 ms.
                        textReflowView.zoomBy(1f + delta);
                    }

                    try {
                        sleep(48L);

                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }

                // This runs on every exit of the loop, in text reflow mode too, matching the
                // startZooming call made only for PDF mode.
                zoomService.endZooming();
            }
        };
        // As a daemon, the thread does not keep the process alive if the view goes away while
        // zooming.
        renderThread.setDaemon(true);
        renderThread.start();
    }

    /**
     * 현재 줌 기준으로 이어서 줌한다.
     * @param value zoom value
     */
    public final void zoomingByContinue(float value) {
        if (getViewMode() == ViewMode.PDF) {
            zoomService.continueZoomingBy(value);
        }
    }

    /**
     * zoom 종료
     */
    public final void zoomingEnd() {
        if (getViewMode() == ViewMode.PDF) {
            zoomService.endZooming();
        }
    }

    /**
     * zoom 시작
     */
    public final void zoomingStart() {
        if (getViewMode() == ViewMode.PDF) {
            zoomService.startZooming();
        }
    }

    /**
     * 지정한 줌 값으로 이어서 줌한다.
     * @param value zoom value
     */
    public final void zoomingToContinue(float value) {
        if (getViewMode() == ViewMode.PDF) {
            zoomService.continueZoomingTo(value);
        }
    }

    /**
     * 등분된 지점으로 줌인/아웃 시킨다.
     * @param pos 단계
     * @param depth 전체 단계 수
     */
    public final void zoomingToProgressContinue(int pos, int depth) {
        ViewMode finalMode = getViewMode();

        if (finalMode == ViewMode.PDF) {
            try {
                float currentZoom = zoomService.getFitZoom(pdf.getPage());
                // Splits the range from fit zoom to ZOOM_MAX into depth equal steps. With fit zoom
                // 1, ZOOM_MAX 5, depth 4 and pos 2, the target is 1 + (4 / 4) * 2 = 3.
                zoomingToContinue((currentZoom + ((LibConfiguration.ZOOM_MAX - currentZoom)/depth) * pos));

            } catch (Exception e) {
                LogUtil.e(e);
            }

        } else if (finalMode == ViewMode.TEXTREFLOW) {
            // In text reflow mode the range is 0.7 to 8.0: pos 0 gives 0.7 and pos equal to depth
            // gives 8.0; depth 10 and pos 5 give 4.35.
            textReflowView.setZoom(0.7f + ((7.3f/depth) * pos));
        }
    }

    protected static class ViewState {
        private boolean attached;
        private int visibility;
        private boolean opened;
        private boolean openCompleteDone;

        public int getVisibility() {
            return visibility;
        }

        public boolean isAttached() {
            return attached;
        }

        public boolean isOpenCompleteDone() {
            return openCompleteDone;
        }

        public boolean isOpened() {
            return opened;
        }

        /** 붙어 있고 열려 있으며 보이는 상태(VISIBLE)일 때만 렌더링할 수 있다. */
        public boolean isValidForRender() {
            return attached && opened && visibility == 0;
        }

        public void setAttached(boolean attached) {
            this.attached = attached;
        }

        public void setOpenCompleteDone(boolean openCompleteDone) {
            this.openCompleteDone = openCompleteDone;
        }

        public void setOpened(boolean opened) {
            this.opened = opened;
        }

        public void setVisibility(int visibility) {
            this.visibility = visibility;
        }
    }

    public interface OnPDFOpenFailureListener {
        void onPDFOpenFailure(String message);
    }

    public interface OnAnnotationTapListener {
        boolean onAnnotationTap(int page, String indexed, MotionEvent event);
    }

    public interface OnPDFReadyListener {
        void onPDFReady();
    }

    public interface OnPreTapListener {
        boolean onPreTap(MotionEvent event);
    }

    public interface OnViewPageChangeListener {
        void onViewPageChange(int page);
    }

    public interface OnBottomToolbarUpdateListener {
        void onAutoPageFlippingVisibleUpdated(boolean visible);

        void onColumnFitVisibleUpdated(boolean visible);

        void onLinkVisibleUpdated(boolean visible);

        void onMediaControlVisibleUpdated(boolean visible);

        void onMediaRecordingControlVisibleUpdated(boolean visible);

        void onNavBottomVisibleUpdated(boolean visible);

        void onNavTopVisibleUpdated(boolean visible);

        void onScrollLockDeactivateVisibleUpdated(boolean visible);

        void onVoiceReadingVisibleUpdated(boolean visible);
    }

    public interface OnPDFCloseListener {
        void onRequestPDFClose();
    }

    public interface OnMediaPopupListener {
        void onFullScreenEnd(View view);

        void onFullScreenStart(View view);

        void onPDFFullScreen(File file);

        void onPDFHiddenWindow(File file);

        void onPDFPopUp(File file);

        void onPopdown(View view);

        void onPopup(View view);
    }

    public interface OnJavascriptAppMessageListener {
        void onExternalMessage(String message);

        void onInternalMessage(String message);
    }

    public interface OnAnnotationFreehandCreatingListener {
        void onEndCancel(int page, String value);

        void onEndConfirm(String value);

        void onNewLine(String value);

        void onNewLineStart();

        void onRedo(String value);

        void onStart(int page, String value);

        void onUndo(String value);
    }

    public interface OnPageChangeInBackgroundListener {
        void onPageChangeInBackground(int page);
    }

    public interface MediaPlayStateListener {
        void onActivate(boolean active);

        void onDeactivate();

        void onPlayStateChanged();
    }

    public interface QuizClickerListener {
        void onActive(String name, String value, Boolean state);
    }

    public enum ViewMode {
        PDF,
        TEXTREFLOW,
        THUMBNAIL
    }

    public enum SmartNavDirection {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    public static class Outline {
        private String id;
        private String title;
        private boolean hasKids;
        private boolean typePage;
        private boolean typeURI;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isHasKids() {
            return hasKids;
        }

        public boolean isTypePage() {
            return typePage;
        }

        public boolean isTypeURI() {
            return typeURI;
        }

        public void setHasKids(boolean hasKids) {
            this.hasKids = hasKids;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTypePage(boolean typePage) {
            this.typePage = typePage;
        }

        public void setTypeURI(boolean typeURI) {
            this.typeURI = typeURI;
        }
    }
}
