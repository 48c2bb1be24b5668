package udk.android.reader.view.pdf;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.Date;
import java.util.List;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFException;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.ProhibitedPages;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.action.PlayableMediaInfo;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.SquareAreaSelectionAnnotation;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.pdf.form.PDFSignData;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.scrap.Scrap;
import udk.android.reader.view.pdf.scrap.ScrapService;
import udk.android.util.AssignChecker;
import udk.android.util.ThreadUtil;
import udk.android.util.vo.menu.MenuCommand;

public final class PDFView extends FrameLayout implements PDF.Viewer, PDFListener, PageTransformListener, TextSearchListener, ActionWorker, AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, RenderListener, TextSelectionListener, ZoomListener {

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

    public interface OnMediaPopupListener {
        void onPopup(View view);

        void onPopdown(View view);

        void onFullScreenStart(View media);

        void onFullScreenEnd(View media);

        void onPDFPopUp(File pdf);

        void onPDFFullScreen(File pdf);

        void onPDFHiddenWindow(File pdf);
    }

    public interface OnPageChangeInBackgroundListener {
        void onPageChangeInBackground(int page);
    }

    public interface OnPDFCloseListener {
        void onRequestPDFClose();
    }

    public interface OnJavascriptAppMessageListener {
        void onInternalMessage(String message);

        void onExternalMessage(String message);
    }

    public interface OnPDFOpenFailureListener {
        void onPDFOpenFailure(String reason);
    }

    public interface OnPreTapListener {
        boolean onPreTap(MotionEvent event);
    }

    public interface OnViewPageChangeListener {
        void onViewPageChange(int pageIndex);
    }

    public interface OnPDFReadyListener {
        void onPDFReady();
    }

    public interface QuizClickerListener {
        void onActive(String questionId, String answerId, Boolean correct);
    }

    private OnPageChangeInBackgroundListener pageChangeInBackgroundListener;
    private OnPDFCloseListener pdfCloseListener;
    private OnBottomToolbarUpdateListener bottomToolbarUpdateListener;
    private OnJavascriptAppMessageListener javascriptAppMessageListener;
    private OnPDFOpenFailureListener openFailureListener;
    private OnPDFReadyListener onPDFReadyListener;
    private Runnable memoryLackCallback;
    ScrapService scrapService;

    MediaControlService mediaControlService;
    private BGMControlService bgmControlService;

    private PDFViewListener listener;
    OnViewPageChangeListener viewPageChangeListener;
    private OnPreTapListener preTapListener;
    private int alpha;

    private PDFViewRenderListener renderListener;
    private OnMediaPopupListener mediaPopupListener;
    private QuizClickerListener quizClickerListener;
    private PDFViewListenerEx pdfViewListenerEx;
    private PDFViewFormListener formListener;
    PDFViewContextMenuListener contextMenuListener;
    private PDFViewReopenListener reopenListener;


    PDFViewInner innerView;


    private ReflowView textReflowView;


    private PDFViewInnerThumbnail thumbnailView;


    private OverlayedViewStack overlayStack;


    private ImageView loadingImage;

    boolean loading;


    private WebViewerClientService webViewerClientService;




    private ViewState viewState;
    PDF pdf;


    private int pendingPage;

    String pdfPath;

    String sourceName;



    Runnable pendingAction;


    RenderedPDF renderedPdf;
    RenderedSurface renderedSurface;



    private InteractionState interactionState;
    private InteractionService interactionService;


    private PDFReadingService readingService;
    private PlayingTextHighlightService playingTextHighlightService;


    List<MenuCommand> menuCommands;

    public final void setOnJavascriptAppMessageListener(OnJavascriptAppMessageListener l) {
        javascriptAppMessageListener = l;
    }

    public final void setOnMediaPopupListener(OnMediaPopupListener l) {
        mediaPopupListener = l;
    }

    public final void setOnMemoryLack(Runnable runnable) {
        memoryLackCallback = runnable;
    }

    public final void setOnPDFOpenFailureListener(OnPDFOpenFailureListener l) {
        openFailureListener = l;
    }

    public final void setOnPDFReadyListener(OnPDFReadyListener l) {
        onPDFReadyListener = l;
    }

