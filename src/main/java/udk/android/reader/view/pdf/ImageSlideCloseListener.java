/*
 * Closes an image slide when its repeat run ends, doing all the work on the UI thread. It closes
 * the slide view, optionally refreshes the caller's media annotation, detaches the view from the
 * owner's slideViewHost, and then reports the finish unless mediaEnded is true. Every field is
 * final and set at construction, so one instance serves one slide view.
 */
package udk.android.reader.view.pdf;

import udk.android.reader.pdf.action.ActionCaller;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.util.ThreadUtil;
import udk.android.widget.media.imageslide.ImageSlideViewEx;

    final class ImageSlideCloseListener implements
	    ImageSlideViewEx.OnPlayStateChangeListener {

	@Override
	public final void onRepeatEnd(final boolean mediaEnded) {
	    ThreadUtil.checkAndRunOnUiThread(new Runnable() {
		@Override
		public final void run() {
		    ImageSlideCloseListener.this.slideView.close();
		    // With updateAnnotation set, caller must be a MediaAnnotation or the cast throws.
		    if (ImageSlideCloseListener.this.updateAnnotation)
			ImageSlideCloseListener.this.annotationService
				.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) ImageSlideCloseListener.this.caller, false, true);
		    ImageSlideCloseListener.this.owner.slideViewHost.removeSlideView(ImageSlideCloseListener.this.slideView);
		    // Only a run with mediaEnded false is reported finished here, with caller cast to
		    // Annotation.
		    if (!mediaEnded)
			MediaControlService.notifyMediaFinished(ImageSlideCloseListener.this.owner,
				(Annotation) ImageSlideCloseListener.this.caller, true, false);
		}
	    });
	}

	final MediaControlService owner;
	final ImageSlideViewEx slideView;
	final boolean updateAnnotation;
	final AnnotationService annotationService;
	final ActionCaller caller;

	ImageSlideCloseListener(MediaControlService mediaControlService,
		ImageSlideViewEx slideView, boolean updateAnnotation,
		AnnotationService annotationService, ActionCaller caller) {
	    this.owner = mediaControlService;
	    this.slideView = slideView;
	    this.updateAnnotation = updateAnnotation;
	    this.annotationService = annotationService;
	    this.caller = caller;
	}
    }
