package udk.android.reader.view.pdf;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.util.List;
import udk.android.reader.ReaderAppContext;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.env.LibLog;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFException;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.action.PlayableMediaInfo;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.AreaSelectionAnnotation;
import udk.android.reader.pdf.annotation.FreeTextTypeWriterAnnotation;
import udk.android.reader.pdf.annotation.InkAnnotation;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.scrap.DrawingScrap;
import udk.android.reader.view.pdf.scrap.Scrap;
import udk.android.reader.view.pdf.scrap.ScrapService;
import udk.android.util.ThreadUtil;
import udk.android.util.Workable;
import udk.android.util.vo.menu.MenuCommand;

/**
 * Hosts the rendered PDF together with the reflow, thumbnail and overlay views, and receives the
 * document, selection, render and zoom callbacks itself.
 */
public final class PDFView extends FrameLayout implements PDF.Viewer, PDFListener, PageTransformListener, TextSearchListener, ActionWorker, AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, RenderListener, TextSelectionListener, ZoomListener {
    public interface OnMediaPopupListener {
        void onFullScreenEnd(View currentPlayer);

        void onFullScreenStart(View currentPlayer);

        void onPDFFullScreen(File mediaFile);

        void onPDFHiddenWindow(File mediaFile);

        void onPDFPopUp(File mediaFile);

        void onPopdown(View currentPlayer);

        void onPopup(View currentPlayer);
    }

    public enum ViewMode {
        PDF, TEXTREFLOW, THUMBNAIL
    }

    private Thread backgroundThread;
    private boolean busy;
    private List<MenuCommand> contextMenuCommands;
    private Runnable addImageAnnotationCallback;
    private boolean initialized;
    PDFViewInner innerView;
    private InteractionService interactionService;
    private InteractionState interactionState;
    private Object lock = new Object();
    private OnPDFOpenFailureListener openFailureListener;
    private boolean pendingLayout;
    private PageHighlightService pageHighlightService;
    private PDFViewListener listener;
    private OnMediaPopupListener mediaPopupListener;
    List<MenuCommand> menuCommands;
    private List<MenuCommand> menuCommandsForSelectedText;
    private ReflowView textReflowView;
    private OverlayedViewStack overlayStack;
    Runnable pendingAction;
    private PlayingTextHighlightService playingTextHighlightService;
    private List<Annotation> annotationList;
    PDF pdf;
    PageSlideService pageSlideService;
    RenderedPDF renderedPdf;
    private View auxViewOne;
    private View auxViewTwo;
    private View topLayerView;
    private WebViewerClientService webViewerClientService;

    MediaControlService mediaControlService;
    ScrapService scrapService;
    private PDFViewInnerThumbnail thumbnailView;
    private List<MenuCommand> imageMenuCommands;
    private boolean inputBlocked;

    /**
     * Places a typewriter annotation at a screen point by turning it into PDF coordinates and
     * drawing a fixed 10 by 10 box from there. In double page view the half that was tapped
     * becomes the active page first, so the annotation lands on the page under the finger.
     */
    public final void addAnnotationTypeWriter(float x, float y) {
        if (LibConfiguration.USE_ANNOTATION_TYPEWRITER && LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER && LibConfiguration.ENABLE_DIRECT_USER_INPUT) {
            final AnnotationService annotationService = this.pdf.getAnnotationService();
            final FreeTextTypeWriterAnnotation task = annotationService.addTypeWriterStart(getPage());
            if (task != null) {
                float ptx = this.renderedPdf.rsX2pdfX(x);
                float pty = this.renderedPdf.rsY2pdfY(y);
                if (this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                    // The tapped side is decided in PDF coordinates against half of the rendered
                    // width. With a width of 1200, ptx 800 counts as the right page.
                    boolean isLeft = ptx < this.renderedPdf.width() * 0.5f;
                    boolean oldLeft = this.pdf.isLeftInDoublePageView();
                    if (isLeft != oldLeft) {
                        // The raw screen x is passed here, not ptx. The annotation in progress is
                        // then moved to the newly active page.
                        checkAndActivateCurrentPageInDoublePageView(x);
                        annotationService.updateCreatingAnnotationPage(task, getPage());
                    }
                    if (!isLeft) {
                        // Right-page points are shifted to that page's own origin. With a width of
                        // 1200, ptx 800 becomes 200.
                        ptx -= this.renderedPdf.width() * 0.5f;
                    }
                }
                task.newDrawStart(ptx, pty, this.renderedPdf.getZoom());
                task.newDrawUpdate(ptx + 10.0f, pty + 10.0f, this.renderedPdf.getZoom());
                task.newDrawEnd(ptx + 10.0f, 10.0f + pty, this.renderedPdf.getZoom());
                annotationService.addClosedFigureEndConfirm(task);
                // The edit task is built off the UI thread and then handed back to the UI thread
                // through post().
                new Thread() {
                    @Override
                    public final void run() {
                        post(createAnnotationEditTask(annotationService, task, true));
                    }
                }.start();
            }
        }
    }

