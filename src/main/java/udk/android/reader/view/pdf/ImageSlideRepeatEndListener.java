/*
 * Ends an image slide shown in a dialog when its repeat run finishes, and also fires a linked page
 * animation. The animation call runs on the calling thread before anything is handed to the UI
 * thread. The UI steps then close the slide view, optionally refresh the caller's media
 * annotation, dismiss the dialog, and report an early finish to the service.
 */
package udk.android.reader.view.pdf;

import android.app.Dialog;

import udk.android.reader.pdf.action.ActionCaller;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.util.ThreadUtil;
import udk.android.widget.media.imageslide.ImageSlideViewEx;

    final class ImageSlideRepeatEndListener implements
	    ImageSlideViewEx.OnPlayStateChangeListener {

	@Override
	public final void onRepeatEnd(final boolean mediaEnded) {
	    // An id of zero or below means no linked animation; otherwise it runs on animationPage
	    // with mode 2.
	    if (this.animationObjectId > 0)
		this.service.pdfView.invokeLinkedAnimationObject(this.animationPage,
			this.animationObjectId, 2);

	    ThreadUtil.checkAndRunOnUiThread(new Runnable() {
		@Override
		public final void run() {
		    ImageSlideRepeatEndListener.this.slideView.close();
		    if (ImageSlideRepeatEndListener.this.updateAnnotation)
			ImageSlideRepeatEndListener.this.annotationService
				.updateAnnotationInstantNoDisplayForDelegateDrawOnly((MediaAnnotation) ImageSlideRepeatEndListener.this.caller,
					false, true);
		    ImageSlideRepeatEndListener.this.dialog.dismiss();
		    // When mediaEnded is false, caller must be an Annotation for the finish report.
		    if (!mediaEnded)
			ImageSlideRepeatEndListener.this.service.onMediaFinished((Annotation) ImageSlideRepeatEndListener.this.caller, true, false);
		}
	    });
	}

	private int animationObjectId;
	private int animationPage;
	final MediaControlService service;
	final ImageSlideViewEx slideView;
	final boolean updateAnnotation;
	final AnnotationService annotationService;
	final ActionCaller caller;
	final Dialog dialog;

	ImageSlideRepeatEndListener(MediaControlService mediaControlService,
		int animationObjectId, int animationPage,
		ImageSlideViewEx slideView, boolean updateAnnotation,
		AnnotationService annotationService, ActionCaller caller,
		Dialog dialog) {
	    this.service = mediaControlService;
	    this.animationObjectId = animationObjectId;
	    this.animationPage = animationPage;
	    this.slideView = slideView;
	    this.updateAnnotation = updateAnnotation;
	    this.annotationService = annotationService;
	    this.caller = caller;
	    this.dialog = dialog;
	}
    }
