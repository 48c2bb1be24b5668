/*
 * Ends an image slide show when it stops repeating: it triggers a linked animation, then closes
 * the slide view and notifies the popup listener. The constructor stores the service, view,
 * annotation and display settings. onRepeatEnd runs the animation step on the calling thread and
 * hands the view and listener work to the UI thread.
 */
package udk.android.reader.view.pdf;

import udk.android.reader.pdf.action.ActionCaller;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.util.ThreadUtil;
import udk.android.widget.media.imageslide.ImageSlideViewEx;

final class MediaControlService$5 implements ImageSlideViewEx.OnPlayStateChangeListener {
    final MediaControlService service;
    private int repeatCount;
    private int objectIndex;
    final ImageSlideViewEx slideView;
    final boolean updateInstant;
    final AnnotationService annotationService;
    final ActionCaller caller;
    final int displayMode;
    final PDFView.OnMediaPopupListener popupListener;

    MediaControlService$5(final MediaControlService service, int repeatCount, int objectIndex, ImageSlideViewEx slideView, boolean updateInstant, AnnotationService annotationService, ActionCaller caller, int displayMode, PDFView.OnMediaPopupListener popupListener) {
        this.service = service;
        this.repeatCount = repeatCount;
        this.objectIndex = objectIndex;
        this.slideView = slideView;
        this.updateInstant = updateInstant;
        this.annotationService = annotationService;
        this.caller = caller;
        this.displayMode = displayMode;
        this.popupListener = popupListener;
    }

    public final void onRepeatEnd(final boolean completed) {
        // Only a positive repeat count fires the linked animation; zero or a negative count skips
        // it.
        if(this.repeatCount > 0) {
            this.service.animationController.invokeLinkedAnimationObject(this.objectIndex, this.repeatCount, 2);
        }

        // Routes the close, annotation refresh and listener calls through checkAndRunOnUiThread,
        // so they run on the UI thread whichever thread reports the end.
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            public final void run() {
                MediaControlService$5 outer = MediaControlService$5.this;
                outer.slideView.close();
                if(outer.updateInstant) {
                    // The caller must be a MediaAnnotation here, or this cast throws
                    // ClassCastException.
                    outer.annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation)outer.caller, false, true);
                }

                // A displayMode of 1 ends full screen; any other value pops the view down instead.
                if(outer.displayMode == 1) {
                    outer.popupListener.onFullScreenEnd(outer.slideView);
                } else {
                    outer.popupListener.onPopdown(outer.slideView);
                }

                // Runs only when playback stopped before completing, passing the caller as an
                // Annotation with flags true and false.
                if(!completed) {
                    MediaControlService.access$3600(outer.service, (Annotation)outer.caller, true, false);
                }
            }
        });
    }
}