    /**
     * Clears every selection and the context menu, then arms a one-shot tap handler and asks the
     * user to tap. Start and move events are consumed, so the page does not scroll while it waits.
     */
    public final void addAnnotationTypeWriterStart() {
        if (LibConfiguration.USE_ANNOTATION_TYPEWRITER && LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER && LibConfiguration.ENABLE_DIRECT_USER_INPUT) {
            TextSelectionService textService = getTextSelectionService();
            if (textService.hasSelection()) {
                textService.clearSelection();
            }
            ImageSelectionService imageService = getImageSelectionService();
            if (imageService.isSelected()) {
                imageService.deselect();
            }
            AnnotationService annotationService = this.pdf.getAnnotationService();
            annotationService.deselect();
            deactivateContextMenu();
            // the next tap places the typewriter annotation
            getInteractionService().setDragListener(new InteractionDragListener() {
                @Override
                public final boolean onDragEnd(MotionEvent event) {
                    // The listener removes itself before placing the annotation, so each start
                    // places exactly one annotation.
                    getInteractionService().setDragListener(null);
                    addAnnotationTypeWriter(event.getX(), event.getY());
                    return true;
                }

                @Override
                public final boolean onDragMove(MotionEvent event) {
                    return true;
                }

                @Override
                public final boolean onDragStart(MotionEvent event) {
                    return true;
                }
            });
            post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(PDFView.this.getContext(), Message.TAP_THE_SCREEN, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public final void addAnnotationUnderlineForSelectedText() {
        addAnnotationUnderlineForSelectedText(null);
    }

    /**
     * Creation runs only if runIfAnnotationAllowed lets it. With no selection or no selected
     * rectangles it returns without creating anything or calling the handler. The handler may be
     * null.
     */
    public final void addAnnotationUnderlineForSelectedText(final Workable<Annotation> doActionAsyncTaskHandler) {
        if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) {
            runIfAnnotationAllowed(new Runnable() {
                @Override
                public final void run() {
                    AnnotationService annotationService = PDFView.this.pdf.getAnnotationService();
                    TextSelectionService textService = PDFView.this.getTextSelectionService();
                    if (!textService.hasSelection()) {
                        return;
                    }
                    List<RectF> contourList = textService.getSelectedTextRects();
                    if (contourList.isEmpty()) {
                        return;
                    }
                    Annotation annotation = annotationService.addUnderline(contourList);
                    if (doActionAsyncTaskHandler != null) {
                        doActionAsyncTaskHandler.work(annotation);
                    }
                }
            });
        }
    }

    public final void addAnnotationUnderlineStart() {
        addAnnotationUnderlineStart(false, null);
    }

    public final void addAnnotationUnderlineStart(boolean autoRepeatEnabled) {
        addAnnotationUnderlineStart(autoRepeatEnabled, null);
    }

    public final void addAnnotationUnderlineStart(boolean autoRepeatEnabled, final Workable<Annotation> doActionAsyncTaskHandler) {
        if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) {
            textSelectionWorkStart(new Runnable() {
                @Override
                public final void run() {
                    addAnnotationUnderlineForSelectedText(doActionAsyncTaskHandler);
                }
            }, autoRepeatEnabled, true);
        }
    }

    /**
     * Same as addAnnotationUnderlineStart(true) except for the last flag passed to
     * textSelectionWorkStart.
     */
    public final void addAnnotationUnderlineStartContinuous() {
        if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) {
            textSelectionWorkStart(new Runnable() {
                @Override
                public final void run() {
                    addAnnotationUnderlineForSelectedText();
                }
            }, true, false);
        }
    }

