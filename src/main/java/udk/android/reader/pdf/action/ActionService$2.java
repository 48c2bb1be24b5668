/*
 * Plays one queued media item, but only while the service's shared play token still equals the
 * token this runnable captured. It installs a continuation as the service's afterMultimediaAction.
 * It then finds the media annotation on the item's page whose refNoKey equals the item's key, and
 * executes the action built from it. With no such annotation, or no action from it, it runs the
 * reserved after-multimedia runnable at once.
 */
package udk.android.reader.pdf.action;

import android.content.Context;
import android.graphics.PointF;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.MediaAnnotation;

final class ActionService$2 implements Runnable {

	final ActionService service;

	final Context context;

	private final PlayableMediaInfo media;

	final String token;

	final Runnable runnable;

	ActionService$2(ActionService service, Context context, PlayableMediaInfo media, int pos, float scrnScale, PointF startPoint,
			boolean skipContentCheck, String token, Runnable runnable) {
		this.service = service;
		this.context = context;
		this.media = media;
		this.token = token;
		this.runnable = runnable;
	}

	/**
	 * Plays the head of the queue once its page is ready, unless a newer queue took the token, and
	 * leaves the continuation to run after it.
	 */
	public final void run() {
		// A different token means a newer queue has begun; returning here drops this item and the
		// continuation it would have set.
		if (!token.equals(service.playToken.value))
			return;
		service.afterMultimediaAction = new ActionService$2$1(this);
		Annotation annotation = null;
		for (Annotation a : service.pdf.getAnnotationService().getAnnotationsFromCached(media.getPage())) {
			if (a instanceof MediaAnnotation && ActionService.refNoKey((MediaAnnotation) a).equals(media.getKey()))
				annotation = a;
		}
		Action action = annotation == null ? null : Action.fromAnnotation(service.pdf, annotation, null);
		if (action != null)
			service.executeDisposeAction(action, null, media.getPage());
		else
			service.getReservedAsAfterMultimedia(true).run();
	}

}
