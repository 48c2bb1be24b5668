/*
 * Ends a slide show shown through the service's slidePopupHandler rather than a popup listener.
 * Once repeating ends, it may trigger a linked animation on the calling thread. It then closes the
 * view, refreshes the annotation, tells the handler and, if playback was cut short, calls
 * access$3600, all on the UI thread.
 */
package udk.android.reader.view.pdf;

import udk.android.reader.pdf.action.ActionCaller;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.util.ThreadUtil;
import udk.android.widget.media.imageslide.ImageSlideViewEx;

final class MediaControlService$6 implements ImageSlideViewEx.OnPlayStateChangeListener {
    final MediaControlService service;
    private int repeatCount;
    private int objectIndex;
    final ImageSlideViewEx slideView;
    final boolean updateInstant;
    final AnnotationService annotationService;
    final ActionCaller caller;

    MediaControlService$6(final MediaControlService service, int repeatCount, int objectIndex, ImageSlideViewEx slideView, boolean updateInstant, AnnotationService annotationService, ActionCaller caller) {
        this.service = service;
        this.repeatCount = repeatCount;
        this.objectIndex = objectIndex;
        this.slideView = slideView;
        this.updateInstant = updateInstant;
        this.annotationService = annotationService;
        this.caller = caller;
    }

    public final void onRepeatEnd(final boolean completed) {
        // A repeat count of zero or less skips the linked animation entirely.
        if(this.repeatCount > 0) {
            this.service.animationController.invokeLinkedAnimationObject(this.objectIndex, this.repeatCount, 2);
        }

        // Keeps the close, refresh and handler calls on the UI thread, whatever thread calls
        // onRepeatEnd.
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            public final void run() {
                MediaControlService$6 outer = MediaControlService$6.this;
                outer.slideView.close();
                if(outer.updateInstant) {
                    // Requires the caller to be a MediaAnnotation; otherwise the cast throws
                    // ClassCastException.
                    outer.annotationService.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation)outer.caller, false, true);
                }

                outer.service.slidePopupHandler.onSlideViewEnd(outer.slideView);
                // Skipped when playback completed; only an interrupted show passes the caller on
                // to access$3600.
                if(!completed) {
                    MediaControlService.access$3600(outer.service, (Annotation)outer.caller, true, false);
                }

            }
        });
    }
}