    public final void addBookmarkAtPage(int page) {
        getBookmarkService().addBookmarks(getContext(), page);
    }

    public final void addBookmarkAtPage(int page, String name) {
        getBookmarkService().addBookmarks(getContext(), page, name);
    }

    public final boolean addEmptyPageAfter(int page) {
        return this.pdf.getPageTransformService().addEmptyPageAfter(page);
    }

    /**
     * The rectangle is in PDF page coordinates, not screen pixels.
     */
    public final void addInstantView(View view, int page, RectF pageRectOnPdfCoordSystem) {
        this.overlayStack.addOverlayedView(view, new OverlayedViewInfo(page, pageRectOnPdfCoordSystem, null, null));
    }

    /**
     * Uses the page current at call time. The overlay keeps that page if the user turns pages
     * later.
     */
    public final void addInstantView(View view, RectF pageRectOnPdfCoordSystem) {
        this.overlayStack.addOverlayedView(view, new OverlayedViewInfo(getPage(), pageRectOnPdfCoordSystem, null, null));
    }

    /**
     * addFirst inserts the whole list at the front in its own order, otherwise it is appended.
     * Unlike the other adders this one has no configuration gate. Long-press commands go into
     * imageMenuCommands.
     */
    public final void addMenuCommandsForLongPress(List<MenuCommand> menuCommands, boolean addFirst) {
        this.imageMenuCommands.addAll(addFirst ? 0 : this.imageMenuCommands.size(), menuCommands);
    }

    /**
     * Selected-image commands are stored in contextMenuCommands.
     */
    public final void addMenuCommandsForSelectedImage(List<MenuCommand> menuCommands, boolean addFirst) {
        if (LibConfiguration.USE_IMAGESELECTION) {
            this.contextMenuCommands.addAll(addFirst ? 0 : this.contextMenuCommands.size(), menuCommands);
        }
    }

    /**
     * Selected-scrap commands are stored in menuCommands.
     */
    public final void addMenuCommandsForSelectedScrap(List<MenuCommand> menuCommands, boolean addFirst) {
        if (LibConfiguration.USE_SCRAP) {
            this.menuCommands.addAll(addFirst ? 0 : this.menuCommands.size(), menuCommands);
        }
    }

    public final void addMenuCommandsForSelectedText(List<MenuCommand> menuCommands, boolean addFirst) {
        if (LibConfiguration.USE_TEXTSELECTION) {
            this.menuCommandsForSelectedText.addAll(addFirst ? 0 : this.menuCommandsForSelectedText.size(), menuCommands);
        }
    }

    // only listeners from the library's own packages may access the document
    public final void addPDFListener(PDFListener pdfListener) {
        // The check is on the listener's package name, so any class under a package starting with
        // "udk.android." passes. Others get an Error rather than an Exception, which a catch
        // (Exception) will not intercept. A null listener fails here with a NullPointerException.
        if (pdfListener.getClass().getPackage().getName().startsWith("udk.android.")) {
            this.pdf.addListener(pdfListener);
            return;
        }
        throw new Error("NO PERMISSION FOR PDF ACCESSING");
    }

    public final void addScrapEndCancel() {
        this.scrapService.addScrapEndCancel();
    }

    public final void addScrapFreeManagedStart() {
        startScrapDrawing(DrawingScrap.DrawingType.Free);
    }

    public final void addScrapRighAngledManagedStart() {
        startScrapDrawing(DrawingScrap.DrawingType.RightAngled);
    }

    public final void addScrapStart(DrawingScrap.DrawingType type, Workable<Scrap> doActionAsyncTaskHandler) {
        if (LibConfiguration.USE_SCRAP) {
            this.scrapService.addScrapStart(type, doActionAsyncTaskHandler);
        }
    }

