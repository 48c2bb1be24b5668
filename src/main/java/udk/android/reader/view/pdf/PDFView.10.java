package udk.android.reader.view.pdf;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.Toast;
import java.util.List;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.env.LibLog;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFEvent;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformEvent;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextSearchEvent;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationEvent;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.FreeTextAnnotation;
import udk.android.reader.pdf.annotation.FreeTextTypeWriterAnnotation;
import udk.android.reader.pdf.annotation.TextWidgetAnnotation;
import udk.android.reader.pdf.form.FormEvent;
import udk.android.reader.pdf.form.FormField;
import udk.android.reader.pdf.form.FormFieldWidget;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.res.Message;
import udk.android.reader.view.ScrollbarView;
import udk.android.util.AssignChecker;
import udk.android.util.LogUtil;
import udk.android.util.ThreadUtil;
import udk.android.util.vo.menu.MenuCommand;

public final class PDFView extends FrameLayout implements PDF.Viewer, PDFListener, PageTransformListener, TextSearchListener, ActionWorker, AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, RenderListener,
        TextSelectionListener, ZoomListener {
    public interface OnPageChangeInBackgroundListener {
        public void onPageChangeInBackground(int backgroundPage);
    }

    private Runnable memoryLackCallback;

    boolean dialogShowing;
    private ViewState viewState;
    private PDFView.OnPDFReadyListener onPDFReadyListener;
    private boolean attached;
    private PDFViewListener listener;
    private PDFViewFormListener formListener;
    private PDFView.OnPageChangeInBackgroundListener pageChangeInBackgroundListener;
    PDFViewInner innerView;
    KeyInputServiceSpec keyInputService;
    private View topLayerView;
    private View auxViewOne;
    private View auxViewTwo;
    MediaControlService mediaControlService;
    private BGMControlService bgmControlService;
    private Thread backgroundThread;
    private boolean frameRenderedOnce;

    PDF pdf;
    RenderedPDF renderedPdf;

    private float zoomScale;
    private boolean isTouching;
    private boolean isRendering;
    RenderedSurface renderedSurface;

    private OverlayedViewStack overlayStack;
    private OverlayedViewStack secondaryOverlayStack;

    private ScrollbarView scrollbarView;
    private WebViewerClientService webViewerClientService;
    private InteractionService interactionService;
    private int pendingPage;
    Runnable pendingAction;
    private Object lock = new Object();
    private List<MenuCommand> contextMenuCommands;
    private List<MenuCommand> menuCommandsForSelectedText;

    public final boolean onCheckIsTextEditor() {
        return keyInputService.onCheckIsTextEditor();
    }

    public final void onClose(PDFEvent v) {
        mediaControlService.stopAudioPlayback();
        mediaControlService.stopVideoPlayback();
        mediaControlService.stopSoundPlayback();
        mediaControlService.stopAnimationPlayback();
        // Stopping is requested first, then this blocks for up to 2000 ms, polling every 100 ms
        // (about 20 checks), until all playback reports stopped.
        long now = System.currentTimeMillis();
        // Wait up to two seconds for media playback to finish stopping.
        while((mediaControlService.isAudioPlaying(null) || mediaControlService.isVideoPlaying() || mediaControlService.isSoundPlaying() || mediaControlService.isAnimationPlaying())
                && System.currentTimeMillis() - now < 2000L) {
            ThreadUtil.sleepQuietly(100L);
        }

        // The view is marked closed only after the wait, whether or not playback actually stopped.
        viewState.setOpened(false);
        viewState.setOpenCompleteDone(false);
    }

    public final void onColumnFitActivated(TextSelectionEvent v) {
        refreshColumnFit();
        PDFViewEvent event = new PDFViewEvent();
        event.page = getPage();
        event.zoom = getZoom();
        if(listener != null) {
            listener.onColumnFitActivated(event);
        }
    }

    public final void onColumnFitDeactivated(TextSelectionEvent v) {
        refreshColumnFit();
        PDFViewEvent event = new PDFViewEvent();
        event.page = getPage();
        event.zoom = getZoom();
        if(listener != null) {
            listener.onColumnFitDeactivated(event);
        }
    }

    public final void onColumnFitTargetChanged(TextSelectionEvent v) {
    }

    public final InputConnection onCreateInputConnection(EditorInfo editorinfo) {
        return keyInputService.onCreateInputConnection(editorinfo);
    }

    protected final void onDetachedFromWindow() {
        viewState.setAttached(false);
        attached = true;
        super.onDetachedFromWindow();
        // dispose runs after super.onDetachedFromWindow.
        dispose();
    }

    public final void onFieldValueUpdated(FormEvent formevent) {
        if(formevent.current != null && formListener != null) {
            PDFViewFormEvent pdfvieweformevent = new PDFViewFormEvent();
            pdfvieweformevent.formFieldType = formevent.current.getTypeName();
            pdfvieweformevent.formFieldTitle = formevent.current.getTitle();

            if(formListener != null) {
                formListener.onFormFieldValueUpdated(pdfvieweformevent);
            }
        }
    }

    public final void onFrameRendered(RenderEvent event) {
        if(pdf.isEdupdf()) {
            auxViewOne.postInvalidate();
            auxViewTwo.postInvalidate();
        }
        if(LibConfiguration.USE_TOP_LAYER_ANNOTATION) {
            topLayerView.postInvalidate();
        }

        if(scrollbarView != null) {
            scrollbarView.onFrameRendered();
        }

        // frameRenderedOnce is set only here, so the open-completed handling runs once per view
        // instance.
        final boolean triggerOpenCompletedEvent = !frameRenderedOnce;
        if(triggerOpenCompletedEvent) {
            frameRenderedOnce = true;

            final PDFViewEvent openCompletedEvent = new PDFViewEvent();
            openCompletedEvent.page = event.page;
            openCompletedEvent.zoom = event.zoom;
            getAnimationService().startAlignMoveImadiately();
            setLinkVisible(false);
            startLinkLookup();
            deactivateContextMenu();
            // When a pending action is queued, the first frame runs it and reports onSavedAs
            // instead of onOpenCompleted. In that case openCompleteDone is not set.
            if(pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
                if(listener != null) {
                    listener.onSavedAs(openCompletedEvent);
                }
            } else {
                if(LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION) {
                    final AnnotationService annotationService = getAnnotationService();
                    annotationService.lookupAnnotationsWithCheck(event.page, false);
                    // In double page view, the partner page's annotations are looked up too, but
                    // only if that page number is valid.
                    if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                        final int otherPage = pdf.getOtherPageInDoublePageView(event.page);
                        if(pdf.isValidPage(otherPage)) {
                            annotationService.lookupAnnotationsWithCheck(otherPage, false);
                        }
                    }
                    notifyPageVisibility(0, event.page);
                }

                treatBannerViewForPageOpen();
                LibLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check open listener");
                if(listener != null) {
                    LibLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check callback start for open listener");
                    listener.onOpenCompleted(openCompletedEvent);
                    LibLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check callback done for open listener");
                }
                viewState.setOpenCompleteDone(true);
                if(LibConfiguration.PRELOAD_OUTLINES_AFTER_OPEN) {
                    (new Thread() {
                        public final void run() {
                            ThreadUtil.sleepQuietly(100L);
                            outlineGetKidObjects(null);
                        }

                    }).start();
                }
            }
        }

        // Page change work runs on its own thread, so it may finish after this method returns.
        if(event.pageChanged) {
            final PageChangedTask pageTask = new PageChangedTask(this, triggerOpenCompletedEvent, event);
            (new Thread(pageTask)).start();
        }

        // Zoom is not reported on the first frame because the open-completed event already carries
        // it.
        if(event.zoomChanged && !triggerOpenCompletedEvent) {
            final Runnable zoomTask = new  Runnable() {
                public void run() {
                    PDFViewEvent zoomEvent = new PDFViewEvent();
                    zoomEvent.page = event.page;
                    zoomEvent.zoom = event.zoom;
                    getAnimationService().startAlignMove();
                    notifyZoomChanged(zoomEvent);
                }

            };
            (new Thread(((Runnable) (zoomTask)))).start();
        }

        if(event.rendermode == 1) {
            if(pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 1) {
                boolean oldIsTop = isRendering;
                boolean oldIsBottom = isTouching;
                // isRendering holds whether the rendered page is at its top, and isTouching
                // whether it is at its bottom.
                isRendering = renderedPdf.isPageTop();
                isTouching = renderedPdf.isPageBottom();
                // In ebook mode, top and bottom only count when the rendered page is larger than
                // the surface in at least one dimension.
                if(LibConfiguration.USE_EBOOK_MODE) {
                    boolean widthIsOverflow = renderedPdf.width() > renderedSurface.width;
                    boolean heightIsOverflow = renderedPdf.height() > renderedSurface.height;
                    isRendering = isRendering && (widthIsOverflow || heightIsOverflow);
                    isTouching = isTouching && (widthIsOverflow || heightIsOverflow);
                }
                // Navigation visibility is refreshed only when the page changed or either edge
                // flag flipped.
                boolean changed = event.pageChanged || oldIsTop != isRendering || oldIsBottom != isTouching;
                if(changed) {
                    refreshNavVisibility();
                }
            }

            if(overlayStack.hasVisibleOverlay()) {
                overlayStack.relayout();
            }
            if(secondaryOverlayStack != null && secondaryOverlayStack.hasVisibleOverlay()) {
                secondaryOverlayStack.relayout();
            }
        } else if(event.rendermode == 2) {
            if(event.tempBounds != null) {
                if(overlayStack.hasVisibleOverlay()) {
                    overlayStack.relayoutTo(event.tempBounds);
                }
                if(secondaryOverlayStack != null && secondaryOverlayStack.hasVisibleOverlay()) {
                    secondaryOverlayStack.relayoutTo(event.tempBounds);
                }
            }

            // zoomScale keeps the in-progress zoom factor of this frame.
            zoomScale = event.zooming;
        }
    }

    /**
     * Image, text and annotation selections exclude each other. Selecting an image clears the
     * other two.
     */
    public final void onImageSelectionChanged(ImageSelectionEvent event) {
        if(event.current != null) {
            final TextSelectionService textSelectionService = getTextSelectionService();
            if(textSelectionService.isActivated()) {
                textSelectionService.deactivate();
            }
            final AnnotationService annotationService = pdf.getAnnotationService();
            if(annotationService.isSelected()) {
                annotationService.deselect();
            }
            showAnnotationContextMenu(true);
        } else {
            deactivateContextMenu();
        }
        renderedPdf.requestRendering();
    }

    public final boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        if(LibConfiguration.ENABLE_DIRECT_USER_INPUT && keyInputService != null) {
            // The key is forwarded to the key input service and still passed to super, so both
            // handle it.
            keyInputService.processKeyDownEvent(keyCode, keyevent);
        }
        return super.onKeyDown(keyCode, keyevent);
    }

    public final boolean onKeyPreIme(int keyCode, KeyEvent keyevent) {
        // 4 is KeyEvent.KEYCODE_BACK. Back clears any annotation selection before the IME sees the
        // key.
        if(keyCode == 4) {
            deselectAnnotation();
        }

        return super.onKeyPreIme(keyCode, keyevent);
    }

    public final boolean onKeyUp(int keyCode, KeyEvent keyevent) {
        if(LibConfiguration.ENABLE_DIRECT_USER_INPUT && keyInputService != null) {
            keyInputService.processKeyUpEvent(keyCode, keyevent);
        }
        return super.onKeyUp(keyCode, keyevent);
    }

    public final void onMemoryLack(PDFEvent pdfevent) {
        if(memoryLackCallback != null) {
            memoryLackCallback.run();
        }

        final int memoryLackCount = pdf.getMemoryLackCount();
        // From the third reported memory shortage onward, caching is reduced. These are static
        // LibConfiguration fields, so the change applies process-wide and is never undone here.
        final boolean isMemoryPhobia = (memoryLackCount >= 3);
        if(isMemoryPhobia) {
            LibConfiguration.DONT_MEMORY_CACHE_BAGIC_IN_ZOOM = true;
            LibConfiguration.CACHING_CURRENT_BASIC_ONLY = true;
            LibConfiguration.PREPARE_LAST_ZOOMED_SCREENSHOT = false;
            LibConfiguration.TRY_FIND_CACHED_TILE = false;
        }
    }

    public final void onNeedLoadingEnd() {
        endLoading();
    }

    public final void onNeedLoadingStart() {
        startLoading();
    }

    public final void onNoSelectableTextInPage(TextSelectionEvent v) {
        // post shows the toast on the UI thread, whatever thread reports this.
        post(new Runnable() {
            public final void run() {
                Toast.makeText(getContext(), Message.NO_SELECTABLE_TEXT, Toast.LENGTH_SHORT).show();
            }

        });
    }

    public final void onOpen(PDFEvent v) {
        viewState.setOpened(true);
        if(webViewerClientService.hasPendingWork()) {
            webViewerClientService.runPendingWork();
        }

        if(LibConfiguration.SUPPORT_BGM) {
            bgmControlService.play();
        }
    }

    public final void onPDFReady(PDFEvent v) {
        LibLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check ready listener");
        if(onPDFReadyListener != null) {
            LibLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.callback start for ready listener");
            onPDFReadyListener.onPDFReady();
            LibLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.callback done for ready listener");
        }
    }

    public final void onPageAdded(PageTransformEvent pagetransformevent) {
        // The current page is read before render data is cleared, so the fit is restored to the
        // same page.
        final int currentPage = getPage();
        renderedPdf.forceClearAllRenderData(true);
        renderedPdf.invalidateBasicZoom();
        if(LibConfiguration.USE_ANNOTATION || LibConfiguration.USE_FORM) {
            pdf.getAnnotationService().clearCachedAnnotations(true);
        }

        updateFitDirectly(currentPage, null);
        // If the page was inserted right after the current one, the view moves onto it. For
        // example, on page 4 with a page added as 5, it goes to 5.
        if((currentPage + 1) == pagetransformevent.page) {
            nextPage();
        }
    }

    public final void onPageContentsInvalidated(PageTransformEvent pagetransformevent) {
        renderedPdf.swapRenderPage(pagetransformevent.page, getZoom(), true);
    }

    public final void onPageRemoved(PageTransformEvent pagetransformevent) {
        renderedPdf.forceClearAllRenderData(true);
        renderedPdf.invalidateBasicZoom();
        // With forms enabled, the AcroForm is reloaded. Otherwise, only cached annotations are
        // cleared.
        if(LibConfiguration.USE_FORM) {
            pdf.getFormService().reloadAcroForm(false);
        } else if(LibConfiguration.USE_ANNOTATION) {
            pdf.getAnnotationService().clearCachedAnnotations(false);
        }

        final int currentPage = getPage();
        int targetPage = currentPage;
        // When the current page itself is removed, the view goes to the previous page if that is
        // valid, otherwise to the next. For example, removing page 7 while on it goes to 6, or to
        // 8 if 6 is invalid.
        if(pagetransformevent.page == currentPage) {
            if(pdf.isValidPage(pagetransformevent.page - 1)) {
                targetPage = pagetransformevent.page - 1;
            } else {
                targetPage = pagetransformevent.page + 1;
            }
        }
        updateFitDirectly(targetPage, null);
    }

    public final void onPageTransformed(PageTransformEvent pagetransformevent) {
        renderedPdf.forceClearAllRenderData(true);
        renderedPdf.invalidateBasicZoom();
        if(LibConfiguration.USE_ANNOTATION || LibConfiguration.USE_FORM) {
            pdf.getAnnotationService().clearCachedAnnotations(true);
        }
        // The page is updated at the current page and zoom before refitting, because all render
        // data was just discarded.
        pdf.updatePage(getPage(), getZoom());
        zoomToFit();
    }

    public final void onPredrawnAnnotationBitmapInvalidated(AnnotationEvent annotationevent) {
        if(annotationevent.current != null) {
            annotationevent.current.setPredrawnBitmapInvalidated(true);
        }
        if(annotationevent.currents != null) {
            for(Annotation annotation : annotationevent.currents) {
                annotation.setPredrawnBitmapInvalidated(true);
            }
        }
        onAnnotationAppearenceChanged(annotationevent);
    }

    public final void onSelectedAnnotationChanged(AnnotationEvent event) {
        final Annotation current = event.current;
        final Annotation prev = event.prev;
        // Nothing to do when there is neither a new selection nor a previous one.
        if(current == null && prev == null) {
            return;
        }
        if(current == null) {
            triggerContinuousRendering();
            deactivateContextMenu();
        }

        // Despite its name, this flag only checks that the previous selection was a
        // FreeTextAnnotation while direct user input is enabled.
        boolean isTextWidgetAnnotationDirectInput = prev != null && LibConfiguration.ENABLE_DIRECT_USER_INPUT && prev instanceof FreeTextAnnotation;
        boolean isTextWidgetAnnotation = current != null && LibConfiguration.ENABLE_DIRECT_USER_INPUT && current instanceof TextWidgetAnnotation
                && !((TextWidgetAnnotation) current).getField().isReadOnly();

        Runnable callbackAfterDeselect = null;
        if(isTextWidgetAnnotationDirectInput) {
            // The edited text is saved only when the previous annotation is still the key input
            // consumer. Otherwise nothing is written back.
            if(prev != keyInputService.getConsumer()) {
                callbackAfterDeselect = null;
            } else {
                callbackAfterDeselect = new  Runnable() {
                    public void run() {
                        try {
                            if(prev instanceof TextWidgetAnnotation) {
                                TextWidgetAnnotation prevTextWidgetAnnotation = (TextWidgetAnnotation)prev;
                                pdf.getFormService().update(prevTextWidgetAnnotation);
                            } else if(prev instanceof FreeTextAnnotation) {
                                final FreeTextAnnotation prevFreeTextAnnotation = (FreeTextAnnotation)prev;
                                String toSave = prevFreeTextAnnotation.getContents();

                                // Contents starting with the debug prefix go to the debug service
                                // with the prefix removed. They are then still saved like any
                                // other contents.
                                if(LibConfiguration.DEBUGCONSOLE
                                        && toSave != null && toSave.startsWith("ezpdfview.debugcommand: \n") ) {
                                    PDFViewDebugService pDFViewDebugService = new PDFViewDebugService(PDFView.this, renderedPdf);
                                    pDFViewDebugService.acceptDebugCommand(toSave.replace("ezpdfview.debugcommand: \n", ""));
                                }

                                final boolean isEmpty = AssignChecker.isEmpty(toSave);
                                final boolean isTypeWriterPrev = prev instanceof FreeTextTypeWriterAnnotation;
                                // An empty typewriter annotation is removed instead of being saved
                                // with empty contents, but only when
                                // INSTANT_DELETE_EMPTY_TYPEWRITER is set.
                                if(isEmpty && LibConfiguration.INSTANT_DELETE_EMPTY_TYPEWRITER && isTypeWriterPrev) {
                                    pdf.getAnnotationService().removeAnnotation(prev);
                                } else {
                                    pdf.getAnnotationService().updateAnnotationContents(prev, toSave, true, true);
                                }
                            }
                            getAnimationService().startAlignMoveImadiately();
                        } catch(Exception e) {
                            LogUtil.e("handled error - prev input", e);
                        }
                    }
                };
            }
            // The second argument is true when the new selection will not start its own direct
            // input.
            keyInputService.clearFinalize(callbackAfterDeselect, !isTextWidgetAnnotation);
            triggerContinuousRendering();
        }

        if(current != null) {
            final TextSelectionService textSelectionService = getTextSelectionService();
            if(textSelectionService.isActivated()) {
                textSelectionService.deactivate();
            }

            final ImageSelectionService imageSelectionService = getImageSelectionService();
            if(imageSelectionService.isSelected()) {
                imageSelectionService.deselect();
            }
            showAnnotationContextMenu(false);
        }

        boolean forcesOnSelectDirectImmediateForAnnotationSelecting = false;
        if(current != null && current instanceof FreeTextAnnotation) {
            final FreeTextAnnotation cur = (FreeTextAnnotation)current;
            // && short-circuits, so tempForceProhibitBitmapLookupTimePredraw is called only when
            // the first two checks pass. Reordering these terms changes when it runs.
            forcesOnSelectDirectImmediateForAnnotationSelecting = cur.isForceDirectImmediateDrawOnSelected() && cur.isBitmapLookupTimePredraw() && cur.tempForceProhibitBitmapLookupTimePredraw();
        }

        if(isTextWidgetAnnotation) {
            // Direct input is started later on the UI thread, after this change has finished.
            post(new DirectInputStarter(this, current));
        }

        if(prev != null) {
            try {
                pdf.getActionService().onBlur(prev);

                // Here too, tempRestoreBitmapLookupTimePredraw is reached only after the two
                // preceding checks pass.
                if(prev != null && prev.isForceDirectImmediateDrawOnSelected() && !prev.isBitmapLookupTimePredraw() && prev.tempRestoreBitmapLookupTimePredraw()) {
                    forcesOnSelectDirectImmediateForAnnotationSelecting = true;
                }

                if(LibConfiguration.ENABLE_FORMFIELD_TAP_ACTION && prev instanceof FormFieldWidget && !((FormFieldWidget) prev).getField().isReadOnly() && formListener != null) {
                    final FormFieldWidget formFieldWidget = (FormFieldWidget)prev;
                    FormField formField = formFieldWidget.getField();

                    PDFViewFormEvent formEvent = new PDFViewFormEvent();
                    formEvent.formFieldType = formField.getTypeName();
                    formEvent.formFieldTitle = formField.getTitle();
                    formEvent.annotationIndexInFormField = formFieldWidget.getIndexInField();
                    formEvent.motionEvent = null;

                    if(formListener != null) {
                        formListener.onFormFieldBlured(formEvent);
                    }
                }
            } catch(Exception e) {
                LogUtil.e("handled error - prev", e);
            }
        }

        // A full page swap replaces the lighter redraw request when either annotation's predraw
        // mode was just toggled.
        if(forcesOnSelectDirectImmediateForAnnotationSelecting) {
            renderedPdf.swapRenderPage(getPage(), getZoom(), false);
        } else {
            renderedPdf.requestRendering();
        }

        // A swap happens only when the previous selection was a FreeTextAnnotation and the new one
        // does not take direct text input.
        boolean needSwap = isTextWidgetAnnotationDirectInput && !isTextWidgetAnnotation;
        if(needSwap) {
            if(renderedPdf.isEbookMode()) {
                final RectF bounds = renderedPdf.getBounds();
                // Centres the page horizontally, but the top is half the surface height minus the
                // full page height. For example, a 1080x1920 surface and 800x600 bounds give left
                // 540 - 400 = 140 and top 960 - 600 = 360.
                bounds.offsetTo((renderedSurface.width / 2) - bounds.width() / 2.0F, (renderedSurface.height / 2) - bounds.height());
                updateDirectly(getPage(), getZoom(), bounds);
            } else {
                getAnimationService().startAlignMoveImadiately();
            }
        }
    }

    public final boolean onSelectedAnnotationChanging(AnnotationEvent v) {
        return false;
    }

    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtil.d("## ON SIZE CHANGED");
        super.onSizeChanged(w, h, oldw, oldh);
        invalidateViewForSizeChanged(w, h);
    }


    public final void onStatusChanged(PDFEvent v) {
        // Only page events are handled. dialogShowing, set in onStatusChanging, is reset here.
        if(!v.pageEvented) {
            return;
        }
        dialogShowing = false;

        // Before the first frame, page visibility is not reported here. The first frame reports it
        // itself from page 0.
        if(frameRenderedOnce) {
            if(LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION) {
                notifyPageVisibility(v.prevPage, v.page);
                mediaControlService.onPageChanged(v.prevPage, v.page);
            }

            // Without a valid surface, the page change is reported to the background listener.
            if(!innerView.isValidSurface() && pageChangeInBackgroundListener != null) {
                pageChangeInBackgroundListener.onPageChangeInBackground(v.page);
            }
        }
    }

    public final void onStatusChanging(PDFEvent v) {
        if(!v.pageEvented) {
            return;
        }

        treatAllOverlayForPageChanging(v.page);
        final int prevPage = getPage();
        // dialogShowing is set unless double page viewing is on and the new page is the current
        // page's partner, that is, the same spread.
        if(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() || pdf.getOtherPageInDoublePageView(v.page) != prevPage) {
            dialogShowing = true;
        }
        if(isEdupdf() && dialogShowing) {
            if(auxViewOne != null) {
                auxViewOne.postInvalidate();
            }
            if(auxViewTwo != null) {
                auxViewTwo.postInvalidate();
            }
        }
        if(LibConfiguration.USE_TOP_LAYER_ANNOTATION && dialogShowing && topLayerView != null) {
            topLayerView.postInvalidate();
        }

        if(LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION) {
            final int newPage = v.page;
            // The previous page is always closed, but it is only made invisible when the new page
            // is outside the current spread.
            pdf.getActionService().onPageClosed(prevPage);
            if(pdf.isEdupdf()) {
                refreshPageStickers(prevPage, 1);
            }
            if(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() || pdf.getOtherPageInDoublePageView(newPage) != prevPage) {
                pdf.getActionService().onPageInvisibled(prevPage);
                if(pdf.isEdupdf()) {
                    refreshPageStickers(prevPage, 2);
                }
                // In double page view, the partner of the previous page is made invisible as well,
                // if valid.
                if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                    final int otherPage = pdf.getOtherPageInDoublePageView(prevPage);
                    if(pdf.isValidPage(otherPage)) {
                        pdf.getActionService().onPageInvisibled(otherPage);
                        if(pdf.isEdupdf()) {
                            refreshPageStickers(prevPage, 2);
                        }
                    }
                }
            }
        }
        deactivateContextMenu();
    }

    public final void onTextSearchDisposed(TextSearchEvent v) {
        renderedPdf.requestRendering();
    }

    public final void onTextSearchFinished(TextSearchEvent v) {
        renderedPdf.requestRendering();
    }

    public final void onTextSearchStarted(TextSearchEvent v) {
    }

    public final void onTextSearchedInPage(TextSearchEvent textsearchevent) {
        // Only a hit on the current page needs a redraw.
        if(textsearchevent.page == getPage()) {
            renderedPdf.requestRendering();
        }
    }

    public final void onTextSelectionActivated(TextSelectionEvent textselectionevent) {
        final AnnotationService annotationService = pdf.getAnnotationService();
        annotationService.deselect();

        final ImageSelectionService imageSelectionService = getImageSelectionService();
        imageSelectionService.deselect();
        showAnnotationContextMenu(true);
    }

    @Override
    public final void onTextSelectionDeactivated(TextSelectionEvent v) {
        // This event can arrive after the view has been disposed, when renderedPdf may no longer
        // be usable.
        if(isDisposed()) {
            return;
        }
        renderedPdf.requestRendering();
        deactivateContextMenu();
    }
}
