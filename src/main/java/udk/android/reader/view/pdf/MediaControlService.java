/*
 * Plays the media that PDF annotation actions point to, inside a PDFView: audio and video play
 * views, animated GIFs and zip slideshows, HTML pages, still images and nested PDF documents.
 * executeMultimedia resolves the content URI on a background thread behind a progress dialog, then
 * picks an open* method or playMediaView by content type and screen mode. Playing views sit in
 * three places, each guarded by its own lock: the mediaViews list, a single "main" advanced video
 * in mainMediaHolder, and two nested PDFViews in pdfViewHolder and secondaryPdfHolder. Views are
 * shown in dialogs, through the host's popup listener, or in the overlay stacks. Completion
 * callbacks, page changes and continuous audio mode chain the next annotation through the
 * pendingAnnotation and activeAnnotation fields.
 */
package udk.android.reader.view.pdf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.env.LibConstant;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.reader.pdf.action.ActionCaller;
import udk.android.reader.pdf.action.ActionService;
import udk.android.reader.pdf.action.MediaSubtitleInfo;
import udk.android.reader.pdf.action.PlayableMediaInfo;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.reader.pdf.annotation.RichMediaAnnotation;
import udk.android.reader.pdf.annotation.ScreenAnnotation;
import udk.android.reader.res.DrawingResourceService;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.menu.bottomtoolbar.PDFMediaControlToolbar;
import udk.android.util.AssignChecker;
import udk.android.util.InstanceFactory;
import udk.android.util.LogUtil;
import udk.android.util.StateObject;
import udk.android.util.ThreadUtil;
import udk.android.util.Workable;
import udk.android.widget.media.imageslide.ImageSlideViewEx;

public class MediaControlService {
    /**
     * Host view; its context and size are used for new views and dialogs, toolbars are added to
     * its children, and its dirty-render flag is switched on while videos or nested PDFs are
     * shown.
     */
    PDFView pdfView;
    PDF pdf;

    /**
     * Overlay that holds every non-popup view, each placed by page and rectangle; HTML, slideshow
     * and GIF entries are also keyed by the URI path, so a second open request for the same path
     * can find or skip the existing view.
     */
    OverlayedViewStack overlayStack;
    /**
     * Optional second overlay; when it is non-null, videos and the main advanced video go here
     * instead of into overlayStack.
     */
    private OverlayedViewStack advancedOverlayStack;
    /**
     * May be null; only subtitle-highlighted audio uses it, from the onUpdate callback.
     */
    PlayingTextHighlightService playingTextHighlightService;

    /**
     * Audio and non-advanced video views added by registerMediaView, locked by synchronizing on
     * the list itself. Order matters: findMediaView(null) treats the last entry as the current
     * media.
     */
    List<PDFMediaPlayView> mediaViews;

    /**
     * pdf media 관리
     */
    private StateObject<PDFMediaPlayView> mainMediaHolder;
    /**
     * Nested PDFView opened by openPdfMedia in mode 3 when no main one exists; secondaryPdfHolder
     * takes the next one instead of replacing this one.
     */
    private StateObject<PDFView> pdfViewHolder;
    private StateObject<PDFView> secondaryPdfHolder;

    /**
     * Optional host listener; it is told about position updates, completion and errors, and about
     * stops made by tapping a play view.
     */
    PDFView.MediaPlayStateListener playStateListener;

    /**
     * When true, a completed audio chains to the first playable quiz annotation on the following
     * pages, and page turns can queue the new page's audio through pendingAnnotation.
     */
    boolean continuousAudioPlayMode;
    /**
     * Run by playFirstAudioFromPage when no page from the start page to the last one has a
     * playable quiz annotation, which ends a continuous run.
     */
    Runnable audioCompletedCallback;
    /**
     * Ref numbers of play-only-once annotations that have completed; isPlayedOnce checks it and
     * onMediaFinished adds to it without duplicates.
     */
    List<Integer> playedOnceRefs;

    /**
     * Filled by the onPageChanged worker thread and read in the play view's finish step, which
     * clears it, prepares its page and executes its action.
     */
    MediaAnnotation pendingAnnotation;
    /**
     * Screen annotation to replay after the current view finishes; set only when the same media
     * was stopped while fading out.
     */
    Annotation activeAnnotation;

    /**
     * Set by stopMedia so that a stop made on purpose does not trigger continuous auto-play on the
     * next page; playMediaView clears it for each new playback.
     */
    boolean suppressAutoPlay;

    /**
     * Factories
     */
    private InstanceFactory<PDFMediaPlayView> mediaPlayViewFactory;
    private InstanceFactory<PDFMediaControlToolbar> toolbarFactory;

    /**
     * Constructor
     */
    public MediaControlService(PDFView pdfView, PDF pdf,
                               OverlayedViewStack overlayStack, OverlayedViewStack advancedOverlayStack, PlayingTextHighlightService playingTextHighlightService) {
        this.pdfView = pdfView;
        this.pdf = pdf;
        this.overlayStack = overlayStack;
        this.advancedOverlayStack = advancedOverlayStack;
        this.playingTextHighlightService = playingTextHighlightService;

        // All holders start empty, so every accessor must handle a null value until media has been
        // opened.
        this.mediaViews = new ArrayList<PDFMediaPlayView>();

        this.mainMediaHolder = new StateObject<PDFMediaPlayView>(null);

        this.pdfViewHolder = new StateObject<PDFView>(null);
        this.secondaryPdfHolder = new StateObject<PDFView>(null);

        this.playedOnceRefs = new ArrayList<Integer>();
    }

    /**
     * The nested lock on mainMediaHolder inside isMainMediaActive is re-entrant, so the active
     * check and the isPlaying read happen under one lock hold.
     */
    private boolean isMainMediaPlaying() {
        synchronized (this.mainMediaHolder) {
            return isMainMediaActive() && this.mainMediaHolder.value.isPlaying();
        }
    }

    private boolean isMainMediaPaused() {
        synchronized (this.mainMediaHolder) {
            return isMainMediaActive() && !this.mainMediaHolder.value.isPlaying();
        }
    }

    /**
     * Returns the smallest page among the subtitle infos, or Integer.MIN_VALUE as a marker for a
     * null or empty list. For pages 5, 3 and 7 the result is 3.
     */
    private static int minPageOf(List<MediaSubtitleInfo> mediaSubtitleInfos) {
        int qMinPage = Integer.MIN_VALUE;

        if(mediaSubtitleInfos != null) {
            for (MediaSubtitleInfo msi : mediaSubtitleInfos) {
                if (qMinPage == Integer.MIN_VALUE || msi.getPage() < qMinPage)
                    qMinPage = msi.getPage();
            }
        }

        return qMinPage;
    }

    /**
     * Null-safe URI lookup; returns null when there is no annotation or no action. Unlike
     * executeMultimedia it passes false as the second argument of getMediaContentUri.
     */
    private Uri mediaUriOf(Annotation annotation) {
        if(annotation != null) {
            Action action = annotation.getAction(null);
            if(action != null)
                return action.getMediaContentUri(pdfView.getContext(), false);
        }

        return null;
    }

    /**
     * Stops the list view for the URI (the current one when uri is null) and, with alsoStopMain,
     * the main advanced video. Both set suppressAutoPlay so no auto-play follows. A view is
     * removed only when uiDeactivateMedia(false) returns true. Clearing the reserved
     * after-multimedia actions keeps a queued follow-up from firing after this stop.
     */
    private void stopMedia(Uri uri, boolean alsoStopMain) {
        synchronized (this.mediaViews) {
            if (hasActiveMedia(uri)) {
                suppressAutoPlay = true;

                pdf.getActionService().clearReservedAsAfterMultimedia();

                PDFMediaPlayView mediaView = findMediaView(uri);
                if (mediaView.uiDeactivateMedia(false))
                    removeMediaViewAsync(mediaView);
            }
        }

        if (alsoStopMain) {
            synchronized (this.mainMediaHolder) {
                if (isMainMediaActive()) {
                    suppressAutoPlay = true;

                    if (mainMediaHolder.value.uiDeactivateMedia(false))
                        this.stopMainMedia();
                }
            }
        }
    }