    public final void appendFullPageImageWithLock(int page, Bitmap image, Rect rect) throws PDFException {
        appendFullPageImageWithLock(page, image, rect, null);
    }

    /**
     * The WithLock variants pass false where the other variants pass true, and never re-render the
     * view themselves.
     */
    public final void appendFullPageImageWithLock(int page, Bitmap image, Rect rect, String id) throws PDFException {
        this.pdf.appendFullPageImage(image, rect, page, true, false, id);
    }

    public final void appendFullPageMonoColorImageWithLock(int page, Bitmap bitmap, Rect rect, int color1, int color2, int color3) throws PDFException {
        appendFullPageMonoColorImageWithLock(page, bitmap, rect, color1, color2, color3, null);
    }

    public final void appendFullPageMonoColorImageWithLock(int page, Bitmap bitmap, Rect rect, int color1, int color2, int color3, String id) throws PDFException {
        this.pdf.appendFullPageMonoColorImage(bitmap, rect, color1, color2, color3, page, false, id);
    }

    public final void appendImage(int page, Bitmap image, Rect rect, float transparency, String id, boolean pageTreeCacheInvalide) throws PDFException {
        this.pdf.appendImage(image, page, transparency, rect.left, rect.top, rect.right, rect.bottom, true, true, id);
        if (pageTreeCacheInvalide) {
            // This re-renders the current page at the current zoom, not the page argument. An
            // image appended to another page is not redrawn here.
            this.renderedPdf.swapRenderPage(getPage(), getZoom(), true);
        }
    }

    public final void appendImage(int pdfPageNumber, Bitmap bitmap, Rect bitmapRectInPdfPage, float alpha, boolean renderPageNeeded) throws PDFException {
        appendImage(pdfPageNumber, bitmap, bitmapRectInPdfPage, alpha, null, renderPageNeeded);
    }

    public final void appendImage(int page, Bitmap image, String id, boolean pageTreeCacheInvalide) throws PDFException {
        this.pdf.appendImage(image, page, true, true, id);
        if (pageTreeCacheInvalide) {
            this.renderedPdf.swapRenderPage(getPage(), getZoom(), true);
        }
    }

    public final void appendImage(int pdfPageNumber, Bitmap bitmap, boolean renderPageNeeded) throws PDFException {
        appendImage(pdfPageNumber, bitmap, null, renderPageNeeded);
    }

    public final void appendImageWithLock(int page, Bitmap image) throws PDFException {
        appendImageWithLock(page, image, null);
    }

    public final void appendImageWithLock(int page, Bitmap image, Rect rect, float transparency) throws PDFException {
        appendImageWithLock(page, image, rect, transparency, null);
    }

    public final void appendImageWithLock(int page, Bitmap image, Rect rect, float transparency, String id) throws PDFException {
        this.pdf.appendImage(image, page, transparency, rect.left, rect.top, rect.right, rect.bottom, true, false, id);
    }

    public final void appendImageWithLock(int page, Bitmap image, String id) throws PDFException {
        this.pdf.appendImage(image, page, true, false, id);
    }

    public final void appendMonoColorImage(int page, Bitmap image, int color1, int color2, int color3, Rect rect, float transparency, String id, boolean pageTreeCacheInvalide) throws PDFException {
        this.pdf.appendMonoColorImage(image, color1, color2, color3, page, transparency, rect.left, rect.top, rect.right, rect.bottom, true, id);
        if (pageTreeCacheInvalide) {
            this.renderedPdf.swapRenderPage(getPage(), getZoom(), true);
        }
    }

    public final void appendMonoColorImage(int pdfPageNumber, Bitmap bitmap, int red, int green, int blue, Rect bitmapRectInPdfPage, float alpha, boolean renderPageNeeded) throws PDFException {
        appendMonoColorImage(pdfPageNumber, bitmap, red, green, blue, bitmapRectInPdfPage, alpha, null, renderPageNeeded);
    }

    public final void appendMonoColorImage(int page, Bitmap image, int color1, int color2, int color3, String id, boolean pageTreeCacheInvalide) throws PDFException {
        this.pdf.appendMonoColorImage(image, color1, color2, color3, page, true, id);
        if (pageTreeCacheInvalide) {
            this.renderedPdf.swapRenderPage(getPage(), getZoom(), true);
        }
    }

