package udk.android.reader.view.pdf;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import udk.android.reader.ReaderAppContext;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.EDDataProvider;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFConfiguration;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.StickerAnnotation;
import udk.android.reader.pdf.form.FormListener;
import udk.android.util.AssignChecker;
import udk.android.util.DrawUtil;
import udk.android.util.LogUtil;
import udk.android.util.Workable;

public final class PDFView extends FrameLayout implements PDF.Viewer, PDFListener, PageTransformListener, TextSearchListener, ActionWorker, AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, RenderListener, TextSelectionListener, ZoomListener {

    private Object lock = new Object();

    String sourceName;

    String pdfPath;

    ProgressDialog progressDialog;

    private boolean closing;

    private Thread backgroundThread;

    private PDFReadingService readingService;

    private WebViewerClientService webViewerClientService;

    private int pendingPage;

    ZoomService zoomService;

    PDFViewInner innerView;

    RenderedSurface renderedSurface;

    RenderedPDF renderedPdf;

    private boolean inputBlocked;

    private boolean initialized2;

    PDF pdf;

    /**
     * Blocks the calling thread. It sleeps until the view has a height and, when a progress dialog
     * is used, until the posted dialog is showing. Both waits need the UI thread to run, so call
     * this only from a background thread. A true result means the document opened; page layout and
     * the first draw finish later on a separate thread.
     */
    private boolean openDocument(String filePath, final InputStream inputStream, String password, final long contentLength, String fetchUrl, String ipCacheKey, int page, float zoom, boolean fitRequested, float x, float y, int column, ExtraOpenOptions extraOpenOptions, EDDataProvider edDataProvider) {
        boolean fitToScreen = false;

        setActive(false);

        boolean renew = false;

        // A stream opened without a path while the view is encrypted keeps the current document
        // open instead of closing it first.
        if (AssignChecker.isEmpty(filePath) && inputStream != null && this.isEncrypted()) {
            renew = true;
        }

        if (pdf.isOpened() && !renew) {
            pdf.close();
        }

        {
            // 뷰 크기가 정해질 때까지 대기
            while (this.getHeight() <= 0) {
                try {
                    Thread.sleep(100);
                } catch (Exception ignore) {
                    LogUtil.e(ignore);
                }
            }
        }

        startLoading();

        // The progress dialog is used only for a stream with no path, no password and a positive
        // length.
        boolean realized = AssignChecker.isEmpty(filePath) && AssignChecker.isEmpty(password) && inputStream != null;
        boolean waitProgressDialog = realized && contentLength > 0;

        if (waitProgressDialog) {
            final Context context = this.getContext();

            post(new Runnable() {
                @Override
                public void run() {
                    ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setMax((int) contentLength);
                    dialog.setCancelable(false);
                    progressDialog = dialog;
                    dialog.show();
                }
            });

            // 프로그래스 표시될때까지 대기
            while (true) {
                // progressDialog is set only inside the posted runnable. This loop has no timeout,
                // so it ends only once the UI thread has created and shown the dialog.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception ignore) {
                        LogUtil.e(ignore);
                    }
                } else {
                    // This watcher outlives the method. It polls until the dialog is dismissed or
                    // the field is cleared, then redraws through postInvalidate because it is not
                    // on the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            while (progressDialog != null && progressDialog.isShowing()) {
                                try {
                                    Thread.sleep(100);
                                } catch (Exception ignore) {
                                    LogUtil.e(ignore);
                                }
                            }

                            postInvalidate();
                        }
                    }.start();

                    break;
                }
            }
        }

        // 문서 오픈
        boolean result = AssignChecker.isAssigned(new String[]{fetchUrl, ipCacheKey}) ? pdf.open(LibConfiguration.lookupInitializeEnvironment(getContext()), filePath, inputStream, password, fetchUrl, ipCacheKey, extraOpenOptions, edDataProvider) : pdf.open(LibConfiguration.lookupInitializeEnvironment(getContext()), filePath, inputStream, password, extraOpenOptions, edDataProvider);

        // 대기 윈도우 닫음
        if (waitProgressDialog && this.progressDialog != null) {
            // The dismissal is posted whatever open returned, so a failed open also closes the
            // dialog. Clearing the field also ends the watcher loop.
            post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }

        // On failure the view is reactivated and loading ends.
        if (!result) {
            setActive(true);
            endLoading();
            return false;
        }

        inputBlocked = false;

        if (!LibConfiguration.USE_DOUBLE_PAGE_VIEWING) {
            LibConfiguration.DOUBLE_PAGE_VIEWING = false;
        }

        // 다중 환경설정 사용인 경우 환경설정 기본값 조정
        if (LibConfiguration.USE_MULTIPLE_CONFIGURATION && !pdf.getMultiplConfigurationService().get_USE_DOUBLE_PAGE_VIEWING()) {
            pdf.getMultiplConfigurationService().set_DOUBLE_PAGE_VIEWING(false, false);
        }

        // 페이지 레이아웃 옵션 검색
        if (LibConfiguration.USE_SPEC_PAGE_LAYOUT) {
            pdf.lookupPageLayoutOptions(getContext());
        }

        // Checked after the open, since opening can take long enough for the view to be disposed.
        if (this.isDisposed()) {
            return false;
        }

        renderedPdf.invalidateBasicZoom();

        // pdfPath holds fetchUrl and sourceName holds ipCacheKey, not filePath.
        this.pdfPath = fetchUrl;
        this.sourceName = ipCacheKey;
        // initialized2 is true only when the caller passed page 0, saving is enabled, and the
        // document has a path or trailer id detection is on. Then the saved "lastreadpage"
        // replaces page, defaulting to 1.
        initialized2 = page == 0 && LibConfiguration.SAVE_LASTEST_READED_STATE && (AssignChecker.isAssigned(filePath) || LibConfiguration.TRAILER_DOCID_DETECTION);

        // 마지막 읽은 페이지로 이동
        if (initialized2) {
            page = pdf.getConfiguration().getInt("lastreadpage", 1);
        }

        // For example, page 120 in a 100-page document becomes 100. A page of 0 or below becomes 1
        // below.
        if (page > pdf.getPageCount()) {
            page = pdf.getPageCount();
        }

        this.pendingPage = page > 0 ? page : 1;
        // closing is set only when zoom is 0 under the same saving conditions. It does not depend
        // on page, so the saved column, zoom and offsets are restored even when an explicit page
        // is passed.
        this.closing = zoom == 0 && LibConfiguration.SAVE_LASTEST_READED_STATE && (AssignChecker.isAssigned(filePath) || LibConfiguration.TRAILER_DOCID_DETECTION);

        // The basic zoom is taken after clamping, for the page actually shown. Both the restore
        // and the clamping compare against it.
        final float basicZoom = zoomService.getBasicZoom(pendingPage);

        // 마지막으로 읽은 칼럼영역, 확대율, 강제화면 맞춤확대, X, Y 오프셋 복구
        if (closing) {
            PDFConfiguration config = pdf.getConfiguration();

            column = config.getInt("lastreadcolumn", column);
            zoom = config.getFloat("lastreadzoom", basicZoom);
            // Fit applies when the saved force-fit flag is set or the saved zoom is at or below
            // basic zoom. A missing "lastreadzoom" defaults to basicZoom and so always fits.
            fitToScreen = config.getBoolean("lastreadforefit", false) || zoom <= basicZoom;

            renderedPdf.setX(config.getFloat("lastreadx", 0));
            renderedPdf.setY(config.getFloat("lastready", 0));
        }

        // 대상 칼럼, 줌율, 강제 화면맞춤, X, Y 오프셋 결정
        else {
            // 배율 보정
            if (!fitRequested) {
                // Clamped only when no fit is requested. A requested fit keeps the passed zoom,
                // which is still used if a column is restored.
                if (zoom > LibConfiguration.ZOOM_MAX) {
                    zoom = LibConfiguration.ZOOM_MAX;
                } else if (zoom < LibConfiguration.ZOOM_MIN) {
                    zoom = LibConfiguration.ZOOM_MIN;
                }

                fitToScreen = zoom <= basicZoom;
            } else {
                fitToScreen = fitRequested;
            }

            renderedPdf.setX(x);
            renderedPdf.setY(y);
        }

        // NaN 보정
        if (Float.isNaN(renderedPdf.getX())) {
            // A NaN offset from saved settings or the caller would carry into every later offset
            // sum.
            renderedPdf.setX(0);
        }

        if (Float.isNaN(renderedPdf.getY())) {
            renderedPdf.setY(0);
        }

        // Final copies for the anonymous thread, because column, zoom and fitToScreen are
        // reassigned above.
        final int targetColumn = column;
        final float zoomValue = zoom;
        final boolean resetZoomed = fitToScreen;

        // 각 화면 요소 구성
        new Thread() {
            @Override
            public void run() {
                try {
                    // Rechecked because this thread runs after openDocument has returned.
                    if (isDisposed()) {
                        return;
                    }

                    // The surface size must be set before the fit branches, which read
                    // renderedSurface.width and height.
                    renderedSurface.updateSize(getWidth(), getHeight());

                    // A column of -1 means no column. Any other value takes precedence over
                    // fitting: the page is shown at zoomValue and the selection is restored on its
                    // own thread. prepareRestore must run before that thread starts.
                    if (targetColumn != -1) {
                        // 페이지 업데이트
                        pdf.updatePage(pendingPage, zoomValue);

                        // 하이라이트 영역 복구
                        TextSelectionService textSelectionService = getTextSelectionService();
                        int pageNo = pendingPage;
                        int columnNo = targetColumn;

                        textSelectionService.prepareRestore();
                        new SelectionRestoreThread(textSelectionService, pageNo, columnNo).start();
                    }

                    // 화면 맞춤인 경우
                    else if (resetZoomed) {
                        ZoomService.FittingType fittingType = zoomService.getFittingType(pendingPage);

                        if (fittingType == ZoomService.FittingType.WIDTHFIT) {
                            renderedPdf.setX(0);

                            // 높이 - 화면 세로 중앙정렬
                            int pageHeight = pdf.getPageHeight(pendingPage, pdf.calcurateZoomForWidthFit(pendingPage, renderedSurface.width));

                            // Centers vertically. Surface 1000, page 600 gives 500 - 300 = 200.
                            // Each half is integer-divided separately. A taller page is placed at
                            // the top.
                            renderedPdf.setY(renderedSurface.height > pageHeight ? renderedSurface.height / 2 - pageHeight / 2 : 0);

                            pdf.updatePageWidthFit(pendingPage, renderedSurface.width);
                        } else if (fittingType == ZoomService.FittingType.HEIGHTFIT) {
                            // 너비 - 가로 중앙정렬
                            int pageWidth = pdf.getPageWidth(pendingPage, pdf.calcurateZoomForHeightFit(pendingPage, renderedSurface.height));
                            // Same horizontally. A wider page starts at the left edge.
                            renderedPdf.setX(renderedSurface.width > pageWidth ? renderedSurface.width / 2 - pageWidth / 2 : 0);

                            renderedPdf.setY(0);

                            pdf.updatePageHeightFit(pendingPage, renderedSurface.height);
                        }
                    } else {
                        // 페이지 업데이트
                        pdf.updatePage(pendingPage, zoomValue);
                    }

                    innerView.clearPrevRenderPage();

                    // 활성화
                    setActive(true);

                    // 화면 표시
                    refreshDrawing(PDFView.this);
                } catch (Throwable th) {
                    // A failure is only logged; activation and the redraw are then skipped.
                    LogUtil.e(th);
                }
            }
        }.start();

        // 전역 핸들러
        ReaderAppContext.getInstance().documentOpen(pdf);

        // Returns before the layout thread has drawn anything.
        return true;
    }

    /**
     * 연속 스크롤 설정에 따라 이웃 페이지로 넘긴다.
     *
     * @return 페이지가 바뀐 경우 true
     */
    static boolean turnPageByContinuousScroll(PDFView view, MotionEvent event) {
        // Ebook mode never turns pages this way.
        if (view.renderedPdf.isEbookMode()) {
            return false;
        }

        // 화면 안에 페이지가 다 들어오는 방향으로는 넘기지 않음
        if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3 && view.renderedPdf.innerWidthPositionForSurface()
                || view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2 && view.renderedPdf.innerHeightPositionForSurface()) {
            // Type 3 is horizontal and type 2 is vertical. No turn happens along an axis where the
            // page already fits inside the surface.
            return false;
        }

        if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING()
                && view.getTextSelectionService().isColumnFitting()) {
            return false;
        }

        int page = view.pdf.getPage();
        float zoom = view.pdf.getZoom();

        if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
            List<RenderedAnotherPage> pages = view.renderedPdf.getRenderedOtherPages(page, zoom, view.renderedPdf.getBounds());

            if (AssignChecker.isEmpty(pages)) {
                return false;
            }

            // The returned list is modified so the current page competes with its neighbours.
            pages.add(new RenderedAnotherPage(page, view.renderedPdf.getBounds(), null));

            RectF surfaceBounds = view.renderedSurface.getBounds();

            // 터치한 페이지, 없으면 가장 넓게 보이는 페이지(같으면 화면 중심에 가까운 페이지)
            RenderedAnotherPage best = null;
            float bestArea = 0.0F;
            RenderedAnotherPage target = null;

            for (RenderedAnotherPage candidate : pages) {
                RectF visible = new RectF(candidate.getPageBounds());

                // intersect clips visible in place; pages not on screen are skipped.
                if (!visible.intersect(surfaceBounds)) {
                    continue;
                }

                // A touched page wins outright and ends the loop.
                if (event != null && visible.contains(event.getX(), event.getY())) {
                    target = candidate;
                    break;
                }

                float area = visible.width() * visible.height();
                boolean select;

                // Ties in visible area go to the page whose full-bounds center is nearer the
                // surface center.
                if (best == null || area > bestArea) {
                    select = true;
                } else if (area == bestArea) {
                    float bestDistance = DrawUtil.distance(surfaceBounds.centerX(), surfaceBounds.centerY(),
                            best.getPageBounds().centerX(), best.getPageBounds().centerY());
                    select = DrawUtil.distance(surfaceBounds.centerX(), surfaceBounds.centerY(),
                            candidate.getPageBounds().centerX(), candidate.getPageBounds().centerY()) < bestDistance;
                } else {
                    select = false;
                }

                if (select) {
                    bestArea = visible.width() * visible.height();
                    best = candidate;
                }
            }

            if (target == null) {
                target = best;
            }

            if (target == null) {
                return false;
            }

            view.prepareAnotherPage(target.getPageNo());

            if (!view.pdf.isValidPage(target.getPageNo())) {
                return false;
            }

            view.setActive(false);
            // The offsets become the target's current bounds, so the page stays where it was
            // drawn.
            view.renderedPdf.setX(target.getPageBounds().left);
            view.renderedPdf.setY(target.getPageBounds().top);
            view.pdf.updatePage(target.getPageNo());
        } else if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
            // 세로 연속 스크롤
            int prevPage = page - (view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? 2 : 1);

            // In double view page 2 gives 0, which is clamped to 1. From page 1 the result stays
            // below 1 and isValidPage rejects it.
            if (prevPage <= 0 && page > 1) {
                prevPage = 1;
            }

            int nextPage = (view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? 2 : 1) + page;

            // Page 99 of 100 in double view gives 101, clamped to 100. From the last page the
            // result is rejected.
            if (nextPage > view.pdf.getPageCount() && page < view.pdf.getPageCount()) {
                nextPage = view.pdf.getPageCount();
            }

            // Sensitivity is a fraction of surface height. For example, 1000 px × 0.2 means 200 px
            // of gap is needed beyond the page term.
            float sensitivity = view.renderedSurface.height
                    * view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SENSITIVITY();

            if (view.renderedPdf.top() > 0.0F) {
                boolean move;

                if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
                    // Without a touch, the move happens once the gap above the current page, less
                    // half the term, passes the surface middle. With a touch, it happens when the
                    // touch is above the page.
                    move = event == null
                            ? view.renderedPdf.top() - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.height(), view.renderedSurface.height) / 2.0F > view.renderedSurface.height / 2
                            : event.getY() < view.renderedPdf.top();
                } else {
                    move = view.renderedPdf.top() - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.height(), view.renderedSurface.height) > sensitivity;
                }

                if (!move) {
                    return false;
                }

                view.prepareAnotherPage(prevPage);

                if (!view.pdf.isValidPage(prevPage)) {
                    return false;
                }

                float anotherPageWidth = view.renderedPdf.getAnotherPageWidthWithCurrent(prevPage, zoom, view.renderedPdf.getBounds());
                float anotherPageHeight = view.renderedPdf.getAnotherPageHeightWithCurrent(prevPage, zoom, view.renderedPdf.getBounds());

                view.setActive(false);
                view.renderedPdf.setX(view.renderedPdf.getX() - (anotherPageWidth - view.renderedPdf.width()) / 2.0F);
                // The previous page is placed its own height plus the term above, and is centered
                // by half the width difference.
                view.renderedPdf.setY(view.renderedPdf.getY() - (anotherPageHeight
                        + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.height(), view.renderedSurface.height)));
                view.pdf.updatePage(prevPage);
            } else {
                if (!(view.renderedPdf.bottom() < view.renderedSurface.height)) {
                    return false;
                }

                boolean move;

                if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
                    move = event == null
                            ? view.renderedPdf.bottom() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.height(), view.renderedSurface.height) / 2.0F < view.renderedSurface.height / 2
                            : event.getY() > view.renderedPdf.bottom();
                } else {
                    move = view.renderedPdf.bottom() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.height(), view.renderedSurface.height) < view.renderedSurface.height - sensitivity;
                }

                if (!move) {
                    return false;
                }

                view.prepareAnotherPage(nextPage);

                if (!view.pdf.isValidPage(nextPage)) {
                    return false;
                }

                float anotherPageWidth = view.renderedPdf.getAnotherPageWidthWithCurrent(nextPage, zoom, view.renderedPdf.getBounds());

                view.setActive(false);
                view.renderedPdf.setX(view.renderedPdf.getX() - (anotherPageWidth - view.renderedPdf.width()) / 2.0F);
                // The next page starts the current height plus the term below.
                view.renderedPdf.setY(view.renderedPdf.getY() + (view.renderedPdf.height()
                        + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.height(), view.renderedSurface.height)));
                view.pdf.updatePage(nextPage);
            }
        } else {
            // 가로 연속 스크롤
            if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() != 3) {
                return false;
            }

            int step;

            // Direction 1 puts the higher page on the right. Otherwise the step is -1, so leftPage
            // is the higher number. Double view moves by two.
            if (view.pdf.getBookDirection() == 1) {
                step = 1;
            } else {
                step = -1;
            }

            if (view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                step *= 2;
            }

            int leftPage = page - step;

            // Since step may be negative, both pages are clamped at both ends.
            if (leftPage <= 0 && page > 1) {
                leftPage = 1;
            } else if (leftPage > view.pdf.getPageCount() && page < view.pdf.getPageCount()) {
                leftPage = view.pdf.getPageCount();
            }

            int rightPage = step + page;

            if (rightPage <= 0 && page > 1) {
                rightPage = 1;
            } else if (rightPage > view.pdf.getPageCount() && page < view.pdf.getPageCount()) {
                rightPage = view.pdf.getPageCount();
            }

            float sensitivity = view.renderedSurface.width
                    * view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SENSITIVITY();

            // A gap on the left takes precedence. The right side is checked only when the left
            // edge is not inside the surface.
            if (!(view.renderedPdf.left() > 0.0F)) {
                if (!(view.renderedPdf.right() < view.renderedSurface.width)) {
                    return false;
                }

                boolean move;

                if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
                    move = event == null
                            ? view.renderedPdf.right() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.width(), view.renderedSurface.width) / 2.0F < view.renderedSurface.width / 2
                            : event.getX() > view.renderedPdf.right();
                } else {
                    move = view.renderedPdf.right() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.width(), view.renderedSurface.width) < view.renderedSurface.width - sensitivity;
                }

                if (!move) {
                    return false;
                }

                view.prepareAnotherPage(rightPage);

                if (!view.pdf.isValidPage(rightPage)) {
                    return false;
                }

                float anotherPageHeight = view.renderedPdf.getAnotherPageHeightWithCurrent(rightPage, zoom, view.renderedPdf.getBounds());

                view.setActive(false);
                view.renderedPdf.setX(view.renderedPdf.getX() + (view.renderedPdf.width()
                        + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.width(), view.renderedSurface.width)));
                view.renderedPdf.setY(view.renderedPdf.getY() - (anotherPageHeight - view.renderedPdf.height()) / 2.0F);
                view.pdf.updatePage(rightPage);
            } else {
                boolean move;

                if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
                    move = event == null
                            ? view.renderedPdf.left() - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.width(), view.renderedSurface.width) / 2.0F > view.renderedSurface.width / 2
                            : event.getX() < view.renderedPdf.left();
                } else {
                    move = view.renderedPdf.left() - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.width(), view.renderedSurface.width) > sensitivity;
                }

                if (!move) {
                    return false;
                }

                view.prepareAnotherPage(leftPage);

                if (!view.pdf.isValidPage(leftPage)) {
                    return false;
                }

                float anotherPageWidth = view.renderedPdf.getAnotherPageWidthWithCurrent(leftPage, zoom, view.renderedPdf.getBounds());
                float anotherPageHeight = view.renderedPdf.getAnotherPageHeightWithCurrent(leftPage, zoom, view.renderedPdf.getBounds());

                view.setActive(false);
                view.renderedPdf.setX(view.renderedPdf.getX() - (anotherPageWidth
                        + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.width(), view.renderedSurface.width)));
                view.renderedPdf.setY(view.renderedPdf.getY() - (anotherPageHeight - view.renderedPdf.height()) / 2.0F);
                view.pdf.updatePage(leftPage);
            }
        }

        // Reached only after a page change, re-enabling the view disabled on each move path.
        view.setActive(true);
        return true;
    }

    /**
     * onPageOpened and autoplay 1 run for newPage only. Each visible page then gets onPageVisibled
     * and autoplay 2.
     */
    private void notifyPageVisibility(int prevPage, int newPage) {
        // 액션 처리기 실행
        pdf.getActionService().onPageOpened(newPage);

        if (this.pdf.isEdupdf()) {
            // 이펙트 처리
            playStickerAnimations(newPage, 1);
        }

        // 표시된(다중 페이지보기의 경우 두개가 될 수 있다) 페이지들의 정렬된 목록
        List<Integer> pages = new ArrayList<Integer>();

        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            int pairPage = pdf.getOtherPageInDoublePageView(newPage);

            // In double-page view, when the new page's pair is prevPage the spread was already on
            // screen, so no page is reported visible. A prevPage of 0 means nothing was shown
            // before.
            if (prevPage == 0 || pairPage != prevPage) {
                pages.add(newPage);

                // 유효한 쌍 페이지 존재하는 경우에만 처리
                if (isValidPage(pairPage)) {
                    pages.add(pairPage);
                }
            }
        } else {
            pages.add(newPage);
        }

        // Sorted so the lower page number fires first.
        Collections.sort(pages);

        for (int v : pages) {
            // 액션 처리기 실행
            pdf.getActionService().onPageVisibled(v);

            if (this.pdf.isEdupdf()) {
                // 이펙트 처리
                playStickerAnimations(v, 2);
            }
        }
    }

    /**
     * 주석 내용 창을 띄운다.
     *
     * @param reply 바로 답글 작성을 시작하는 경우
     */
    static void showAnnotationContents(PDFView view, Annotation annotation, boolean reply) {
        Context context = view.getContext();
        AnnotationContentsView contentsView = new AnnotationContentsView(context, view.pdf, annotation, true, true);
        // A focusable popup the size of the view, closed by the contents view's close callback.
        final PopupWindow window = new PopupWindow(contentsView, view.getWidth(), view.getHeight(), true);
        window.showAsDropDown(view, 0 - view.getWidth(), 0 - view.getHeight());
        contentsView.setOnClose(new Runnable() {
            @Override
            public void run() {
                window.dismiss();
            }
        });

        if (reply) {
            // Reply starts only after the window is shown.
            contentsView.reply();
        }
    }

    static void handleAnnotationDataFor(PDFView view, AnnotationService service, String data, Workable workable) {
        view.handleAnnotationData(service, data, false, workable);
    }

    /**
     * 스티커 애니메이션 재생
     *
     * @param autoplay 재생할 자동 재생 조건
     */
    private void playStickerAnimations(final int page, final int autoplay) {
        // Autoplay 1 is used when a page opens and 2 when it becomes visible, as passed by
        // notifyPageVisibility.
        if (!pdf.isEdupdf()) {
            return;
        }

        // 이펙트 처리 가능한 뷰어만 처리

        if (!(this.innerView instanceof EdupdfViewInner)) {
            return;
        }

        final AnnotationService annotationService = pdf.getAnnotationService();

        List onlyTypes = new ArrayList();

        onlyTypes.add(StickerAnnotation.class);

        List<Annotation> annotations = annotationService.getAnnotationsFromCached(page, null, onlyTypes);

        if (AssignChecker.isAssigned(annotations)) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof StickerAnnotation) {
                    StickerAnnotation stickerAnnotation = (StickerAnnotation) annotation;

                    // Stickers already animating are skipped, so showing the page again does not
                    // restart them.
                    if (!stickerAnnotation.isAnimating()) {
                        if (stickerAnnotation.getQuizDragndropAnimationAutoplay() == autoplay) {
                            // 자동 재생 처리
                            playQuizDragndropAnimation(stickerAnnotation, 0);
                        }
                    }
                }
            }
        }
    }

}