    public final void setOnPageChangeInBackgroundListener(OnPageChangeInBackgroundListener l) {
        pageChangeInBackgroundListener = l;
    }

    public final void setOnPreTapListener(OnPreTapListener listener) {
        this.preTapListener = listener;
    }

    public final void setOnViewPageChangeListener(OnViewPageChangeListener l) {
        viewPageChangeListener = l;
    }

    public final void setPDFCloseListener(OnPDFCloseListener l) {
        pdfCloseListener = l;
    }

    public final void setPDFViewContextMenuListener(PDFViewContextMenuListener l) {
        // When context menu listening is disabled, the listener is silently dropped and the field
        // keeps its previous value.
        if (!LibConfiguration.USE_CONTEXTMENU_LISTENER) {
            return;
        }

        this.contextMenuListener = l;
    }

    public final void setPDFViewFormListener(PDFViewFormListener formListener) {
        // When forms are disabled, the listener is silently dropped.
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        this.formListener = formListener;
    }

    public final void setPDFViewListener(PDFViewListener listener) {
        this.listener = listener;
    }

    public final void setPDFViewListenerEx(PDFViewListenerEx listener) {
        this.pdfViewListenerEx = listener;
    }

    public final void setPDFViewRenderListener(PDFViewRenderListener renderListener) {
        this.renderListener = renderListener;
    }

    public final void setPDFViewReopenListener(PDFViewReopenListener reopenListener) {
        this.reopenListener = reopenListener;
    }

    public final void setPackagedPDFDocumentListener(PDF.PackagedPDFDocumentListener packagedPDFDocumentListener) {
        pdf.setPackagedPDFDocumentListener(packagedPDFDocumentListener);
    }

    public final void setPageCropBox(int pageIndex, int boxType, double[] box) {
        pdf.getPageTransformService().setPageCropBox(pageIndex, boxType, box);
    }

    public final void setPaperColor(int color) {
        pdf.setPaperColor(color);
        // Cached render data was drawn with the old paper color, so it is cleared to force a
        // redraw.
        renderedPdf.forceClearAllRenderData(true);
    }

    public final void setProhibitedPages(ProhibitedPages prohibitedPages) {
        pdf.setProhibitedPages(prohibitedPages);
    }

    public final void setQuizClickerListener(QuizClickerListener l) {
        quizClickerListener = l;
    }

    public final void setRenderDefinition(int alpha) {
        // These are static settings, so every view using LibConfiguration gets white render
        // definition channels.
        LibConfiguration.RENDER_DEFINITION_R = 0xFF;
        LibConfiguration.RENDER_DEFINITION_G = 0xFF;
        LibConfiguration.RENDER_DEFINITION_B = 0xFF;

        // clamp to the 0..255 range
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 0xff) {
            alpha = 0xff;
        }

        this.alpha = alpha;