    public final void appendMonoColorImage(int pdfPageNumber, Bitmap bitmap, int red, int green, int blue, boolean renderPageNeeded) throws PDFException {
        appendMonoColorImage(pdfPageNumber, bitmap, red, green, blue, null, renderPageNeeded);
    }

    public final void appendMonoColorImageWithLock(int page, Bitmap image, int color1, int color2, int color3) throws PDFException {
        appendMonoColorImageWithLock(page, image, color1, color2, color3, null);
    }

    public final void appendMonoColorImageWithLock(int page, Bitmap image, int color1, int color2, int color3, Rect rect, float transparency) throws PDFException {
        appendMonoColorImageWithLock(page, image, color1, color2, color3, rect, transparency, null);
    }

    public final void appendMonoColorImageWithLock(int page, Bitmap image, int color1, int color2, int color3, Rect rect, float transparency, String id) throws PDFException {
        this.pdf.appendMonoColorImage(image, color1, color2, color3, page, transparency, rect.left, rect.top, rect.right, rect.bottom, false, id);
    }

    public final void appendMonoColorImageWithLock(int page, Bitmap image, int color1, int color2, int color3, String id) throws PDFException {
        this.pdf.appendMonoColorImage(image, color1, color2, color3, page, false, id);
    }

    public final void asyncGetMultimediaList(Workable<PlayableMediaInfo[]> doActionAsyncTaskHandler) {
        this.mediaControlService.asyncGetMultimediaPlayList(doActionAsyncTaskHandler, true);
    }

    /**
     * Differs from asyncGetMultimediaList only in passing false for the second argument.
     */
    @Deprecated
    public final void asyncGetMultimediaPlayList(Workable<PlayableMediaInfo[]> doActionAsyncTaskHandler) {
        this.mediaControlService.asyncGetMultimediaPlayList(doActionAsyncTaskHandler, false);
    }

    final OnMediaPopupListener getMediaPopupListener() {
        return this.mediaPopupListener;
    }

    final void notifyZoomChanged(PDFViewEvent event) {
        if (this.listener != null) {
            this.listener.onZoomChanged(event);
        }
    }

    protected final void setBusy(boolean busy) {
        this.busy = busy;
    }

    final PlayingTextHighlightService getPlayingTextHighlightService() {
        return this.playingTextHighlightService;
    }

    final void notifySingleTapUp(PDFViewEvent event) {
        if (this.listener != null) {
            this.listener.onSingleTapUp(event);
        }
    }

    /**
     * Deactivating is always honoured, but activating is ignored while input is blocked.
     * Deactivation sets pendingLayout and then blocks the calling thread in 10 ms sleeps until
     * busy is cleared, so whoever sets busy must clear it or this never returns. Activating only
     * clears the flag and never waits.
     */
    final void setActive(boolean active) {
        if (!this.inputBlocked || !active) {
            boolean pending = !active;
            if (this.pendingLayout != pending) {
                this.pendingLayout = pending;
                // wait until the running work has finished
                while (this.pendingLayout && this.busy) {
                    ThreadUtil.sleepQuietly(10);
                }
            }
        }
    }

