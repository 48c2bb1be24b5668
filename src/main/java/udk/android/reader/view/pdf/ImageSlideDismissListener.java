/*
 * Ends an image slide shown in a dialog once its repeat run finishes. On the UI thread it closes
 * the slide view, optionally refreshes the caller's media annotation, and dismisses the dialog.
 * When mediaEnded is false, it then calls the owner's onMediaFinished directly with the caller as
 * an annotation.
 */
package udk.android.reader.view.pdf;

import android.app.Dialog;

import udk.android.reader.pdf.action.ActionCaller;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.util.ThreadUtil;
import udk.android.widget.media.imageslide.ImageSlideViewEx;

    final class ImageSlideDismissListener implements
	    ImageSlideViewEx.OnPlayStateChangeListener {

	@Override
	public final void onRepeatEnd(final boolean mediaEnded) {
	    ThreadUtil.checkAndRunOnUiThread(new Runnable() {
		@Override
		public final void run() {
		    ImageSlideDismissListener.this.slideView.close();
		    // caller is cast to MediaAnnotation only when updateAnnotation is true, and to
		    // Annotation only when mediaEnded is false; either cast throws if caller is not of
		    // that type.
		    if (ImageSlideDismissListener.this.updateAnnotation)
			ImageSlideDismissListener.this.annotationService
				.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) ImageSlideDismissListener.this.caller,
					false, true);
		    ImageSlideDismissListener.this.dialog.dismiss();
		    if (!mediaEnded)
			ImageSlideDismissListener.this.owner.onMediaFinished((Annotation) ImageSlideDismissListener.this.caller, true, false);
		}
	    });
	}

	final MediaControlService owner;
	final ImageSlideViewEx slideView;
	final boolean updateAnnotation;
	final AnnotationService annotationService;
	final ActionCaller caller;
	final Dialog dialog;

	ImageSlideDismissListener(MediaControlService mediaControlService,
		ImageSlideViewEx slideView, boolean updateAnnotation,
		AnnotationService annotationService, ActionCaller caller,
		Dialog dialog) {
	    this.owner = mediaControlService;
	    this.slideView = slideView;
	    this.updateAnnotation = updateAnnotation;
	    this.annotationService = annotationService;
	    this.caller = caller;
	    this.dialog = dialog;
	}
    }
