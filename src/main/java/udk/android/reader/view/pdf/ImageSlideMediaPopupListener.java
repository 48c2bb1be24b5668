/*
 * Ends an image slide shown as a popup or in full screen once its repeat run finishes. On the UI
 * thread it closes the slide view, optionally refreshes the caller's media annotation, and tells
 * the popup listener which presentation ended. It then reports an early finish to the service. The
 * mode given at construction picks the listener callback.
 */
package udk.android.reader.view.pdf;

import udk.android.reader.pdf.action.ActionCaller;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.util.ThreadUtil;
import udk.android.widget.media.imageslide.ImageSlideViewEx;

final class ImageSlideMediaPopupListener implements
		ImageSlideViewEx.OnPlayStateChangeListener {

	@Override
	public final void onRepeatEnd(final boolean mediaEnded) {
		ThreadUtil.checkAndRunOnUiThread(new Runnable() {
			@Override
			public final void run() {
				ImageSlideMediaPopupListener.this.slideView.close();
				// The refresh needs caller to be a MediaAnnotation.
				if (ImageSlideMediaPopupListener.this.updateAnnotation)
					ImageSlideMediaPopupListener.this.annotationService
							.updateAnnotationInstantNoDisplayForDelegateDrawOnly(
									(MediaAnnotation) ImageSlideMediaPopupListener.this.caller, false, true);
				// Only mode 1 counts as full screen; any other value, such as 0 or 2, ends as a
				// popdown.
				if (ImageSlideMediaPopupListener.this.mode == 1)
					ImageSlideMediaPopupListener.this.listener
							.onFullScreenEnd(ImageSlideMediaPopupListener.this.slideView);
				else
					ImageSlideMediaPopupListener.this.listener
							.onPopdown(ImageSlideMediaPopupListener.this.slideView);
				// When mediaEnded is true, onMediaFinished is skipped; when it is false, the
				// finish is reported with caller cast to Annotation.
				if (!mediaEnded)
					ImageSlideMediaPopupListener.this.service
							.onMediaFinished((Annotation) ImageSlideMediaPopupListener.this.caller, true, false);
			}
		});
	}

	final MediaControlService service;
	final ImageSlideViewEx slideView;
	final boolean updateAnnotation;
	final AnnotationService annotationService;
	final ActionCaller caller;
	final int mode;
	final PDFView.OnMediaPopupListener listener;

	ImageSlideMediaPopupListener(MediaControlService mediaControlService,
			ImageSlideViewEx slideView, boolean updateAnnotation,
			AnnotationService annotationService, ActionCaller caller, int mode,
			PDFView.OnMediaPopupListener listener) {
		this.service = mediaControlService;
		this.slideView = slideView;
		this.updateAnnotation = updateAnnotation;
		this.annotationService = annotationService;
		this.caller = caller;
		this.mode = mode;
		this.listener = listener;
	}
}