    /**
     * Switching mode first drops every text, image and annotation selection and the context menu,
     * so none of them carries over into a mode that cannot show them. The reflow and thumbnail
     * views are built lazily on first use. Does nothing if the mode is unchanged or view modes are
     * disabled.
     */
    public final void changeViewMode(ViewMode viewMode) {
        if (LibConfiguration.USE_VIEW_MODE && getViewMode() != viewMode) {
            TextSelectionService textService = getTextSelectionService();
            if (textService.hasSelection()) {
                textService.clearSelection();
            }
            ImageSelectionService imageService = getImageSelectionService();
            if (imageService.isSelected()) {
                imageService.deselect();
            }
            AnnotationService annotationService = this.pdf.getAnnotationService();
            if (annotationService.isSelected()) {
                annotationService.deselect();
            }
            deactivateContextMenu();
            if (viewMode == ViewMode.TEXTREFLOW && this.textReflowView == null) {
                if (this.textReflowView == null || indexOfChild(this.textReflowView) < 0) {
                    this.textReflowView = new ReflowViewImpl(this);
                    // 8 is View.GONE and 0 is View.VISIBLE. -1 in the layout params is
                    // MATCH_PARENT. The reflow view sits just above the PDF view in the child
                    // order.
                    this.textReflowView.setVisibility(8);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                    if (this.innerView == null) {
                        addView(this.textReflowView, layoutParams);
                    } else {
                        addView(this.textReflowView, indexOfChild(this.innerView.asView()) + 1, layoutParams);
                    }
                }
            } else if (viewMode == ViewMode.THUMBNAIL && this.thumbnailView == null) {
                setupThumbnailView();
            }
            endLoading();
            boolean isPdfMode = viewMode == ViewMode.PDF;
            View pdfView = this.innerView.asView();
            if (pdfView != null) {
                pdfView.setVisibility(isPdfMode ? 0 : 8);
            }
            if (this.auxViewOne != null) {
                this.auxViewOne.setVisibility(isPdfMode ? 0 : 8);
            }
            if (this.auxViewTwo != null) {
                this.auxViewTwo.setVisibility(isPdfMode ? 0 : 8);
            }
            if (this.topLayerView != null) {
                this.topLayerView.setVisibility(isPdfMode ? 0 : 8);
            }
            boolean isTextReflowMode = viewMode == ViewMode.TEXTREFLOW;
            View textReflow = this.textReflowView;
            if (textReflow != null) {
                textReflow.setVisibility(isTextReflowMode ? 0 : 8);
            }
            boolean isThumbnailMode = viewMode == ViewMode.THUMBNAIL;
            if (this.thumbnailView != null) {
                this.thumbnailView.setVisibility(isThumbnailMode ? 0 : 8);
            }
            // Only PDF mode restarts loading and rendering. Reflow and thumbnail modes just end
            // the loading state.
            if (viewMode == ViewMode.PDF) {
                startLoading();
                this.renderedPdf.requestRendering();
            }
            applyViewMode();
            notifyViewUpdated();
        }
    }

    /**
     * In double page view, a tap on the half opposite the active page moves activation one page
     * over. Left to right, the left half holds the lower page. Right to left, it holds the higher
     * one. With right 1000 and width 800 the midpoint is 600, so x 700 with the left page active
     * and left-to-right reading goes to page + 1. A tap exactly on the midpoint changes nothing,
     * and invalid targets such as past the last page are ignored.
     */
    public final void checkAndActivateCurrentPageInDoublePageView(float x) {
        if (this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            int oldPage = this.pdf.getPage();
            boolean oldLeft = this.pdf.isLeftInDoublePageView();
            boolean isFirstOnLeft = !this.pdf.isBookReadDirectionR2L();
            int newPage = oldPage;
            if (oldLeft && x > this.renderedPdf.right() - this.renderedPdf.width() / 2) {
                newPage = isFirstOnLeft ? oldPage + 1 : oldPage - 1;
            } else if (!(oldLeft || !(x < this.renderedPdf.right() - this.renderedPdf.width() / 2))) {
                newPage = isFirstOnLeft ? oldPage - 1 : oldPage + 1;
            }
            if (newPage != oldPage && this.pdf.isValidPage(newPage)) {
                // The current fit mode is kept for the new page. When neither fit applies, the
                // current zoom and bounds are reused.
                if (this.pdf.isWidthFit()) {
                    updateWidthFitDirectly(newPage, null);
                } else if (this.pdf.isHeightFit()) {
                    updateHeightFitDirectly(newPage, null);
                } else {
                    updateDirectly(newPage, this.pdf.getZoom(), this.renderedPdf.getBounds());
                }
            }
        }
    }

    public final void clearAnnotationEnd() {
        getInteractionService().setDragListener(null);
    }