        // A re-render is requested so the new alpha takes effect.
        renderedPdf.requestRendering();
    }

    public final void setReservedZoom(float reservedZoom) {
        renderedPdf.setReservedZoom(reservedZoom);
    }

    public final void setStrikeOutAnnotationDrawingColor(int color) {
        // This sets a static color shared by all views. It is ignored unless both annotation
        // handling and strikeout creation are enabled.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        if (!LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT) return;

        LibConfiguration.ANNOTATION_COLOR_STRIKEOUT = color;
    }

    public final void setThumbBookmarkImageFactory(ImageBitmapFactory f) {
        // The thumbnail view is created on first use, so this setter works before thumbnail mode
        // is ever shown.
        if (thumbnailView == null) {
            setupThumbnailView();
        }
        thumbnailView.setRibonImageFactory(f);
    }

    public final void setUnderlineAnnotationDrawingColor(int color) {
        // This sets a static color shared by all views. It is ignored unless both annotation
        // handling and underline creation are enabled.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        if (!LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) return;

        LibConfiguration.ANNOTATION_COLOR_UNDERLINE = color;
    }

    public final void setUseBGM(boolean useBGM) {
        LibConfiguration.USE_BGM = useBGM;
    }

    public final void setViewOverlayedArgb(int argb) {
        overlayStack.setBackgroundColor(argb);
    }

    @Override
    public final void setVisibility(int visibility) {
        // Toolbar items are hidden before the view goes invisible.
        if (visibility != VISIBLE) {
            hideAllToolbarItems();
        }

        super.setVisibility(visibility);

        // The view mode is applied and toolbar listeners are bound only after the view has become
        // visible.
        if (visibility == VISIBLE) {
            applyViewMode();

            bindToolbarListeners();
        }
    }


    @Deprecated
    public final void signCommit(PDFSignData pdfSignData) throws Exception {
        if (AssignChecker.isEmpty(pdfSignData.getSigned())) {
            throw new Exception(Message.ERROR_INCORRECT_SIGNED_DATA);
        }

        pdf.signCommit(pdfSignData);
    }

    public final void signDetachedCommit(PDFSignData pdfSignData) throws Exception {
        // Empty signed data throws before setActive(true) runs, so the view stays inactive. The
        // caller still has to roll back.
        if (AssignChecker.isEmpty(pdfSignData.getSigned())) {
            throw new Exception(Message.ERROR_INCORRECT_SIGNED_DATA);
        }

        pdf.signDetachedCommit(pdfSignData);

        setActive(true);
    }

    public final PDFSignData signDetachedPrepare(int pageIndex, float zoomSnapshot, String reason, RectF signArea, Bitmap signImage, RectF crop, String address, RectF location, float fontSize, int foregroundColor, int backgroundColor, Date date, int flags) throws PDFException {
        // The view stays inactive from prepare until signDetachedCommit or signDetachedRollback
        // calls setActive(true). Every prepare must end in one of those two calls.
        setActive(false);

        renderedPdf.endLQLoop();
        return pdf.signDetachedPrepareAsVisible(reason, flags, pageIndex, zoomSnapshot, signArea, signImage, crop, address, location, fontSize, foregroundColor, backgroundColor, date);
    }

    public final PDFSignData signDetachedPrepare(String reason) {
        // Uses the same default flags value, 6, as the area-based overload.
        return signDetachedPrepare(reason, 6);
    }

    public final PDFSignData signDetachedPrepare(String reason, int flags) {
        setActive(false);

        renderedPdf.endLQLoop();

        return pdf.signDetachedPrepare(reason, flags);
    }

    public final PDFSignData signDetachedPrepare(String reason, RectF signArea, Bitmap signImage, RectF crop, String address, RectF location, float fontSize, int foregroundColor, int backgroundColor, Date date) throws PDFException {
        return signDetachedPrepare(reason, signArea, signImage, crop, address, location, fontSize, foregroundColor, backgroundColor, date, 6);
    }

    public final PDFSignData signDetachedPrepare(String reason, RectF signArea, Bitmap signImage, RectF crop, String address, RectF location, float fontSize, int foregroundColor, int backgroundColor, Date date, int flags) throws PDFException {
        setActive(false);

        renderedPdf.endLQLoop();

        int pageIndex = getPage();
        float zoomSnapshot = getZoom();

        // signArea is in rendered-surface coordinates and is converted to PDF coordinates. The
        // page and zoom are taken from the current view state.
        float x1 = renderedPdf.rsX2pdfX(signArea.left);
        float y1 = renderedPdf.rsY2pdfY(signArea.top);
        float x2 = renderedPdf.rsX2pdfX(signArea.right);
        float y2 = renderedPdf.rsY2pdfY(signArea.bottom);

        RectF pdfInnerSnapshot = new RectF(x1, y1, x2, y2);

        return pdf.signDetachedPrepareAsVisible(reason, flags, pageIndex, zoomSnapshot, pdfInnerSnapshot, signImage, crop, address, location, fontSize, foregroundColor, backgroundColor, date);
    }

    public final void signDetachedRollback(PDFSignData pdfSignData) {
        pdf.signDetachedRollback(pdfSignData);

        setActive(true);
    }

    @Deprecated
    public final PDFSignData signPrepare(String reason) {
        return pdf.signPrepare(reason);
    }

    @Deprecated
    public final PDFSignData signPrepare(String reason, int flags) {
        return pdf.signPrepare(reason, flags);
    }

    @Deprecated
    public final void signRollback(PDFSignData pdfSignData) {
        pdf.signRollback(pdfSignData);
    }

    public final boolean simulateTapUpAnnotation(MotionEvent e, boolean singleMode) {
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            if (!pdf.isLeftInDoublePageView()) {
                // The shift is applied to a copy so the caller's event keeps its original
                // coordinates.
                e = MotionEvent.obtain(e);

                // In double page view with the right page active, the tap is shifted left by half
                // the rendered width so annotation hit-testing sees coordinates relative to the
                // right page. With a rendered width of 2000, a tap at x 1500 is tested at x 500.
                e.offsetLocation(0F - renderedPdf.width() * 0.5F, 0F);
            }
        }

        boolean result = interactionService.handleAnnotationTap(e);

        return result;
    }

    public final boolean smartNav(SmartNavDirection direction) {
        // Returns false without moving when no document is open or smart navigation is disabled.
        if (!isOpened()) return false;
        if (!LibConfiguration.USE_SMART_NAVIGATION) return false;

        boolean result = false;

        ViewMode viewMode = getViewMode();

        if (viewMode == ViewMode.PDF) {
            // At basic zoom every direction is a page turn. For right-to-left books, LEFT and
            // RIGHT swap between next and previous. TOP and BOTTOM only turn pages when the
            // continuous scroll type is 2, otherwise the result stays false.
            if (renderedPdf.isInnerOfBasicZoom()) {
                if (direction == SmartNavDirection.RIGHT) {
                    if (!pdf.isBookReadDirectionR2L()) {
                        result = nextPage();
                    } else {
                        result = prevPage();
                    }
                } else if (direction == SmartNavDirection.LEFT) {
                    if (pdf.isBookReadDirectionR2L()) {
                        result = nextPage();
                    } else {
                        result = prevPage();
                    }
                } else if (direction == SmartNavDirection.TOP) {
                    if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
                        result = prevPage();
                    }
                } else if (direction == SmartNavDirection.BOTTOM) {
                    if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
                        result = nextPage();
                    }
                }
            } else {
                // When zoomed in, the view first scrolls within the page. A page turns only if
                // that scroll did not move the view, no scroll lock is set and no text selection
                // is in progress.
                TextSelectionService textSelectionService = getTextSelectionService();

                if (direction == SmartNavDirection.TOP) {
                    if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
                        if (interactionService.getVScrollLock()) {
                            return result;
                        }

                        // A true result means the view moved toward the top edge, so the page is
                        // not also turned in the same step.
                        result = clampTop();

                        if (result) {
                            return result;
                        }

                        if (textSelectionService.isSelecting()) {
                            return result;
                        }

                        result = prevPage();
                    }
                } else if (direction == SmartNavDirection.BOTTOM) {
                    if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
                        if (interactionService.getVScrollLock()) {
                            return result;
                        }

                        result = clampBottom();

                        if (result) {
                            return result;
                        }

                        if (textSelectionService.isSelecting()) {
                            return result;
                        }

                        result = nextPage();
                    }
                } else if (direction == SmartNavDirection.LEFT) {
                    // While text is being selected, LEFT and RIGHT move the selection instead of
                    // scrolling, and the step always reports true.
                    if (textSelectionService.isSelecting()) {
                        textSelectionService.selectPrevious();
                        return true;
                    }

                    if (interactionService.getHScrollLock()) {
                        return result;
                    }

                    float moveStep = renderedSurface.width;

                    // scroll one screen width to the left before turning the page
                    if (!pdf.isWidthFit()) {
                        if (renderedPdf.width() > renderedSurface.width) {
                            // A left edge at or right of zero is already visible, so no scroll
                            // happens and the step falls through to a page turn.
                            boolean isLeftSide = renderedPdf.left() >= 0F;

                            if (!isLeftSide) {
                                // The page's left is zero or negative while scrolled, so adding
                                // one screen width moves it right by a screen. Surface 1080 and
                                // left -1500 give dx -420; left -600 would give 480, which is
                                // clamped to 0 so the page's left edge stops at the screen's left
                                // edge.
                                float dx = moveStep + renderedPdf.left();

                                if (dx > 0F) {
                                    dx = 0F;
                                }

                                getAnimationService().startMoveTo(dx, renderedPdf.top());

                                result = true;
                            }
                        }
                    }

                    if (result) {
                        return result;
                    }

                    // Horizontal page turns while zoomed happen only for continuous scroll type 3.
                    // Any other type leaves the result false once the page edge is reached.
                    if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3) {
                        if (pdf.isBookReadDirectionR2L()) {
                            result = nextPage();
                        } else {
                            result = prevPage();
                        }
                    }
                } else if (direction == SmartNavDirection.RIGHT) {
                    if (textSelectionService.isSelecting()) {
                        textSelectionService.selectNext();
                        return true;
                    }

                    if (interactionService.getHScrollLock()) {
                        return result;
                    }

                    float moveStep = renderedSurface.width;

                    // scroll one screen width to the right before turning the page
                    if (!pdf.isWidthFit()) {
                        if (renderedPdf.width() > renderedSurface.width) {
                            // A right edge at or inside the surface width means the end of the
                            // page is already visible, so the step falls through to a page turn.
                            boolean isRightSide = renderedPdf.right() <= renderedSurface.width;

                            if (!isRightSide) {
                                // Moves the page one screen width further left. Surface 1080, page
                                // width 3000 and left -1200 give dx -2280. Since 3000 - 2280 = 720
                                // is not more than 1080, dx is clamped to 1080 - 3000 = -1920 so
                                // the page's right edge lines up with the screen's right edge.
                                float dx = renderedPdf.left() - moveStep;

                                if (renderedPdf.width() + dx <= renderedSurface.width) {
                                    dx = renderedSurface.width - renderedPdf.width();
                                }

                                getAnimationService().startMoveTo(dx, renderedPdf.top());

                                result = true;
                            }
                        }
                    }

                    if (result) {
                        return result;
                    }

                    if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3) {
                        if (!pdf.isBookReadDirectionR2L()) {
                            result = nextPage();
                        } else {
                            result = prevPage();
                        }
                    }
                }
            }
        }

        return result;
    }

    public final boolean smartNavNext() {
        if (getViewMode() == ViewMode.PDF) {
            TextSelectionService textSelectionService = getTextSelectionService();

            if (textSelectionService.isSelecting()) {
                textSelectionService.selectNext();
                return true;
            }

            // Outside ebook mode the view first scrolls to the page's bottom edge. Only when it is
            // already there does the page turn.
            if (!isEbookMode()) {
                if (clampBottom()) {
                    return true;
                }
            }

            return nextPage();
        } else if (getViewMode() == ViewMode.TEXTREFLOW) {
            // The reflow page change is posted, so it runs after this method returns. The return
            // value reports whether a next page existed at call time, not whether the turn
            // happened.
            post(new Runnable() {
                @Override
                public void run() {
                    textReflowView.showNextPage();
                }
            });

            return pdf.hasNextPage();
        } else {
            return false;
        }
    }

    public final boolean smartNavPrev() {
        if (getViewMode() == ViewMode.PDF) {
            TextSelectionService textSelectionService = getTextSelectionService();

            if (textSelectionService.isSelecting()) {
                textSelectionService.selectPrevious();
                return true;
            }

            if (!isEbookMode()) {
                if (clampTop()) {
                    return true;
                }
            }

            return prevPage();
        } else if (getViewMode() == ViewMode.TEXTREFLOW) {
            // Posted like the forward case. The return value reflects hasPrevPage before the turn
            // runs.
            post(new Runnable() {
                @Override
                public void run() {
                    textReflowView.showPrevPage();
                }
            });

            return pdf.hasPrevPage();
        } else {
            return false;
        }
    }

    public final void snapshot(Canvas canvas) {
        // Draws the view's own children first, then renders the current page frame over them.
        PDFView.super.draw(canvas);

        renderedPdf.requestRendering();

        innerView.renderFrameForCurrentPage(canvas, false);
    }

    /**
     * The clip path is applied while the origin sits at pdfArea's top-left, then the canvas is
     * shifted by the view bounds. Canvas (0,0) ends up at the view position of pdfArea's corner,
     * clipped to the path.
     */
    public final void snapshot(Canvas canvas, RectF pdfArea, Path clipPath) {
        RectF rs = convertPageBoundsToViewBounds(pdfArea);

        canvas.save();
        canvas.translate(-pdfArea.left, -pdfArea.top);
        canvas.clipPath(clipPath);
        canvas.translate(pdfArea.left, pdfArea.top);

        canvas.translate(-rs.left, -rs.top);

        PDFView.this.snapshot(canvas);
        canvas.restore();
    }

    public final void snapshotWithSelectedScrapArea(Canvas canvas) {
        // With no selected scrap, the canvas is left untouched.
        Scrap scrap = scrapService.getSelected();

        if (scrap == null) {
            return;
        }

        float refZoom = getZoom();

        RectF pdfArea = scrap.area(refZoom);
        Path clipPath = scrap.getPath(refZoom);

        RectF rs = convertPageBoundsToViewBounds(pdfArea);

        canvas.save();
        canvas.translate(-pdfArea.left, -pdfArea.top);
        canvas.clipPath(clipPath);
        canvas.translate(pdfArea.left, pdfArea.top);

        canvas.translate(-rs.left, -rs.top);

        PDFView.this.snapshot(canvas);
        canvas.restore();
    }

    public final void startInstantReading(String text) {
        if (!LibConfiguration.USE_TTS) {
            return;
        }

        // Both paths do nothing when TTS is disabled or no reading service exists.
        if (readingService == null) {
            return;
        }

        readingService.startInstantReading(text);
    }

    public final void startLoading() {
        // A second call while loading is already set does nothing, so only one delayed task is
        // pending at a time.
        if (loading) {
            return;
        }

        if (getViewMode() != ViewMode.PDF) {
            return;
        }

        loading = true;

        final PDFView that = PDFView.this;

        // The spinner appears only after 500 ms, and only if loading is still set then. Loads that
        // finish sooner never show it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!that.loading) {
                    return;
                }

                try {
                    // Retries making the image visible every 10 ms until it sticks or loading is
                    // cleared.
                    while (that.loading) {
                        if (that.loadingImage.getVisibility() == VISIBLE) {
                            break;
                        }

                        that.loadingImage.setVisibility(VISIBLE);

                        if (that.loadingImage.getVisibility() == VISIBLE) {
                            break;
                        }

                        ThreadUtil.sleepQuietly(10);
                    }

                    // A drawable that is not an AnimationDrawable throws ClassCastException here,
                    // which the catch ignores, so no animation starts.
                    AnimationDrawable frameAnimation = (AnimationDrawable) that.loadingImage.getDrawable();

                    if (frameAnimation != null) {
                        frameAnimation.start();
                    }
                } catch (Exception ignore) {
                }
            }
        }, 500);
    }

    public final void startReading() {
        startReading(Message.NOTIFY, Message.CURRUNT_LANGUAGE_FOR_VOICE_READING, Message.CHANGE_LANGUAGE_FOR_VOICE_READING, Message.CONFIRM, Message.NO_LANGUAGE_FOR_PLAY, Message.IGNORE_AND_START, Message.FIND_LANGUAGE_DATA, Message.NO_TEXT_IN_PAGE, Message.NO_TEXT_IN_COLUMN);
    }

    public final void startReading(String notify, String currentLanguageForReading, String changeLanguageForReading, String confirm, String noLanguageForPlay, String ignoreAndStart, String findLanguageData, String noTextInPage, String noTextInColumn) {
        if (!LibConfiguration.USE_TTS) {
            return;
        }

        if (readingService == null) {
            return;
        }

        // Auto page flip is turned off before TTS reading starts. The callback refreshes voice
        // reading.
        if (isAutoPageFlipActivated()) {
            deactivateAutoPageFlip();
        }

        final PDFView that = PDFView.this;

        readingService.startReading(new Runnable() {
            @Override
            public void run() {
                that.refreshVoiceReading();
            }
        }, notify, currentLanguageForReading, changeLanguageForReading, confirm, noLanguageForPlay, ignoreAndStart, findLanguageData, noTextInPage, noTextInColumn);
    }

    public final void startSquareAreaSelection() {
        startSquareAreaSelection(null, true);
    }

    public final void startSquareAreaSelection(Runnable doneCallback, boolean showMessage) {
        final AnnotationService annotationService = pdf.getAnnotationService();

        // Any selected annotation is deselected before a new area selection begins.
        annotationService.deselect();

        final SquareAreaSelectionAnnotation selection = annotationService.addSquareAreaSelectionStart(getPage());
        // If no selection could be started, no drag listener is installed and no message is shown.
        if (selection == null) {
            return;
        }

        final PDFView that = PDFView.this;

        getInteractionService().setDragListener(new SquareAreaSelectionDragListener(this, annotationService, selection, doneCallback));

        // The toast is posted so it is shown on the UI thread.
        if (showMessage) {
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(that.getContext(), Message.DRAW_ON_THE_SCREEN, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public final void startZoomSelectedArea() {
        startSquareAreaSelection(new Runnable() {
            @Override
            public void run() {
                if (!isAreaSelectionExists()) {
                    return;
                }

                int page = getPage();

                // The area is read at zoom 1. An unassigned result leaves the selection and zoom
                // untouched.
                RectF rs = getAreaSelection(page, 1F);

                if (!AssignChecker.isAssigned(rs)) {
                    return;
                }

                // The selection is cleared before the view zooms to fit the area.
                clearAreaSelection();

                updateFitAreaDirectly(getPage(), rs);
            }
        }, true);
    }

    public final void stopBGM() {
        if (LibConfiguration.SUPPORT_BGM) {
            // USE_BGM is also cleared, so the global setting records that BGM is off. Nothing
            // happens when SUPPORT_BGM is false.
            LibConfiguration.USE_BGM = false;

            bgmControlService.stop();
        }
    }

    public final void swapReservedAsNextMultimedia(PlayableMediaInfo[] mediaInfos) {
        pdf.getActionService().swapReservedAsNextMultimedia(mediaInfos);
    }

    public final void textSelectionWorkStart(Runnable runnable, boolean workForTTSReading, boolean immediately) {
        TextSelectionService textSelectionService = getTextSelectionService();

        final InteractionState state = getInteractionState();
        final TextSelectionService selectionService = textSelectionService;

        // Any existing selection is cleared before the drag listener for the new one is installed.
        if (textSelectionService.hasSelection()) {
            textSelectionService.clearSelection();
        }

        final PDFView that = PDFView.this;

        getInteractionService().setDragListener(new TextSelectionDragListener(this, state, selectionService, runnable, immediately));

        // The hint toast is skipped when the selection is for TTS reading.
        if (!workForTTSReading) {
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(that.getContext(), Message.DRAG_TEXT_ON_THE_SCREEN, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public final Bitmap thumbnail(int pageIndex, int length) throws Exception {
        // Returns null when data extraction is disabled, so callers must handle a null bitmap.
        if (!LibConfiguration.USE_EXTRACT_DATA) {
            return null;
        }

        return PageCaptureService.capturePage(pdf, pageIndex, length);
    }

    public final Bitmap thumbnail(int pageIndex, int clipLeft, int clipTop, int clipRight, int clipBottom, int length) throws Exception {
        if (!LibConfiguration.USE_EXTRACT_DATA) {
            return null;
        }

        return PageCaptureService.capturePage(pdf, pageIndex, clipLeft, clipTop, clipRight, clipBottom, length);
    }

    public final void thumbnail(int pageIndex, Bitmap.CompressFormat format, String savePath, int length) throws Exception {
        // When data extraction is disabled, nothing is written to savePath.
        if (!LibConfiguration.USE_EXTRACT_DATA) {
            return;
        }

        PageCaptureService.capturePage(pdf, pageIndex, format, savePath, length);
    }

    public final void thumbnail(int pageIndex, Bitmap.CompressFormat format, String savePath, int clipLeft, int clipTop, int clipRight, int clipBottom, int length) throws Exception {
        if (!LibConfiguration.USE_EXTRACT_DATA) {
            return;
        }

        PageCaptureService.capturePage(pdf, pageIndex, format, savePath, clipLeft, clipTop, clipRight, clipBottom, length);
    }

    public final void thumbnail(String dirPath, int quality) {
        renderedPdf.thumbnail(dirPath, quality);
    }

    public final void treatAllOverlayForPageChanging(int page) {
        mediaControlService.treatOverlayForPageChanging(page);
    }

    private Object lock = new Object();

}