    /**
     * In popup mode (0) a new WebView is always built. In any other mode an overlay entry already
     * keyed by this path means the page is showing, so nothing is done.
     */
    private void openHtmlMedia(Context context, Uri uri, int page, RectF screenRect, int screenMode, final PDFView.OnMediaPopupListener onMediaPopupListener) {
        if (screenMode == 0 || !overlayStack.hasKey(uri.getPath())) {
            WebView wv = new WebView(context);
            // Returning false from shouldOverrideUrlLoading makes the WebView load links itself
            // rather than passing them to another app.
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }

            });
            wv.setHorizontalScrollbarOverlay(true);
            wv.setVerticalScrollbarOverlay(true);

            WebSettings webSettings = wv.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            OverlayedViewInfo ovi = new OverlayedViewInfo(page, screenRect, null, uri.getPath());

            // The URI path is treated as a folder; the page loaded is its index.html.
            wv.loadUrl("file://" + uri.getPath() + File.separator + "index.html");

            if (screenMode == 0) {
                if (onMediaPopupListener != null)
                    onMediaPopupListener.onPopup(wv);
                else {
                    // The popup dialog is a square 90% of the host's shorter side; on a 1080x1920
                    // view that is 972x972 pixels.
                    int size = (int) (Math.min(pdfView.getWidth(), pdfView.getHeight()) * 0.9f);

                    Dialog dlg = new MediaPopupDialog(wv);
                    dlg.show();
                    dlg.getWindow().setLayout(size, size);
                }
            } else
                overlayStack.add(wv, ovi);
        }
    }

    /**
     * Always creates a fresh ImageView with no overlay check. With a popup listener, mode 0 goes
     * to onPopup, mode 1 to onFullScreenStart, and other modes show nothing. Without a listener,
     * only modes 0 and 1 are shown, in a dialog.
     */
    private void openImageMedia(Context context, final Uri uri, int screenMode, final PDFView.OnMediaPopupListener onMediaPopupListener) {
        ImageView iv = new ImageView(context);
        iv.setImageURI(uri);

        if (onMediaPopupListener != null) {
            if (screenMode == 0)
                onMediaPopupListener.onPopup(iv);
            else if (screenMode == 1)
                onMediaPopupListener.onFullScreenStart(iv);

            return;
        } else if (screenMode != 0 && screenMode != 1)
            return;

        final Dialog dlg;

        // Mode 1 uses the full-screen, no-title theme; mode 0 uses the 90%-of-shorter-side square.
        if (screenMode == 1)
            dlg = new MediaPopupDialog(iv, android.R.style.Theme_NoTitleBar_Fullscreen);
        else {
            int size = (int) (Math.min(pdfView.getWidth(), pdfView.getHeight()) * 0.9f);

            dlg = new MediaPopupDialog(iv);
            dlg.getWindow().setLayout(size, size);
        }

        dlg.show();
    }

    /**
     * Shows a zip slideshow or zip animation in a popup, full screen (modes 0 and 1) or an overlay
     * entry (other modes). When isZoomMethodExclusion is true, the caller's normal drawing is
     * turned off at the start, and each end path (finish, overlay stop, failed open, exception)
     * turns it back on, so the two calls always pair up.
     */
    private void openSlideshowZip(Context context, Uri uri, final Action multimedia, final ActionCaller caller, final int contentRef, Integer screenColor, final int rendtionPlayRef, final int rendtionControllerRef, final boolean isZoomMethodExclusion, RectF screenRect, final int screenMode, int repeatCount, final PDFView.OnMediaPopupListener onMediaPopupListener, final int screenRef) {
        // Only popup mode may open the same path twice; in other modes an existing overlay entry
        // for the path blocks a second one.
        if (screenMode == 0 || !overlayStack.hasKey(uri.getPath())) {
            final AnnotationService annotationService = pdf.getAnnotationService();

            ImageSlideViewEx.ControlType playType;

            // A content type ending in "slideshow" gets slide controls; for any other type, toggle
            // controls appear only when the action has a rendition controller.
            if (multimedia.getContentType().endsWith("slideshow"))
                playType = ImageSlideViewEx.ControlType.Slide;
            else
                playType = multimedia.hasRenditionController() ? ImageSlideViewEx.ControlType.Toggle : ImageSlideViewEx.ControlType.None;

            final ImageSlideViewEx issv = new ImageSlideViewEx(context, playType);
            issv.setBackgroundColor(screenColor == null ? 0xFFFFFF : screenColor);

            if (isZoomMethodExclusion)
                annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, true);

            try {
                if (issv.openZip(new FileInputStream(uri.getPath()), repeatCount)) {
                    // Linked rendition animations run only for a positive ref; executeMultimedia
                    // passes 0 for documents that are not isEdupdf, so they never run there.
                    if (rendtionPlayRef > 0)
                        pdfView.invokeLinkedAnimationObject(contentRef, rendtionPlayRef, screenRef);

                    // Poster switching is turned off while the slides play; onMediaFinished
                    // switches it back on.
                    pdf.getAnnotationService().updatePosterSwitching((Annotation) caller, false, false);

                    if (screenMode == 0 || screenMode == 1) {
                        // With a popup listener the listener owns the view. On finish the view is
                        // stopped, the controller animation runs and finish bookkeeping is done;
                        // in full screen the listener is also told full screen is over. The return
                        // skips the dialog path.
                        if (onMediaPopupListener != null) {
                            if (screenMode == 1)
                                onMediaPopupListener.onFullScreenStart(issv);
                            else
                                onMediaPopupListener.onPopup(issv);

                            issv.setOnPlayStateChangeListener(new ImageSlideViewEx.OnPlayStateChangeListener() {
                                @Override
                                public void onChange(int pausedFrameIndex, int frameIndex, boolean finished) {
                                    if (finished) {
                                        issv.stop();

                                        if (rendtionControllerRef > 0)
                                            pdfView.invokeLinkedAnimationObject(contentRef, rendtionControllerRef, 0);

                                        if (isZoomMethodExclusion)
                                            annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, false);

                                        onMediaFinished((Annotation) caller, true, false);

                                        if (screenMode == 1)
                                            onMediaPopupListener.onFullScreenFinish();
                                    }
                                }
                            });

                            return;
                        }

                        int size = 0;
                        final Dialog dlg;

                        // Without a listener a dialog is shown, and the finish callback below
                        // dismisses it along with the other cleanup.
                        if (screenMode == 1)
                            dlg = new MediaPopupDialog(issv, android.R.style.Theme_NoTitleBar_Fullscreen);
                        else {
                            size = (int) (Math.min(pdfView.getWidth(), pdfView.getHeight()) * 0.9f);

                            dlg = new MediaPopupDialog(issv);
                            dlg.getWindow().setLayout(size, size);
                        }

                        dlg.show();

                        issv.setOnPlayStateChangeListener(new ImageSlideViewEx.OnPlayStateChangeListener() {
                            @Override
                            public void onChange(int pausedFrameIndex, int frameIndex, boolean finished) {
                                if (finished) {
                                    issv.stop();
                                    dlg.dismiss();

                                    if (rendtionControllerRef > 0)
                                        pdfView.invokeLinkedAnimationObject(contentRef, rendtionControllerRef, 0);

                                    if (isZoomMethodExclusion)
                                        annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, false);

                                    onMediaFinished((Annotation) caller, true, false);
                                }
                            }
                        });
                    } else {
                        // The Runnable given to the overlay entry stops the slides and restores
                        // the caller's drawing.
                        OverlayedViewInfo ovi = new OverlayedViewInfo(contentRef, screenRect, new Runnable() {
                            @Override
                            public void run() {
                                issv.stop();

                                if (isZoomMethodExclusion)
                                    annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, false);
                            }
                        }, uri.getPath());

                        overlayStack.add(issv, ovi);

                        // In overlay mode finishing does not stop or remove the view; it only runs
                        // the controller animation, restores drawing and does the finish
                        // bookkeeping.
                        issv.setOnPlayStateChangeListener(new ImageSlideViewEx.OnPlayStateChangeListener() {
                            @Override
                            public void onChange(int pausedFrameIndex, int frameIndex, boolean finished) {
                                if (finished) {
                                    if (rendtionControllerRef > 0)
                                        pdfView.invokeLinkedAnimationObject(contentRef, rendtionControllerRef, 0);

                                    if (isZoomMethodExclusion)
                                        annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, false);

                                    onMediaFinished((Annotation) caller, true, false);
                                }
                            }
                        });
                    }
                } else if (isZoomMethodExclusion)
                    annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, false);
            } catch (Exception e) {
                LogUtil.e(e);

                if (isZoomMethodExclusion)
                    annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, false);
            }
        }
    }

    /**
     * Shows an animated GIF the same way as openSlideshowZip, but with toggle or no controls, and
     * no controller animation on finish. Outside popup mode, a GIF already in the overlay under
     * this path is resumed if paused and not opened again.
     */
    private void openAnimatedGif(Context context, Uri uri, final Action multimedia, final ActionCaller caller, final int contentRef, Integer screenColor, final int rendtionPlayRef, final boolean isZoomMethodExclusion, RectF screenRect, final int screenMode, int repeatCount, final PDFView.OnMediaPopupListener onMediaPopupListener, final int screenRef) {
        if (screenMode != 0 && this.overlayStack.hasKey(uri.getPath())) {
            // The cast assumes that anything keyed by this path in the overlay is an
            // ImageSlideViewEx.
            ImageSlideViewEx previousSlideImageView = (ImageSlideViewEx) overlayStack.findByKey(uri.getPath());
            if (previousSlideImageView.isPaused())
                previousSlideImageView.resume();
            return;
        }

        final AnnotationService annotationService = pdf.getAnnotationService();

        final ImageSlideViewEx issv = new ImageSlideViewEx(context, multimedia.hasRenditionController() ? ImageSlideViewEx.ControlType.Toggle : ImageSlideViewEx.ControlType.None);
        issv.setBackgroundColor(screenColor == null ? 0xFFFFFF : screenColor);

        if (isZoomMethodExclusion)
            annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, true);

        try {
            if (issv.openAnimatedGif(new FileInputStream(uri.getPath()), repeatCount)) {
                if (rendtionPlayRef > 0)
                    pdfView.invokeLinkedAnimationObject(contentRef, rendtionPlayRef, screenRef);

                pdf.getAnnotationService().updatePosterSwitching((Annotation) caller, false, false);

                // Popup and full-screen modes go to the listener or a dialog; other modes put the
                // view into the overlay with a stop Runnable, as openSlideshowZip does.
                if (screenMode == 0 || screenMode == 1) {
                    if (onMediaPopupListener != null) {
                        if (screenMode == 0)
                            onMediaPopupListener.onPopup(issv);
                        else if (screenMode == 1)
                            onMediaPopupListener.onFullScreenStart(issv);

                        issv.setOnPlayStateChangeListener(new ImageSlideViewEx.OnPlayStateChangeListener() {
                            @Override
                            public void onChange(int pausedFrameIndex, int frameIndex, boolean finished) {
                                if (finished) {
                                    issv.stop();

                                    if (isZoomMethodExclusion)
                                        annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, false);

                                    onMediaFinished((Annotation) caller, true, false);

                                    if (screenMode == 1)
                                        onMediaPopupListener.onFullScreenFinish();
                                }
                            }
                        });

                        return;
                    }

                    int size = 0;
                    final Dialog dlg;

                    if (screenMode == 1)
                        dlg = new MediaPopupDialog(issv, android.R.style.Theme_NoTitleBar_Fullscreen);
                    else {
                        size = (int) (Math.min(pdfView.getWidth(), pdfView.getHeight()) * 0.9f);

                        dlg = new MediaPopupDialog(issv);
                        dlg.getWindow().setLayout(size, size);
                    }

                    dlg.show();

                    issv.setOnPlayStateChangeListener(new ImageSlideViewEx.OnPlayStateChangeListener() {
                        @Override
                        public void onChange(int pausedFrameIndex, int frameIndex, boolean finished) {
                            if (finished) {
                                issv.stop();
                                dlg.dismiss();

                                if (isZoomMethodExclusion)
                                    annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, false);

                                onMediaFinished((Annotation) caller, true, false);
                            }
                        }
                    });
                } else {
                    OverlayedViewInfo ovi = new OverlayedViewInfo(contentRef, screenRect, new Runnable() {
                        @Override
                        public void run() {
                            issv.stop();

                            if (isZoomMethodExclusion)
                                annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, false);
                        }
                    }, uri.getPath());

                    overlayStack.add(issv, ovi);

                    issv.setOnPlayStateChangeListener(new ImageSlideViewEx.OnPlayStateChangeListener() {
                        @Override
                        public void onChange(int pausedFrameIndex, int frameIndex, boolean finished) {
                            if (finished) {
                                if (isZoomMethodExclusion)
                                    annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, false);

                                onMediaFinished((Annotation) caller, true, false);
                            }
                        }
                    });
                }
            } else if (isZoomMethodExclusion)
                annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, false);
        } catch (Exception e) {
            LogUtil.e(e);

            if (isZoomMethodExclusion)
                annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) caller, true, false);
        }
    }

    /**
     * Starts audio or video in a PDFMediaPlayView. First it decides between stop, resume and a
     * fresh start. It then builds and places the view, works out subtitle start and stop times and
     * fading, starts playback, and hooks callbacks that handle the toolbar, cleanup and chaining
     * to the next annotation.
     */
    private void playMediaView(final Context context, final Action multimedia, final Annotation screenAnnotation, final int contentRef, final RectF screenRect, final Uri mediaUri, final int pageNumber, final int rendtionPlayRef, final int rendtionControllerRef, Integer screenColor, final int screenMode, int repeatCount, final PDFView.OnMediaPopupListener onMediaPopupListener, final int screenRef) {
        final boolean isAudio = multimedia.isAudio();

        // A screenRef of 1 only stops the matching non-advanced media and never starts playback.
        if (screenRef == 1) {
            if (!this.isAdvancedVideo(isAudio) && this.hasActiveMedia(mediaUri)) {
                this.stopMedia(mediaUri, false);
            }

            return;
        }

        // If the same URI is paused and is the current media (the last list view), tapping again
        // resumes it instead of restarting.
        if (!this.isAdvancedVideo(isAudio) && this.isPaused(mediaUri) && mediaUri.equals(this.currentMediaUri(null))) {
            resumeMedia(mediaUri);
            return;
        }

        this.activeAnnotation = null;

        // Playing the same active media again stops it, acting as a toggle. If that media was
        // fading out, its screen annotation is kept in activeAnnotation so the finish step replays
        // it. Only a ScreenAnnotation in an isEdupdf document goes on past this point.
        if (!this.isAdvancedVideo(isAudio) && this.hasActiveMedia(mediaUri)) {
            this.stopMedia(mediaUri, false);

            if (isMediaUseFadeOut(mediaUri) && isMediaInFadeOut(mediaUri))
                this.activeAnnotation = screenAnnotation;

            // only an edupdf screen annotation goes on playing the same media
            if (!(screenAnnotation != null && pdf.isEdupdf() && screenAnnotation instanceof ScreenAnnotation))
                return;
        }

        // Cleared here so that this playback's completion may chain onward unless a later
        // stopMedia sets it again.
        this.suppressAutoPlay = false;

        final boolean isAdvancedMediaControlShow = multimedia.hasRenditionController();

        // Subtitle audio: audio with no rendition controller, text highlighting turned on in the
        // configuration, an isEdupdf document and a ScreenAnnotation. Such a view is hidden, and
        // its start, stop and highlighting are driven by the quiz subtitle infos.
        final boolean isSubtitleAudioMulti = isAudio && !isAdvancedMediaControlShow && LibConfiguration.AUDIO_PLAY_WITH_TEXT_HIGHLIGHT && pdf.isEdupdf() && screenAnnotation instanceof ScreenAnnotation;
        final boolean isPdfFileMode = !isAudio;
        final PDFMediaPlayView pdfMediaPlayView;

        // A factory-made view is set up through update(); otherwise the constructor receives the
        // same values.
        if (mediaPlayViewFactory != null) {
            pdfMediaPlayView = mediaPlayViewFactory.newInstance();
            pdfMediaPlayView.update(contentRef, isPdfFileMode, multimedia.getMediaTitle(), screenAnnotation, screenRect);
        } else
            pdfMediaPlayView = new PDFMediaPlayView(context, contentRef, isPdfFileMode, multimedia.getMediaTitle(), screenAnnotation, screenRect);

        // An explicit screen color overrides the configured highlight color.
        final int subTextHltColor = screenColor==null?LibConfiguration.AUDIO_TEXT_HIGHLIGHT_COLOR:screenColor.intValue();
        final MediaPlayViewControlService mediaControlService;
        // With the advanced toolbar turned on, a MediaPlayViewControlService is attached as the
        // view's control listener and is given the original rectangle; finish detaches it.
        if(LibConfiguration.USE_MEDIA_ADVANCED_CONTROL_TOOLBAR){
        	mediaControlService = new MediaPlayViewControlService();
        } else {
        	mediaControlService = null;
        }
        RectF mediaRect = screenRect;
        if(mediaControlService != null){
        	pdfMediaPlayView.setExPDFMediaPlayViewControlListener(mediaControlService);
        	mediaControlService.setMediaPlayView(pdfMediaPlayView);
        	mediaControlService.setOrignalRect(screenRect);
        }

        if (isSubtitleAudioMulti)
            pdfMediaPlayView.setVisibility(View.INVISIBLE);

        // Under MEDIA_V2, a tap on a playing video (or any media outside isEdupdf) stops it and
        // reports onStop, but only when a playStateListener is set; audio in isEdupdf documents
        // takes no touches at all.
        if(LibConfiguration.MEDIA_V2){
        	if(!isAudio || !pdf.isEdupdf()){
        		pdfMediaPlayView.setOnClickListener(new View.OnClickListener() {
     	        	@Override
     	        	public void onClick(final View v) {
     	        		if (playStateListener != null) {
     	        			if (pdfMediaPlayView.isPlaying()) {
     	        				pdfMediaPlayView.uiDeactivateMedia();
     	        				playStateListener.onStop(pdfMediaPlayView.getCurrentMedia());
     	        			}
     	        		}
     	        	}
     	        });
        	} else {
        		pdfMediaPlayView.setPreventTouch(true);
        	}
        } else if(!isAudio || !pdf.isEdupdf() && LibConfiguration.ADVANCED_MULTIMEDIA_HANDLE){
            pdfMediaPlayView.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(final View v) {
        			if(playStateListener!=null){
        				pdfMediaPlayView.uiDeactivateMedia();
        				playStateListener.onStop(pdfMediaPlayView.getCurrentMedia());
        			}
        		}
        	});
        } else {
        	pdfMediaPlayView.setPreventTouch(true);
        }

        // the highlighted audio plays from a view kept out of sight
        if (LibConfiguration.MEDIA_V2 && isSubtitleAudioMulti)
            mediaRect = new RectF(-10.0F, -10.0F, -8.0F, -8.0F);

        final Dialog dialogMediaView;
        final FrameLayout flMediaLayout;

        // A video in popup mode is wrapped in a FrameLayout so createToolbar can later put its
        // toolbar into that same layout. Clearing FLAG_DIM_BEHIND leaves the page behind the
        // dialog undimmed.
        if (multimedia.isVideo() && screenMode == 0) {
            flMediaLayout = new FrameLayout(context);
            flMediaLayout.addView(pdfMediaPlayView);

            if (onMediaPopupListener != null) {
                onMediaPopupListener.onPopup(flMediaLayout);
                dialogMediaView = null;
            } else {
                dialogMediaView = new MediaPopupDialog(flMediaLayout);
                dialogMediaView.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                int size = (int) (Math.min(pdfView.getWidth(), pdfView.getHeight()) * 0.9f);
                dialogMediaView.getWindow().setLayout(size, size);

                dialogMediaView.show();
            }
        } else {
            flMediaLayout = null;
            dialogMediaView = null;
        }

        // Ordinary media join the mediaViews list. An advanced video replaces the single main
        // view: the previous one is deactivated and removed first. It is added to the advanced
        // overlay if there is one, and not added at all in popup mode.
        if (!isAdvancedVideo(isAudio))
            this.registerMediaView(pdfMediaPlayView, mediaUri, mediaRect, screenMode == 0);
        else {
            final boolean isPopupMode = screenMode == 0;

            synchronized (mainMediaHolder) {
                if (mainMediaHolder.value != null) {
                    mainMediaHolder.value.uiDeactivateMedia();
                    removeMediaView(mainMediaHolder.value);
                }

                OverlayedViewInfo ovi = new OverlayedViewInfo(pdfMediaPlayView.getPage(), mediaRect, null, null);

                if (!isPopupMode)
                    (advancedOverlayStack != null ? advancedOverlayStack : overlayStack).add(pdfMediaPlayView, ovi);

                mainMediaHolder.value = pdfMediaPlayView;
            }

            pdfView.setDirtyRender(true);
        }

        // The holders are final so the listener can read them. Start 0 and stop Integer.MAX_VALUE
        // mean the whole media.
        final StateObject<Integer> startTime = new StateObject<Integer>(Integer.valueOf(0));
        final StateObject<Integer> stopTime = new StateObject<Integer>(Integer.valueOf(Integer.MAX_VALUE));
        final List<MediaSubtitleInfo> quizMediaSubtitleInfos;

        if (isSubtitleAudioMulti) {
            ScreenAnnotation screenAnnons = (ScreenAnnotation) screenAnnotation;

            // More than 500 ms after the annotation's last hit: if the quiz infos span pages
            // starting before this page, playback starts at this page's range and plays once. For
            // infos on pages 3, 4 and 5 and contentRef 4, the smallest page is 3, which is not 4,
            // so playback starts at page 4's rangeFrom. For contentRef 3 it starts at 0.
            if (System.currentTimeMillis() - screenAnnons.getLastHitSuccess() >= 500) {
                quizMediaSubtitleInfos = screenAnnons.getQuizMediaSubtitleInfos();
                if(quizMediaSubtitleInfos != null) {
                    int qMinPage = minPageOf(quizMediaSubtitleInfos);
                    if (qMinPage != Integer.MIN_VALUE && qMinPage != contentRef) {
                        for (MediaSubtitleInfo msi : quizMediaSubtitleInfos) {
                            if (msi.getPage() == contentRef) {
                                startTime.value = msi.getRangeFrom();
                                repeatCount = 1;
                                break;
                            }
                        }
                    }
                }
            } else {
                // Within 500 ms of a hit, playback starts at the hit info's range. It stops at
                // that range's end unless the hit was marked continuous or continuous mode is on.
                // The subtitle list stays null in this case.
                MediaSubtitleInfo msi = screenAnnons.getLastHittedQuizMediaSubtitleInfo();

                if (msi != null) {
                    startTime.value = msi.getRangeFrom();

                    if (!screenAnnons.isLastHittedAsContinuousPlay() && !continuousAudioPlayMode)
                        stopTime.value = msi.getRangeTo();

                    repeatCount = 1;
                }
                quizMediaSubtitleInfos = null;
            }
        } else {
            quizMediaSubtitleInfos = null;
        }

        int fadingDuration = pdf.getAnnotationIntValue(screenAnnotation, "EZPDF_FADING_DURATION", 0);

        String dAction = multimedia.getAdditionalAction();
        // Fading is used only when the annotation gives a positive duration and the action's
        // additional action is empty or anything other than "D"; fade-in and fade-out are then
        // both on.
        boolean useHandleFadeInOut = fadingDuration > 0 && (AssignChecker.isEmpty(dAction) || !dAction.equals("D"));

        if(useHandleFadeInOut){
        	pdfMediaPlayView.setEffectUseFadeIn(useHandleFadeInOut);
        	pdfMediaPlayView.setEffectUseFadeOut(useHandleFadeInOut);
        	pdfMediaPlayView.setEffectFadeDuration(fadingDuration);
        }

        // For subtitle audio the second argument is isVideo(); for all other media it is
        // !isAudio().
        pdfMediaPlayView.playMedia(mediaUri, isSubtitleAudioMulti?multimedia.isVideo():!multimedia.isAudio(), startTime.value, repeatCount);

        pdfMediaPlayView.addListener(new OnMediaEventListener() {
            @Override
            public void onStart(final PDFMediaPlayView mediaPlayView, int milliseconds, boolean isResume) {
                // A resume fires onStart again; returning early keeps the animation, poster and
                // toolbar steps to the first start.
                if (isResume)
                    return;

                if (rendtionPlayRef > 0)
                    pdfView.invokeLinkedAnimationObject(contentRef, rendtionPlayRef, screenRef);

                pdf.getAnnotationService().updatePosterSwitching(screenAnnotation, false, false);

                if (isAdvancedMediaControlShow)
                    createToolbar(context, isAdvancedVideo(isAudio), flMediaLayout);
            }

            @Override
            public void onUpdate(final PDFMediaPlayView mediaPlayView, final int currentPositionMs) {
                // Highlighting runs only once the position has reached the start time and the page
                // is on screen. With a stop time of 12000 ms, the view is deactivated at the first
                // update at or past 12000.
                if (isSubtitleAudioMulti && playingTextHighlightService != null
                        && currentPositionMs >= startTime.value && isShowingPage(pageNumber))
                    playingTextHighlightService.highlight(quizMediaSubtitleInfos, currentPositionMs, subTextHltColor);

                if (currentPositionMs >= stopTime.value)
                    mediaPlayView.uiDeactivateMedia();

                if (playStateListener != null)
                    playStateListener.onUpdate(mediaUri, currentPositionMs, mediaPlayView.getDuration());
            }

            @Override
            public void onCompletion(PDFMediaPlayView mediaPlayView) {
                finish(mediaPlayView, true);

                if (playStateListener != null)
                    playStateListener.onCompleted(mediaUri);
            }

            @Override
            public void onError(final PDFMediaPlayView mediaPlayView, int what, int extra) {
                finish(mediaPlayView, false);

                if (playStateListener != null)
                    playStateListener.onError(mediaUri);
            }

            // Shared by completion and error, in this order: remove the toolbar, dismiss the
            // dialog, detach the control listener, run the controller animation, do the play-once
            // and poster bookkeeping, then remove the view. Chaining comes last: pendingAnnotation
            // wins over activeAnnotation, and auto-play to the next page happens only on
            // completion in continuous mode when no stop set suppressAutoPlay.
            private void finish(PDFMediaPlayView mediaPlayView, boolean completed) {
                if (isAdvancedMediaControlShow)
                    removeToolbar(isAdvancedVideo(isAudio));

                if (dialogMediaView != null)
                    dialogMediaView.dismiss();

                if (mediaControlService != null)
                    mediaPlayView.setExPDFMediaPlayViewControlListener(null);

                if (rendtionControllerRef > 0)
                    pdfView.invokeLinkedAnimationObject(contentRef, rendtionControllerRef, screenRef);

                onMediaFinished(screenAnnotation, completed, continuousAudioPlayMode);

                // The main advanced video goes through removeMediaView, which also clears
                // mainMediaHolder; list views go through removeMediaViewAsync, which drops them
                // from mediaViews.
                if (isAdvancedVideo(isAudio))
                    removeMediaView(mediaPlayView);
                else
                    removeMediaViewAsync(mediaPlayView);

                if (pendingAnnotation != null) {
                    final MediaAnnotation nextAnnotation = pendingAnnotation;
                    pendingAnnotation = null;

                    // The next annotation may lie on another page, so its page is prepared before
                    // its action runs.
                    pdf.preparePageAndExecute(nextAnnotation.getPage(), new Runnable() {
                        @Override
                        public void run() {
                            pdf.getActionService().executeDisposeAction(Action.fromAnnotation(pdf, nextAnnotation, null), null);
                        }
                    });
                } else if (activeAnnotation != null) {
                    Annotation nextAnnotation = activeAnnotation;
                    activeAnnotation = null;

                    pdf.getActionService().executeDisposeAction(Action.fromAnnotation(pdf, nextAnnotation, null), null);
                } else if (completed && continuousAudioPlayMode && !suppressAutoPlay) {
                    playFirstAudioFromPage(pageNumber + 1);
                }
            }
        });

        // The action is disposed once the view and listener hold what they need; the callbacks use
        // only the captured values.
        multimedia.dispose();
    }

    /**
     * Modes 0 to 2 only pass the file to the popup listener and do nothing without one. Mode 3
     * builds a nested PDFView in the overlay. The first nested view goes to pdfViewHolder and
     * later ones replace the one in secondaryPdfHolder. The document opens only after the view has
     * been placed.
     */
    private void openPdfMedia(Uri uri, int page, RectF screenRect, Integer screenColor, int screenMode, PDFView.OnMediaPopupListener onMediaPopupListener) {
        switch (screenMode) {
            case 0: {
                if (onMediaPopupListener != null)
                    onMediaPopupListener.onPDFPopUp(new File(uri.getPath()));

                break;
            }
            case 1: {
                if (onMediaPopupListener != null)
                    onMediaPopupListener.onPDFFullScreen(new File(uri.getPath()));

                break;
            }
            case 2: {
                if (onMediaPopupListener != null)
                    onMediaPopupListener.onPDFHiddenWindow(new File(uri.getPath()));

                break;
            }
            case 3: {
                final String path = uri.getPath();

                // This static flag is switched on for the whole library before the nested view is
                // made, so that each view uses its own configuration service.
                LibConfiguration.USE_MULTIPLE_CONFIGURATION = true;

                final PDFView pdfView = new PDFView(this.pdfView.getContext(), true);

                if (this.pdfView.getMediaPopupListener() != null)
                    pdfView.setOnMediaPopupListener(this.pdfView.getMediaPopupListener());

                pdfView.getPDF().getMultiplConfigurationService().set_ZOOM_MIN_DEFAULT_METHOD(1, false);

                if (screenColor != null)
                    pdfView.getPDF().getMultiplConfigurationService().setDefaultBackgroundColor24(screenColor, false);

                if(mainPdfView() == null) {
                	synchronized (pdfViewHolder) {
                        if (pdfViewHolder.value != null)
                            this.closeDocumentView(pdfViewHolder.value);

                        OverlayedViewInfo ovi = new OverlayedViewInfo(page, screenRect, null, null);
                        this.overlayStack.add(pdfView, ovi);
                        pdfViewHolder.value = pdfView;
                    }
                } else {
                	synchronized(secondaryPdfHolder){
    					if(secondaryPdfHolder.value != null)
    						this.removeSecondaryPdf(secondaryPdfHolder.value);

						OverlayedViewInfo ovi = new OverlayedViewInfo(page, screenRect, null, null);
                        this.overlayStack.add(pdfView, ovi);
    					secondaryPdfHolder.value = pdfView;
                	}
                }
                // The host must render continuously while a nested PDF sits over it;
                // closeDocumentView and removeSecondaryPdf turn the flag off again.
                this.pdfView.setDirtyRender(true);

                pdfView.openPDF(path, 0);

                break;
            }
            default:
                break;
        }
    }

    /**
     * Adds the annotation's ref to playedOnceRefs only on completion, when the play-only-once
     * annotation flag is set and the ref is not already there. A ScreenAnnotation finishing in
     * continuous play is never added, so continuous runs can replay it. Poster switching is
     * restored in every case.
     */
    void onMediaFinished(Annotation annotation, boolean completed, boolean continuousPlay) {
        if (completed && pdf.getAnnotationBooleanValue(annotation, "EZPDF_PLAY_ONLYONCE", false)
                && (!(annotation instanceof ScreenAnnotation) || !continuousPlay)
                && !playedOnceRefs.contains(annotation.getRefNo()))
            playedOnceRefs.add(Integer.valueOf(annotation.getRefNo()));

        pdf.getAnnotationService().updatePosterSwitching(annotation, true, completed);
    }

    /**
     * A view already registered for the same URI is deactivated and removed first. When lookup by
     * URI is off, findMediaView returns the last view, so the last view is replaced whatever its
     * URI. Popup views stay out of the overlays but still join the list.
     */
    private void registerMediaView(PDFMediaPlayView mediaView, Uri mediaUri, RectF screenRect, boolean inPopup) {
        synchronized (this.mediaViews) {
            PDFMediaPlayView findMediaView = this.findMediaView(mediaUri);
            if (findMediaView != null) {
                findMediaView.uiDeactivateMedia();
                this.removeMediaViewAsync(findMediaView);
            }

            OverlayedViewInfo ovi = new OverlayedViewInfo(mediaView.getPage(), screenRect, null, null);

            if (!inPopup)
                (mediaView.isVideo() && advancedOverlayStack != null ? advancedOverlayStack : overlayStack).add(mediaView, ovi);

            mediaViews.add(mediaView);
        }

        if (mediaView.isVideo())
            pdfView.setDirtyRender(true);
    }

    /**
     * Runs on the UI thread. The holder is cleared only if it still points at this view, and
     * closePDF is posted to run after the current UI work. Overlay removal and turning off dirty
     * render happen in every case.
     */
    private void closeDocumentView(final PDFView documentView) {
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (pdfViewHolder) {
                    if (documentView != null && documentView == pdfViewHolder.value) {
                        final PDFView mainPdfView = pdfViewHolder.value;
                        pdfViewHolder.value = null;
                        pdfView.post(new Runnable() {
                            @Override
                            public void run() {
                                mainPdfView.closePDF();
                            }
                        });
                    }
                }

                overlayStack.remove(documentView);
                pdfView.setDirtyRender(false);
            }
        });
    }

    /**
     * In double-page viewing both pages are mapped to the left page of their spread before
     * comparing, so either side of the current spread counts as showing. Otherwise the page must
     * equal the current page.
     */
    private boolean isShowingPage(int page) {
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            int currentPage = pdf.getPage();
            return (!pdf.isLeftInDoublePageView(page) ? pdf.getOtherPageInDoublePageView(page) : page)
                    == (!pdf.isLeftInDoublePageView(currentPage) ? pdf.getOtherPageInDoublePageView(currentPage) : currentPage);
        }

        return page == pdf.getPage();
    }

    /**
     * Returns false when the command was fully handled here (pause or close), so executeMultimedia
     * stops. For a GIF already in the overlay, pause and close act on that view. For other media
     * whose URI matches the current active media, close stops it and pause pauses it. Everything
     * else returns true.
     */
    private boolean isSlideOrGifAction(final Action action, String additionalAction, final Uri mediaUri, String mediaType) {
        if (isSupportedMimeType(mediaType)) {
            if ("image/gif".equals(mediaType)) {
                View view = overlayStack.findByKey(mediaUri.getPath());
                if (view != null && view instanceof ImageSlideViewEx) {
                    if ("multimedia_pause".equals(additionalAction)) {
                        ((ImageSlideViewEx) view).pause();
                        return false;
                    } else if ("multimedia_close".equals(additionalAction)) {
                        ((ImageSlideViewEx) view).stop();
                        return false;
                    }
                }
            }
        } else if (!this.continuousAudioPlayMode || action.getAdditionalAction() != "PO" || action.getAdditionalAction() != "PV" || action.getAdditionalAction() != "PC" || action.getAdditionalAction() != "PI") {
            Uri currentMediaUri = hasActiveMedia(mediaUri) ? currentMediaUri(mediaUri) : null;
            if (currentMediaUri != null && mediaUri.toString().equals(currentMediaUri.toString())) {
                if ("multimedia_close".equals(additionalAction)) {
                    final Runnable _stopAllMedia = new Runnable() {
                        @Override
                        public void run() {
                            stopMediaFor(mediaUri);
                        }
                    };
                    String __step = action.getAdditionalAction();
                    // For the "PI" and "PC" additional actions, a worker thread checks every 100
                    // ms until the fade-out ends and then stops the media on the UI thread. An
                    // interrupt ends the wait without stopping.
                    if (!"PI".equals(__step) && !"PC".equals(__step)) {
                        _stopAllMedia.run();
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                while (isMediaInFadeOut(mediaUri)) {
                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        return;
                                    }
                                }
                                ThreadUtil.checkAndRunOnUiThread(_stopAllMedia);
                            }
                        }.start();
                    }

                    return false;
                } else if ("multimedia_pause".equals(additionalAction)) {
                    if (isPlaying(mediaUri))
                        pauseMedia(mediaUri);

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Non-screen, non-rich-media annotations, annotations with auto-play turned off, and all
     * annotations outside continuous mode are checked against playedOnceRefs. Screen and
     * rich-media annotations in continuous mode with auto-play allowed are never treated as
     * played.
     */
    private boolean isPlayedOnce(Annotation annotation) {
        if (!(annotation instanceof ScreenAnnotation) && !(annotation instanceof RichMediaAnnotation)
                || pdf.getAnnotationBooleanValue(annotation, "EZPDF_DISABLE_AUTOPLAY", false) || !continuousAudioPlayMode)
            return playedOnceRefs.contains(annotation.getRefNo());

        return false;
    }

    /**
     * When the current and next screen annotations share the same media URI, the current view is
     * moved to the next page's subtitle range instead of restarting. The view is seeked, given the
     * new page, title and annotation, and moved to that page in its overlay. A start of 0 means no
     * range was found, and the result is false. A non-zero start returns true even if no view
     * exists.
     */
    private boolean isQuizPlayable(Annotation currentAnnotation, Annotation nextAnnotation, int pageNumber) {
        if (currentAnnotation instanceof ScreenAnnotation && nextAnnotation instanceof ScreenAnnotation) {
            Uri currentUri = mediaUriOf(currentAnnotation);
            Uri nextUri = mediaUriOf(nextAnnotation);

            if (currentUri != null && nextUri != null && currentUri.equals(nextUri)) {
                int start = 0;
                List<MediaSubtitleInfo> msiList = ((ScreenAnnotation) nextAnnotation).getQuizMediaSubtitleInfos();
                if (AssignChecker.isAssigned(msiList)) {
                    for (MediaSubtitleInfo msi : msiList) {
                        if (msi.getPage() == pageNumber) {
                            start = msi.getRangeFrom();
                            break;
                        }
                    }
                }

                if (start != 0) {
                    PDFMediaPlayView mediaView = findMediaView(null);

                    if (mediaView != null) {
                        mediaView.seekTo(start);
                        mediaView.update(pageNumber, nextAnnotation.getAction(null).getMediaTitle(), nextAnnotation);

                        if (mediaView.isVideo() && advancedOverlayStack != null)
                            advancedOverlayStack.updatePage(mediaView, pageNumber);
                        else
                            overlayStack.updatePage(mediaView, pageNumber);
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the first playable quiz screen annotation on the page, or null when the list is
     * empty or unassigned.
     */
    private MediaAnnotation firstQuizAnnotation(int pageNumber) {
        List<MediaAnnotation> quizList = pdf.getActionService().getPlayableQuizScreenAnnotationList(pageNumber);
        if(AssignChecker.isAssigned(quizList))
            return quizList.get(0);

        return null;
    }

    /**
     * Used for the main advanced video. It removes the view from whichever overlay holds it,
     * deactivates it if it is still active, and clears mainMediaHolder. It never touches
     * mediaViews. Dirty render goes off only when no nested PDF remains.
     */
    private void removeMediaView(final View mediaView) {
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(overlayStack.contains(mediaView)) {
                    overlayStack.remove(mediaView);
                } else if(advancedOverlayStack != null && advancedOverlayStack.contains(mediaView)) {
                    advancedOverlayStack.remove(mediaView);
                }
                synchronized (mainMediaHolder) {
                    if(mediaView != null && mediaView == mainMediaHolder.value){
                		if(mainMediaHolder.value.isMediaActivated()){
							mainMediaHolder.value.uiDeactivateMedia();
						}

                    	mainMediaHolder.value = null;
                    }
                }
                if (mainPdfView() == null && secondaryPdfView() == null)
                    pdfView.setDirtyRender(false);
            }
        });
    }

    /**
     * Unlike closeDocumentView, this closes the secondary PDF directly on the UI thread rather
     * than posting the close. Dirty render goes off even if a main nested PDF or a video is still
     * shown.
     */
    private void removeSecondaryPdf(final PDFView documentView) {
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                overlayStack.remove(documentView);

                synchronized (secondaryPdfHolder) {
                    if(documentView != null && documentView == secondaryPdfHolder.value){
                    	secondaryPdfHolder.value.closePDF();
                    	secondaryPdfHolder.value = null;
                    }
                }
                pdfView.setDirtyRender(false);
            }
        });
    }

    /**
     * These types are shown by the open* methods rather than a play view. Any type starting with
     * "image" also counts. A null or empty type is unsupported.
     */
    private static boolean isSupportedMimeType(String mimeType) {
        if (AssignChecker.isEmpty(mimeType))
            return false;

        return AssignChecker.inSilently(mimeType, new String[]{
                "image/gif",
                "application/vnd.ezpdf.zip-slideshow",
                "application/vnd.ezpdf.zip-animation",
                "application/vnd.ezpdf.zip-html",
                "application/pdf"
        }) || mimeType.startsWith("image");
    }

    /**
     * Pauses both the list view for the URI and the main advanced video. With a null URI the list
     * view is the current, last one.
     */
    private void pauseMedia(Uri mediaUri) {
        synchronized (this.mediaViews) {
            if (this.isPlaying(mediaUri))
                this.findMediaView(mediaUri).pauseMedia();
        }

        synchronized (this.mainMediaHolder) {
            if (isMainMediaPlaying())
                this.mainMediaHolder.value.pauseMedia();
        }
    }

    /**
     * Mirrors pauseMedia: resumes the list view and the main advanced video, but each only if it
     * is paused.
     */
    private void resumeMedia(Uri mediaUri) {
        synchronized (this.mediaViews) {
            if (this.isPaused(mediaUri))
                this.findMediaView(mediaUri).resumeMedia();
        }

        synchronized (this.mainMediaHolder) {
            if (isMainMediaPaused())
                this.mainMediaHolder.value.resumeMedia();
        }
    }

    /**
     * False when no active view exists for the URI; otherwise it asks that view.
     */
    private boolean isMediaInFadeOut(Uri mediaUri) {
        synchronized (this.mediaViews) {
            if (this.hasActiveMedia(mediaUri))
                return this.findMediaView(mediaUri).isMediaInFadeOut();

            return false;
        }
    }

    private boolean isMediaUseFadeOut(Uri mediaUri) {
        synchronized (this.mediaViews) {
            if (this.hasActiveMedia(mediaUri))
                return this.findMediaView(mediaUri).isMediaUseFadeOut();

            return false;
        }
    }

    /**
     * Annotation of the current (last) list view, or null when the list is empty.
     */
    private Annotation currentAnnotation() {
        synchronized (this.mediaViews) {
            PDFMediaPlayView mediaView = this.findMediaView(null);
            return mediaView != null ? mediaView.getAnnotation() : null;
        }
    }

    private String mainTitle() {
        synchronized (this.mainMediaHolder) {
            return this.mainMediaHolder.value != null ? this.mainMediaHolder.value.getTitle() : null;
        }
    }

    /**
     * Page of the main advanced video, or 0 when there is none.
     */
    private int mainPage() {
        synchronized (this.mainMediaHolder) {
            return this.mainMediaHolder.value != null ? this.mainMediaHolder.value.getPage() : 0;
        }
    }

    /**
     * At most one toolbar of each kind exists, because the old one with the same id is removed
     * first. The standard toolbar binds to the current list view; the advanced one binds to the
     * main video and is always marked as video. Placement: inside the given popup layout; appended
     * to pdfView for factory-made toolbars; otherwise just above the overlay stack in pdfView's
     * child order, with the default padding as bottom margin.
     */
    final PDFMediaControlToolbar createToolbar(Context context, boolean advanced, FrameLayout layout) {
        removeToolbar(advanced);

        PDFMediaControlToolbar toolbar;
        if (getInstanceFactoryForMediaControlToolbar() != null)
            toolbar = getInstanceFactoryForMediaControlToolbar().newInstance();
        else
            toolbar = new PDFMediaControlToolbar(context);

        if (!advanced)
            toolbar.initFor(pdfView, findMediaView(null), currentTitle(), currentPage(), isCurrentVideo());
        else
            toolbar.initFor(pdfView, mainMediaView(), mainTitle(), mainPage(), true);

        toolbar.setId(advanced ? LibConstant.ID_INDEPENDENT_ADVANCED_MEDIA_CONTROL_TOOLBAR_IN_PDFVIEW
                : LibConstant.ID_INDEPENDENT_MEDIA_CONTROL_TOOLBAR_IN_PDFVIEW);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        if (layout != null)
            layout.addView(toolbar, params);
        else if (getInstanceFactoryForMediaControlToolbar() != null)
            pdfView.addView(toolbar, params);
        else {
            params.bottomMargin = DrawingResourceService.getInstance().getSizePxDefaultPadding(context);
            // Inserting at the overlay's index plus one draws the toolbar above the advanced
            // overlay when there is one, otherwise above overlayStack.
            pdfView.addView(toolbar, pdfView.indexOfChild(advancedOverlayStack == null ? overlayStack : advancedOverlayStack) + 1, params);
        }

        return toolbar;
    }

    /**
     * Removes by id, so only a toolbar created by createToolbar for the same kind is affected;
     * nothing happens when none is present.
     */
    final void removeToolbar(boolean advanced) {
        View view = pdfView.findViewById(advanced ? LibConstant.ID_INDEPENDENT_ADVANCED_MEDIA_CONTROL_TOOLBAR_IN_PDFVIEW
                : LibConstant.ID_INDEPENDENT_MEDIA_CONTROL_TOOLBAR_IN_PDFVIEW);
        if (view != null)
            pdfView.removeView(view);
    }

    /**
     * Main entry for multimedia actions. Non-multimedia actions and Flash content are rejected up
     * front. The media URI is resolved in the background, preferring the action of the caller
     * page's screen annotation. Then, on completion, the pause and close commands, page visibility
     * and play-once checks run before the play command is dispatched by content type.
     */
    final void executeMultimedia(final Action action, final String command, final int screenRef) {
        if (!action.isMultimedia())
            return;

        final Context context = pdfView.getContext();
        pdf.getAnnotationService();
        final ActionCaller caller = action.getCaller();
        final int page = caller.getPage();
        final Integer screenColor = action.getScreenColor();
        final int screenMode = action.getScreenMode();
        final int repeatCount = action.getRenditionRepeatCount();
        final String contentType = action.getContentType();
        // Linked rendition animations exist only for isEdupdf documents; elsewhere both refs are
        // 0, and every animation call is guarded by a ref above 0.
        final int rendtionPlayRef = !pdf.isEdupdf() ? 0 : action.getRenditionAnimationRef(false);
        final int rendtionControllerRef = !pdf.isEdupdf() ? 0 : action.getRenditionAnimationRef(true);
        final PDFView.OnMediaPopupListener listener = pdfView.getMediaPopupListener();

        if ("application/x-shockwave-flash".equals(contentType)) {
            new AlertDialog.Builder(context).setTitle(Message.NOTIFY).setMessage(Message.FLASH_IS_NOT_SUPPORTED)
                    .setPositiveButton(Message.CONFIRM, null).show();
            return;
        }

        final StateObject<Uri> mediaUriHolder = new StateObject<>();
        ThreadUtil.uiBackgroundExecuteWithProgressDialog(context, Message.PROCESSING, new Runnable() {
            @Override
            public void run() {
                Action mediaAction = action;
                Annotation screen = mediaAction.getScreen(page);
                if (screen != null) {
                    Action screenAction = Action.fromAnnotation(pdf, screen, null);
                    if (screenAction != null)
                        mediaAction = screenAction;
                }
                mediaUriHolder.value = mediaAction.getMediaContentUri(context, true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                Uri mediaUri = mediaUriHolder.value;
                // A null URI means the content could not be resolved, and nothing is shown.
                if (mediaUri == null)
                    return;

                if (!isSlideOrGifAction(action, command, mediaUri, contentType))
                    return;

                int callerPage = caller.getPage();
                boolean notCurrentPage = callerPage != pdf.getPage();
                boolean notOtherPage = !(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                        && callerPage == pdf.getOtherPageInDoublePageView(pdf.getPage()));
                // Actions are ignored unless the caller's page is the current page, or, in
                // double-page viewing, the other page of the current spread.
                if (notCurrentPage && notOtherPage)
                    return;

                Annotation screen = action.getScreen(callerPage);
                if (screen == null)
                    return;

                if (isPlayedOnce(screen))
                    return;

                RectF screenRect = screen.area(1.0F);
                // The caller's normal drawing is hidden during playback only for a MediaAnnotation
                // caller with no screen color outside popup mode.
                boolean isZoomMethodExclusion = screenColor == null && caller instanceof MediaAnnotation && screenMode != 0;

                // Commands other than "multimedia_play" that reach this point do nothing; pause
                // and close were already handled by isSlideOrGifAction.
                if ("multimedia_play".equals(command)) {
                    if (isSupportedMimeType(contentType)) {
                        if ("image/gif".equals(contentType)) {
                            openAnimatedGif(context, mediaUri, action, caller, page, screenColor, rendtionPlayRef, isZoomMethodExclusion, screenRect, screenMode, repeatCount, listener, screenRef);
                            return;
                        }
                        if ("application/vnd.ezpdf.zip-slideshow".equals(contentType)
                                || "application/vnd.ezpdf.zip-animation".equals(contentType)) {
                            openSlideshowZip(context, mediaUri, action, caller, page, screenColor, rendtionPlayRef, rendtionControllerRef, isZoomMethodExclusion, screenRect, screenMode, repeatCount, listener, screenRef);
                            return;
                        }
                        if ("application/vnd.ezpdf.zip-html".equals(contentType)) {
                            openHtmlMedia(context, mediaUri, page, screenRect, screenMode, listener);
                            return;
                        }
                        if (AssignChecker.isAssigned(contentType) && contentType.startsWith("image")) {
                            openImageMedia(context, mediaUri, screenMode, listener);
                            return;
                        }
                        if ("application/pdf".equals(contentType)) {
                            openPdfMedia(mediaUri, page, screenRect, screenColor, screenMode, listener);
                            return;
                        }
                    } else {
                        if (screenMode == 1 && !action.isAudio()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(mediaUri, "video/*");
                            context.startActivity(intent);
                            return;
                        }
                        playMediaView(context, action, screen, callerPage, screenRect, mediaUri, page, rendtionPlayRef, rendtionControllerRef, screenColor, screenMode, repeatCount, listener, screenRef);
                    }
                }
            }
        });
    }

    final void setMediaPlayStateListener(PDFView.MediaPlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    /**
     * Checks the list view for the URI (the last view when the URI is null or lookup by URI is
     * off) and ignores the main advanced video.
     */
    final boolean hasActiveMedia(Uri mediaUri) {
        synchronized (this.mediaViews) {
            PDFMediaPlayView mediaView = this.findMediaView(mediaUri);
            return mediaView != null && mediaView.isMediaActivated();
        }
    }

    final void pauseCurrentMedia() {
        this.pauseMedia(null);
    }

    final void resumeCurrentMedia() {
        this.resumeMedia(null);
    }

    /**
     * Reads the repeat flag of the current list view, or false when none is active.
     */
    final boolean isRepeat() {
        synchronized (this.mediaViews) {
            if (!this.hasActiveMedia(null))
                return false;

            return this.findMediaView(null).isRepeat();
        }
    }

    final void seekTo(int milliseconds) {
        synchronized (this.mediaViews) {
            if (this.hasActiveMedia(null))
                this.findMediaView(null).seekTo(milliseconds);
        }
    }

    /**
     * The current list view's duration and position read as 0 when no view is active.
     */
    final int currentDuration() {
        synchronized (this.mediaViews) {
            if (!this.hasActiveMedia(null))
                return 0;

            return this.findMediaView(null).getDuration();
        }
    }

    final int currentPosition() {
        synchronized (this.mediaViews) {
            if (!this.hasActiveMedia(null))
                return 0;

            return this.findMediaView(null).getCurrentPosition();
        }
    }

    /**
     * The title and page accessors look at the last list view even when it is no longer active,
     * returning null or 0 only when the list is empty.
     */
    final String currentTitle() {
        synchronized (this.mediaViews) {
            PDFMediaPlayView mediaView = this.findMediaView(null);
            return mediaView != null ? mediaView.getTitle() : null;
        }
    }

    final int currentPage() {
        synchronized (this.mediaViews) {
            PDFMediaPlayView mediaView = this.findMediaView(null);
            return mediaView != null ? mediaView.getPage() : 0;
        }
    }

    final boolean isCurrentVideo() {
        synchronized (this.mediaViews) {
            PDFMediaPlayView mediaView = this.findMediaView(null);
            return mediaView != null ? mediaView.isVideo() : false;
        }
    }

    /**
     * Passing false leaves the main advanced video playing.
     */
    final void stopCurrentMedia() {
        this.stopMedia(null, false);
    }

    /**
     * Repeat can be changed only outside isEdupdf documents, and only while a list view is active.
     */
    final void setRepeat(boolean repeat) {
        synchronized (this.mediaViews) {
            if (this.hasActiveMedia(null) && !pdf.isEdupdf())
                this.findMediaView(null).setRepeat(repeat);
        }
    }

    final PDFMediaPlayView currentMediaView() {
        return this.findMediaView(null);
    }

    /**
     * Reads the holder without taking its lock, so a concurrent replace may be seen late.
     */
    final PDFMediaPlayView mainMediaView() {
        return this.mainMediaHolder.value;
    }

    /**
     * Each removal is posted to the UI thread, so the list is actually emptied later, not by the
     * time this returns.
     */
    final void removeAllMediaViews() {
        synchronized (this.mediaViews) {
            if (mediaViews != null && mediaViews.size() > 0) {
                for (int i = mediaViews.size() - 1; i >= 0; i--)
                    removeMediaViewAsync(mediaViews.get(i));
            }
        }
    }

    /**
     * On the UI thread, the view is taken out of whichever overlay holds it, deactivated if still
     * active, and dropped from mediaViews. Dirty render is turned off only when no nested PDF and
     * no main video remain.
     */
    final void removeMediaViewAsync(final View mediaView) {
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overlayStack.contains(mediaView)) {
                    overlayStack.remove(mediaView);
                } else if (advancedOverlayStack != null && advancedOverlayStack.contains(mediaView)) {
                    advancedOverlayStack.remove(mediaView);
                }
                synchronized (mediaViews) {
                    if (mediaView != null && mediaViews.contains(mediaView)) {
                        PDFMediaPlayView view = mediaViews.get(mediaViews.indexOf(mediaView));
                        if (view.isMediaActivated())
                            view.uiDeactivateMedia();

                        mediaViews.remove(mediaView);
                    }
                }
                if (mainPdfView() == null && secondaryPdfView() == null && mainMediaView() == null)
                    pdfView.setDirtyRender(false);
            }
        });
    }

    /**
     * Removal runs through removeMediaView, which also clears the holder on the UI thread.
     */
    final void stopMainMedia() {
        synchronized (mainMediaHolder) {
            if (mainMediaHolder.value != null)
                this.removeMediaView(mainMediaHolder.value);
        }
    }

    final PDFView mainPdfView() {
        return this.pdfViewHolder.value;
    }

    /**
     * Closing is handed to closeDocumentView, which clears the holder only if it still holds the
     * same view.
     */
    final void closeMainPdf() {
    	synchronized (pdfViewHolder) {
    		if(pdfViewHolder.value != null)
    			this.closeDocumentView(pdfViewHolder.value);
    	}
    }

    final PDFView secondaryPdfView() {
        return this.secondaryPdfHolder.value;
    }

    final void closeSecondaryPdf() {
    	synchronized (secondaryPdfHolder) {
    		if(secondaryPdfHolder.value != null)
    			this.removeSecondaryPdf(secondaryPdfHolder.value);
    	}
    }

    /**
     * With ADVANCED_VIDEO_HANDLE on, every non-audio media is an advanced video, handled through
     * mainMediaHolder instead of the mediaViews list.
     */
    public boolean isAdvancedVideo(boolean audio) {
        return LibConfiguration.ADVANCED_VIDEO_HANDLE && !audio;
    }

    /**
     * The media URI of the active view found for the given URI, or null when none is active.
     */
    final Uri currentMediaUri(Uri uri) {
        synchronized (this.mediaViews) {
            if (!this.hasActiveMedia(uri))
                return null;

            return this.findMediaView(uri).getCurrentMedia();
        }
    }

    final boolean isPlaying(Uri mediaUri) {
        synchronized (this.mediaViews) {
            return this.hasActiveMedia(mediaUri) && this.findMediaView(mediaUri).isPlaying();
        }
    }

    final boolean isPaused(Uri mediaUri) {
        synchronized (this.mediaViews) {
            return this.hasActiveMedia(mediaUri) && !this.findMediaView(mediaUri).isPlaying();
        }
    }

    /**
     * True only when the current (last) list view is active and is a video; the main advanced
     * video does not count.
     */
    final boolean isVideoPlaying() {
        synchronized (this.mediaViews) {
            return this.hasActiveMedia(null) && this.findMediaView(null).isVideo();
        }
    }

    final boolean isMainMediaActive() {
        synchronized (this.mainMediaHolder) {
            return this.mainMediaHolder.value != null && this.mainMediaHolder.value.isMediaActivated();
        }
    }

    final boolean isMainPdfOpened() {
        synchronized (this.pdfViewHolder) {
            return this.pdfViewHolder.value != null && this.pdfViewHolder.value.isOpened();
        }
    }

    final boolean isSecondaryPdfOpened() {
        synchronized (this.secondaryPdfHolder) {
            return this.secondaryPdfHolder.value != null && this.secondaryPdfHolder.value.isOpened();
        }
    }

    /**
     * Takes no lock; the callers hold the mediaViews lock. With USE_MULTIPLE_SOUND_HANDLE on and a
     * URI given, it returns the first view whose current media equals the URI, or null. Otherwise
     * it returns the last view whatever the URI: for a list [A, B] and A's URI with the flag off,
     * the result is B.
     */
    final PDFMediaPlayView findMediaView(Uri uri) {
        List<PDFMediaPlayView> mediaViews = this.mediaViews;
        if (mediaViews != null && mediaViews.size() > 0) {
            if (LibConfiguration.USE_MULTIPLE_SOUND_HANDLE && uri != null) {
                for (PDFMediaPlayView mv : this.mediaViews) {
                    if (mv.getCurrentMedia() != null && mv.getCurrentMedia().equals(uri)) {
                        return mv;
                    }
                }
            } else {
                return this.mediaViews.get(this.mediaViews.size() - 1);
            }
        }

        return null;
    }

    /**
     * Runs only under MEDIA_V2 in continuous mode while a list view is active. Moving to the other
     * page of the same spread is ignored. A worker thread looks for the first quiz annotation on
     * the new spread, left page first. If the current view cannot simply seek to it, the
     * annotation is queued as pending and the current media is stopped, so the view's finish step
     * plays it.
     */
    final void onPageChanged(final int oldP, final int newP) {
        if (LibConfiguration.MEDIA_V2 && this.continuousAudioPlayMode && this.hasActiveMedia(null)) {
            if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()){
                if(pdf.getOtherPageInDoublePageView(newP) == oldP){
                    return;
                }
            }

            final Annotation currentMA = this.currentAnnotation();
            // Goes on when there is no current annotation, or when auto-play is allowed and the
            // current annotation is on neither the new page nor its spread partner.
            if ((currentMA == null || !pdf.getAnnotationBooleanValue(currentMA, "EZPDF_DISABLE_AUTOPLAY", false)
                    && currentMA.getPage() != newP
                    && ((!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() || currentMA.getPage() != pdf.getOtherPageInDoublePageView(newP))))) {
                new Thread() {
                    @Override
                    public void run() {
                        MediaAnnotation qma = null;

                        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                            int pos = pdf.isLeftInDoublePageView(newP) ? newP : pdf.getOtherPageInDoublePageView(newP);

                            qma = firstQuizAnnotation(pos);

                            if (qma == null) {
                                pos = pdf.getOtherPageInDoublePageView(pos);

                                // In a spread at the end of the document the partner page may not
                                // exist, so it is checked before the lookup.
                                if (pdf.isValidPage(pos))
                                    qma = firstQuizAnnotation(pos);
                            }
                        } else
                            qma = firstQuizAnnotation(newP);

                        if (qma != null && !isQuizPlayable(currentMA, qma, newP)) {
                            pendingAnnotation = qma;

							if (hasPendingMultimedia())
								stopMediaAndScreens();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * The page is read before hopping to the UI thread; changed is compared against it to ignore
     * moves within a spread. With nothing active, all overlays are cleared and everything is
     * closed. Otherwise the configuration picks the policy: close all, MEDIA_V2 (keep views, hide
     * those off the new page), or the advanced-handle variant.
     */
    final void onPageChange(final int changed) {
        final int page = pdf.getPage();

        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!hasActiveMedia(null) && !isMainMediaActive() && !isMainPdfOpened() && !isSecondaryPdfOpened()) {
                    overlayStack.clear();

                    if (advancedOverlayStack != null)
                        advancedOverlayStack.clear();

                    removeAllMediaViews();

                    stopMainMedia();
                    closeMainPdf();
                    closeSecondaryPdf();
                } else if (!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() || pdf.getOtherPageInDoublePageView(page) != changed) {
                    if(LibConfiguration.MEDIA_ALL_CLOSE_WHEN_PAGE_CHNAGE){
                    	overlayStack.clear();

                        if (advancedOverlayStack != null)
                            advancedOverlayStack.clear();
                    } else if(LibConfiguration.MEDIA_V2) {
						boolean request = false;
						boolean visible = false;

						if(LibConfiguration.ADVANCED_VIDEO_HANDLE) {
							List<View> views = new ArrayList<View>();

							synchronized (mainMediaHolder) {
								PDFMediaPlayView mv = mainMediaView();
								if (mv != null) {
									// Videos are deactivated and taken out of their overlay but
									// kept in the views list. clearExceptViews then clears the
									// rest of overlayStack, and each kept view is shown only if it
									// belongs to the changed page.
									stopVideoView(mv);
									views.add(mv);
								}
							}

							synchronized (mediaViews) {
								PDFMediaPlayView mv = currentMediaView();
								if (mv != null) {
									stopVideoView(mv);
									views.add(mv);
								}
							}

							if (!views.isEmpty()) {
								overlayStack.clearExceptViews(views);

								for (View view : views) {
									PDFMediaPlayView mv = (PDFMediaPlayView) view;
									boolean shown = mv.getPage() == changed;

									mv.setVisibility(shown ? View.VISIBLE : View.GONE);
									visible |= shown;
									// A re-render request is raised when a video's shown state
									// differs from the host's current dirty-render flag.
									request |= mv.isVideo() && pdfView.isDirtyRender() != visible;
								}
							}
						} else {
							synchronized (mediaViews) {
								PDFMediaPlayView mv = currentMediaView();
								if (mv != null) {
									(mv.isVideo() && advancedOverlayStack != null ? advancedOverlayStack : overlayStack).clearExcept(mv);
									visible = mv.getPage() == changed;
									mv.setVisibility(visible ? View.VISIBLE : View.GONE);
									request = mv.isVideo() && pdfView.isDirtyRender() != visible;
								}
							}
						}

						synchronized (pdfViewHolder) {
							final PDFView mv = mainPdfView();
							if (mv != null) {
								// The nested PDF is closed on every page change, with closePDF
								// posted. If the new page has playable in-view PDF actions, or the
								// list is null, render is forced on.
								pdfViewHolder.value = null;
								pdfView.post(new Runnable() {
									@Override
									public void run() {
										mv.closePDF();
									}
								});
								if (overlayStack.contains(mv))
									overlayStack.remove(mv);

								request |= pdfView.isDirtyRender() != visible;

								List<Action> actions = pdf.getActionService().getPlayableInViewPDFList(changed);

								if (actions == null || actions.size() > 0) {
									request = true;
									visible = true;
								}
							}
						}

						synchronized (secondaryPdfHolder) {
							final PDFView mv = secondaryPdfView();
							if (mv != null) {
								secondaryPdfHolder.value = null;
								pdfView.post(new Runnable() {
									@Override
									public void run() {
										mv.closePDF();
									}
								});
								if (overlayStack.contains(mv))
									overlayStack.remove(mv);

								request |= pdfView.isDirtyRender() != visible;

								List<Action> actions = pdf.getActionService().getPlayableInViewPDFList(changed);

								if (actions == null || actions.size() > 0) {
									request = true;
									visible = true;
								}
							}
						}

						if (request)
							pdfView.setDirtyRender(visible);

						// MEDIA_V2 returns here, so views and documents kept above are not removed
						// by the general cleanup below.
						return;
                    } else if(!pdf.isEdupdf() && LibConfiguration.ADVANCED_MULTIMEDIA_HANDLE){
						synchronized (pdfViewHolder) {
                            if(mainPdfView() != null){
                                pdfViewHolder.value.closePDF();
                                pdfViewHolder.value = null;
                            }
                        }
						synchronized(secondaryPdfHolder){
                            if(secondaryPdfView() != null){
                            	secondaryPdfHolder.value.closePDF();
                            	secondaryPdfHolder.value = null;
                            }
                        }

						PDFMediaPlayView mv = currentMediaView();
						if(mv != null){
							(mv.isVideo() && advancedOverlayStack !=null ? advancedOverlayStack : overlayStack).clearExcept(mv);
							boolean visible = mv.getPage() == changed;
							mv.setVisibility(visible ? View.VISIBLE : View.GONE);

							if(mv.isVideo() && pdfView.isDirtyRender() != visible)
								pdfView.setDirtyRender(visible);
						}
                        return;
                    } else {
						overlayStack.clear();

						if (advancedOverlayStack != null)
	                        advancedOverlayStack.clear();
                    }

                    // Reached in the close-all case and the plain clear case, and after the
                    // overlays have been cleared, tears down every list view, the main video and
                    // both nested PDFs.
                    removeAllMediaViews();

                    stopMainMedia();
                    closeMainPdf();
                    closeSecondaryPdf();
                }
            }
        });
    }

    /**
     * The flag is passed on as alsoStopMain, so true also stops the main advanced video.
     */
    final void stopMediaOnly(boolean remove) {
        this.stopMedia(null, remove);
    }

    /**
     * Audio views are left alone. A video is deactivated and taken off the overlays, but it stays
     * in mediaViews.
     */
    final void stopVideoView(PDFMediaPlayView v) {
        if (v != null && v.isVideo()) {
            v.uiDeactivateMedia();

            if (overlayStack.contains(v)) {
                overlayStack.remove(v);
            } else if (advancedOverlayStack != null && advancedOverlayStack.contains(v)) {
                advancedOverlayStack.remove(v);
            }
        }
    }

    /**
     * True while a list view is active or the action service holds a reserved after-multimedia or
     * next-multimedia action.
     */
    final boolean hasPendingMultimedia() {
        return this.hasActiveMedia(null) || pdf.getActionService().hasReservedAfterMultimedia() || pdf.getActionService().hasReservedNextMultimedia();
    }

    /**
     * Screen annotations are stopped only when something is pending. The current list view is then
     * deactivated without being removed from the list.
     */
    final void stopMediaAndScreens(){
    	if (this.hasPendingMultimedia()) {
			pdf.getActionService().stopScreenAnnotations();
		}
    	synchronized (mediaViews) {
			if(this.hasActiveMedia(null)){
				this.currentMediaView().uiDeactivateMedia();
			}
		}
    }

    final void stopMediaFor(Uri uri) {
        this.stopMedia(uri, false);
    }

    public void playFirstAudioInDocuemnt() {
        playFirstAudioFromPage(1);
    }

    /**
     * Stops everything first. In double-page viewing a right-hand start page moves to its left
     * neighbour if that page is valid, so starting at 5 in a 4–5 spread scans from 4. Pages up to
     * the last one are scanned for the first playable quiz annotation; its page is prepared and
     * its action run. If none is found, audioCompletedCallback runs.
     */
    public void playFirstAudioFromPage(int page) {
		if (this.hasPendingMultimedia()) {
			this.stopMediaAndScreens();
		}

		if(this.hasActiveMedia(null))
			this.stopMediaOnly(false);

		if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            if(!pdf.isLeftInDoublePageView(page))
                if(pdf.isValidPage(page - 1))
                    page = page - 1;
        }

        final ActionService actionSvc = pdf.getActionService();
        // A holder is used because the Runnable below needs the result, and the loop assigns it.
        final StateObject<MediaAnnotation> qma = new StateObject<MediaAnnotation>(null);

        for (int i = page,
             pageLast = pdf.getPageCount();
             i <= pageLast;
             ++i) {
            List<MediaAnnotation> qmaList = actionSvc.getPlayableQuizScreenAnnotationList(i);
            if (AssignChecker.isAssigned(qmaList)) {
                qma.value = qmaList.get(0);
                break;
            }
        }

        if (qma.value != null) {
            pdf.preparePageAndExecute(qma.value.getPage(), new Runnable() {
                @Override
                public void run() {
                    Action action = Action.fromAnnotation(pdf, qma.value, null);
                    actionSvc.executeDisposeAction(action, null);
                }
            });
        } else if (audioCompletedCallback != null)
            audioCompletedCallback.run();
    }

    public void setInstanceFactoryForPDFMediaView(InstanceFactory<PDFMediaPlayView> f) {
        this.mediaPlayViewFactory = f;
    }

    public void setInstanceFactoryForMediaControlToolbar(InstanceFactory<PDFMediaControlToolbar> f) {
        this.toolbarFactory = f;
    }

    public InstanceFactory<PDFMediaControlToolbar> getInstanceFactoryForMediaControlToolbar() {
        return this.toolbarFactory;
    }

    public void setContinuousAudioPlayMode(boolean continuousAudioPlayMode) {
        this.continuousAudioPlayMode = continuousAudioPlayMode;
    }

    public boolean isContinuousAudioPlayMode() {
        return this.continuousAudioPlayMode;
    }

    public void setcontinuousAudioPlayCompleted(Runnable completed) {
        this.audioCompletedCallback = completed;
    }

    /**
     * The playlist is built by the action service; the workable receives it.
     */
    public void asyncGetMultimediaPlayList(Workable<PlayableMediaInfo[]> workable, boolean popupVideo) {
        pdf.getActionService().asyncGetScreenAnnotationPlayList(workable, popupVideo);
    }

    @Deprecated
    public void uiMultimediaList() {
        pdf.getActionService().uiMediaPlayList(pdfView.getContext());
    }

    @Deprecated
    public void uiPlayAllMultimedia(Context context, Runnable completed) {
        // In continuous mode the completion callback is stored for playFirstAudioFromPage and
        // playback starts at page 1; otherwise the action service plays all screen annotations.
        if (isContinuousAudioPlayMode()) {
            setcontinuousAudioPlayCompleted(completed);
            playFirstAudioInDocuemnt();
        } else
            pdf.getActionService().uiPlayAllScreenAnnotations(context, completed);

    }

    @Deprecated
    public void uiPlayMultimedia(Context context, PlayableMediaInfo[] videos, Runnable completed) {
        pdf.getActionService().playScreenAnnotations(context, videos, completed);
    }

    @Deprecated
    public void uiPlayMultimedia(Context context, PlayableMediaInfo[] videos, int sourcePage, float screenScale, PointF startPos, boolean skipContentCheck, Runnable runnableFinished) {
        pdf.getActionService().playScreenAnnotations(context, videos, sourcePage, screenScale, startPos, skipContentCheck, runnableFinished);
    }

    @Deprecated
    public void uiPlayMultimedia(Context context, PlayableMediaInfo[] videos, int sourcePage, float screenScale, PointF startPos, Runnable runnableFinished) {
        pdf.getActionService().playScreenAnnotations(context, videos, sourcePage, screenScale, startPos, runnableFinished);
    }

    /**
     * The PDFView whose overlay holds this view's PDFView as embedded media, or null for a
     * top-level view.
     */
    final PDFView getParentPdfView() {
        // The walk stops at the nearest PDFView ancestor, so with several levels of nesting it
        // returns the one directly around this view.
        for (ViewParent parent = pdfView.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof PDFView)
                return (PDFView) parent;
        }
        return null;
    }

    /**
     * The current view is always the last entry, so the result is size minus one, or -1 for an
     * empty list because indexOf(null) finds nothing.
     */
    final int getPlayFileIndex() {
        synchronized (this.mediaViews) {
            return this.mediaViews.indexOf(this.findMediaView(null));
        }
    }

    /**
     * True when the view for the URI is active, playing and not a video.
     */
    final boolean isAudioPlaying(Uri mediaUri) {
        synchronized (this.mediaViews) {
            return this.isPlaying(mediaUri) && !this.findMediaView(mediaUri).isVideo();
        }
    }

    /**
     * True while any list view other than a video plays.
     */
    final boolean isSoundPlaying() {
        synchronized (this.mediaViews) {
            // Scans the whole list rather than only the current view; the main advanced video is
            // never counted.
            for (PDFMediaPlayView v : this.mediaViews) {
                if (!v.isVideo() && v.isMediaActivated() && v.isPlaying())
                    return true;
            }
            return false;
        }
    }

    /**
     * True while a slideshow or animated image runs in an overlay.
     */
    final boolean isAnimationPlaying() {
        // Only overlay children are checked; slides shown in dialogs or through the popup listener
        // are not seen.
        for (int i = 0; i < overlayStack.getChildCount(); i++) {
            View child = overlayStack.getChildAt(i);
            if (child instanceof ImageSlideViewEx && !((ImageSlideViewEx) child).isPaused())
                return true;
        }
        return false;
    }

    final void stopAudioPlayback() {
        synchronized (this.mediaViews) {
            // Iterates backwards over the list; each non-video view's removal is posted to the UI
            // thread, so the list itself changes later.
            for (int i = mediaViews.size() - 1; i >= 0; i--) {
                if (!mediaViews.get(i).isVideo())
                    removeMediaViewAsync(mediaViews.get(i));
            }
        }
    }

    final void stopVideoPlayback() {
        synchronized (this.mediaViews) {
            // List videos are stopped and taken off the overlays but stay in the list; the main
            // advanced video is then removed through stopMainMedia.
            for (int i = mediaViews.size() - 1; i >= 0; i--)
                stopVideoView(mediaViews.get(i));
        }
        stopMainMedia();
    }

    final void stopSoundPlayback() {
        stopMediaAndScreens();
    }

    final void stopAnimationPlayback() {
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Walks the children backwards so that removing a child does not shift the indices
                // still to be visited.
                for (int i = overlayStack.getChildCount() - 1; i >= 0; i--) {
                    View child = overlayStack.getChildAt(i);
                    if (child instanceof ImageSlideViewEx) {
                        ((ImageSlideViewEx) child).stop();
                        overlayStack.remove(child);
                    }
                }
            }
        });
    }

    /**
     * The dispose methods only delegate to the matching stop or close calls.
     */
    final void disposeVideo() {
        stopVideoPlayback();
    }

    final void disposeAudio() {
        stopAudioPlayback();
    }

    final void disposeSound() {
        stopSoundPlayback();
    }

    /**
     * Closes both nested PDFs; each close first checks that its holder is not empty.
     */
    final void disposeRichMedia() {
        closeMainPdf();
        closeSecondaryPdf();
    }
}