    /**
     * Eraser mode: every drag event, not just the end, clears the annotation under the finger. It
     * stays armed until clearAnnotationEnd() removes the listener.
     */
    public final void clearAnnotationStart() {
        final PDFView pdfView = this;
        getInteractionService().setDragListener(new InteractionDragListener() {
            @Override
            public final boolean onDragEnd(MotionEvent event) {
                pdfView.clearAnnotationAt(event.getX(), event.getY());
                return true;
            }

            @Override
            public final boolean onDragMove(MotionEvent event) {
                pdfView.clearAnnotationAt(event.getX(), event.getY());
                return true;
            }

            @Override
            public final boolean onDragStart(MotionEvent event) {
                pdfView.clearAnnotationAt(event.getX(), event.getY());
                return true;
            }
        });
    }

    /**
     * Only the current page's area selection is removed. It is deselected first when selected, so
     * the selection never points at a removed annotation.
     */
    public final void clearAreaSelection() {
        AnnotationService annotationService = getAnnotationService();
        int pn = getPage();
        AreaSelectionAnnotation reservedSelectionAnnot = annotationService.getAreaSelection(pn);
        if (reservedSelectionAnnot != null) {
            if (annotationService.getSelected() == reservedSelectionAnnot) {
                annotationService.deselect();
            }
            annotationService.removeAreaSelection(pn);
            this.renderedPdf.requestRendering();
        }
    }

    public final void clearFormFieldValues() {
        if (LibConfiguration.USE_FORM) {
            this.pdf.getFormService().clearFormFieldValues();
        }
    }

    public final void clearFormFieldValues(int startPage, int endPage) {
        if (LibConfiguration.USE_FORM) {
            this.pdf.getFormService().clearFormFieldValues(startPage, endPage);
        }
    }

    public final void clearPageTextHighlight() {
        this.pageHighlightService.clearPageTextHighlight();
    }

    /**
     * Order matters here. An unfinished freehand stroke that can still be undone is committed
     * before closing, and page state is saved. Selections and the web viewer are released, and the
     * app context is told of the close, all before pdf.close(). Returns false, doing nothing, if
     * no document is open.
     */
    public final boolean closePDF() {
        LibLog.infoClose(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.ClosePDF CALLED");
        if (this.pdf.isOpened()) {
            synchronized (this.annotationList) {
                this.annotationList.clear();
            }
            if (this.pageSlideService.isActivated()) {
                // Deactivating the page slide touches UI, so it is posted to the UI thread and may
                // run after close has returned.
                post(new Runnable() {
                    @Override
                    public final void run() {
                        pageSlideService.uiDeactivate(getContext());
                    }
                });
            }
            if (LibConfiguration.USE_ANNOTATION && LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
                InkAnnotation freeHandTask = this.pdf.getAnnotationService().getNowCreatingFreehand();
                if (freeHandTask != null && freeHandTask.canUndo()) {
                    addAnnotationFreehandEndConfirm(freeHandTask, null);
                }
            }
            treatBannerViewForPageClose();
            savePageState();
            AnnotationService annotationService = this.pdf.getAnnotationService();
            if (annotationService.isSelected()) {
                annotationService.deselect();
            }
            if (this.webViewerClientService.isActive()) {
                this.webViewerClientService.deactivate();
            }
            ReaderAppContext.getInstance().documentClose(this.pdf);
            this.pdf.close();
            LibLog.infoClose(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.ClosePDF DONE");
            return true;
        }
        LibLog.infoClose(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.ClosePDF CANCEL - BAD STATE");
        return false;
    }

    public final void columnFit() {
        if (LibConfiguration.USE_COLUMNFIT) {
            getTextSelectionService().columnFitNext();
        }
    }

    /**
     * When column fit is not active yet, both directions start it with a forward step.
     */
    public final void columnFitNext() {
        if (LibConfiguration.USE_COLUMNFIT) {
            if (isColumnFitActivated()) {
                getTextSelectionService().columnFitNext();
            } else {
                columnFit();
            }
        }
    }

    public final void columnFitPrev() {
        if (LibConfiguration.USE_COLUMNFIT) {
            if (isColumnFitActivated()) {
                getTextSelectionService().columnFitPrev();
            } else {
                columnFit();
            }
        }
    }

    public final boolean compactAs(String targetPdfPath) {
        return this.pdf.compactAs(targetPdfPath);
    }
}
