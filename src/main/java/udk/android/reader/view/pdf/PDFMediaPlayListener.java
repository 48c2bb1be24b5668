/*
 * Drives one media item's lifecycle from its MediaPlayView events, reaching the PDF, views,
 * toolbars and highlight service through the shared MediaControlService. On activation it fires a
 * linked animation and may start text highlighting plus a thread that polls the play position for
 * an end limit, subtitle page turns or seek-bar progress; it then shows controls. LibConfiguration
 * flags, annotationBacked and advancedVideo decide which of these run. On deactivation it tears
 * down controls, reports the finish, removes the view and chooses what plays next.
 */
package udk.android.reader.view.pdf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.action.Action;
import udk.android.reader.pdf.action.ActionService;
import udk.android.reader.pdf.action.MediaSubtitleInfo;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.reader.pdf.annotation.RichMediaAnnotation;
import udk.android.reader.pdf.annotation.ScreenAnnotation;
import udk.android.reader.view.pdf.menu.bottomtoolbar.PDFMediaControlToolbar;
import udk.android.util.AssignChecker;
import udk.android.util.StateObject;
import udk.android.util.ThreadUtil;
import udk.android.widget.media.MediaPlayView;

final class PDFMediaPlayListener implements MediaPlayView.Listener {

	@Override
	public final void onActivated(MediaPlayView mediaPlayView) {

		// An animationObjectId of zero or below means no linked start animation.
		if (this.animationObjectId > 0)
			this.service.pdfView.invokeLinkedAnimationObject(this.animationPage, this.animationObjectId,
					this.animationMode);

		if (LibConfiguration.MEDIA_V2) {
			this.service.pdf.getAnnotationService().updatePosterSwitching(this.annotation, false,
					false);

			if (this.annotationBacked) {
				// When annotationBacked is true, annotation must be a ScreenAnnotation or the cast
				// throws; the highlight window runs from now to now plus the media duration.
				if (PlayingTextHighlightService.hasHighlightText((ScreenAnnotation) this.annotation))
					this.service.textHighlightService.startHighlight(this.mediaUri, System.currentTimeMillis(),
							System.currentTimeMillis() + this.mediaView.getDuration(),
							this.mediaView, (ScreenAnnotation) this.annotation, this.highlightIndex);

				// Integer.MAX_VALUE means no limit. A set limit gets the end watcher, and only
				// without a limit does a subtitle list get the page-turn watcher.
				if (((Integer) this.endLimit.value).intValue() < Integer.MAX_VALUE) {
					Thread t = new MediaEndWatchThread(this);
					t.start();
				} else if (this.subtitles != null) {
					Thread t = new Thread() {
						@Override
						public final void run() {
							// subtitlePage starts at this listener's page and follows the page of
							// whichever subtitle's range strictly contains the position.
							int subtitlePage = PDFMediaPlayListener.this.page;
							while (PDFMediaPlayListener.this.mediaView.isMediaActivated()) {
								ThreadUtil.sleepQuietly(100L);
								long currentPosition = PDFMediaPlayListener.this.mediaView
										.getCurrentPosition();

								for (MediaSubtitleInfo info : (List<MediaSubtitleInfo>) PDFMediaPlayListener.this.subtitles) {
									if ((info.getRangeFrom() < currentPosition)
											&& (currentPosition < info.getRangeTo()))
										subtitlePage = info.getPage();
									// Take a subtitle starting at 12000 on page 4, with page 3
									// shown and the tracked page still 3. Position 11950 is within
									// 100 of that start, so the view turns to page 4.
									if ((currentPosition < info.getRangeFrom() + 100)
											&& (currentPosition > info.getRangeFrom() - 100)
											&& (info.getPage() != PDFMediaPlayListener.this.service.pdf
													.getPage())
											&& (subtitlePage == PDFMediaPlayListener.this.service.pdf
													.getPage())) {
										PDFMediaPlayListener.this.service.pdf.preparePageAndExecute(
												info.getPage(), null);
										// There is one turn per tick; once page 4 is shown, that
										// subtitle no longer matches, so the turn does not repeat.
										break;
									}
								}
							}
						}
					};
					t.start();
				}
			}

			// A registered mediaControlListener replaces any toolbar; otherwise controls appear
			// only for media without an annotation or when showToolbar is set.
			if (this.service.mediaControlListener != null) {
				this.service.mediaControlListener.onActivate(this.action.isInvokedFromUserTap());
			} else if ((!this.annotationBacked) || (this.showToolbar)) {
				if (this.service.pdfView.hasBottomToolbar()) {
					this.service.pdfView.updateBottomToolbar();
				} else if (LibConfiguration.USE_MEDIA_CONTROL_TOOLBAR) {
					PDFMediaControlToolbar mediaControlToolbar = this.service.createMediaControlToolbar(this.context,
							this.service.isAdvancedVideo(this.advancedVideo), this.container);

					// With a controlService, the toolbar and the service are linked both ways, and
					// the view turns on its in-view controller before the toolbar hears of the
					// activation.
					if (this.controlService != null) {
						mediaControlToolbar
								.setMediaControlToolbarListener(this.controlService);
						this.controlService.setMediaControlToolbar(mediaControlToolbar);
						this.mediaView.setUseInViewController(true);
					}

					mediaControlToolbar.onActivated(this.mediaView);
				}
			}
		} else {
			// Edupdf documents, or a disabled ADVANCED_MULTIMEDIA_HANDLE, take the branch below;
			// in this branch showToolbar alone gates a new toolbar.
			if ((!this.service.pdf.isEdupdf()) && (LibConfiguration.ADVANCED_MULTIMEDIA_HANDLE)) {
				if (this.service.mediaControlListener != null)
					this.service.mediaControlListener.onActivate(this.action.isInvokedFromUserTap());
				else if (this.service.pdfView.hasBottomToolbar())
					this.service.pdfView.updateBottomToolbar();
				else if ((LibConfiguration.USE_MEDIA_CONTROL_TOOLBAR) && (this.showToolbar)) {
					PDFMediaControlToolbar mediaControlToolbar = this.service.createMediaControlToolbar(this.context,
							this.service.isAdvancedVideo(this.advancedVideo), this.container);

					if (this.controlService != null) {
						mediaControlToolbar
								.setMediaControlToolbarListener(this.controlService);
						this.controlService.setMediaControlToolbar(mediaControlToolbar);
						this.mediaView.setUseInViewController(true);
					}

					mediaControlToolbar.onActivated(this.mediaView);
				}
			} else {
				// In this branch only advanced video gets highlighting, a watcher or a seek bar,
				// and the listener is told of the activation afterwards either way.
				if (this.advancedVideo) {
					if (this.annotationBacked) {
						if (PlayingTextHighlightService.hasHighlightText((ScreenAnnotation) this.annotation))
							this.service.textHighlightService.startHighlight(this.mediaUri, System.currentTimeMillis(),
									System.currentTimeMillis() + this.mediaView.getDuration(),
									this.mediaView, (ScreenAnnotation) this.annotation, this.highlightIndex);

						// Here a limit starts MediaRepeatWatchThread, which can loop back to
						// seekTarget, instead of the end-only watcher.
						if (((Integer) this.endLimit.value).intValue() < Integer.MAX_VALUE) {
							Thread t = new MediaRepeatWatchThread(this);
							t.start();
						}
					} else {
						// Media without an annotation gets a seek bar spanning the duration; it
						// only shows progress, since touching it deactivates the media.
						final SeekBar seekBar = new DeactivatingSeekBar(this,
								this.context);
						seekBar.setMax(this.mediaView.getDuration());

						// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; gravity 17 is CENTER.
						android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
								-1, -2);

						this.mediaView.setGravity(17);
						this.mediaView.addView(seekBar, layoutParams);

						// The bar's progress is copied from the play position after each 300 sleep
						// until the view is no longer activated.
						Thread t = new Thread() {
							@Override
							public final void run() {
								while (PDFMediaPlayListener.this.mediaView.isMediaActivated()) {
									ThreadUtil.sleepQuietly(300L);
									seekBar.setProgress(PDFMediaPlayListener.this.mediaView
											.getCurrentPosition());
								}
							}
						};
						t.start();
					}
				}

				if (this.service.mediaControlListener != null)
					this.service.mediaControlListener.onActivate(this.action.isInvokedFromUserTap());
			}
		}
	}

	@Override
	public final void onDeactivated(MediaPlayView mediaPlayView) {
		// Controls are torn down with the same precedence used on activation: the listener, then
		// the bottom toolbar, then the media control toolbar.
		if (this.service.mediaControlListener != null) {
			this.service.mediaControlListener.onDeactivate();
		} else if (this.service.pdfView.hasBottomToolbar()) {
			this.service.pdfView.updateBottomToolbar();
		} else {
			this.service.hideMediaControlToolbar(this.service.isAdvancedVideo(this.advancedVideo));
		}

		// The last flag is true exactly when an end limit was set, that is, when endLimit is below
		// Integer.MAX_VALUE.
		MediaControlService.notifyMediaFinished(this.service, this.annotation, mediaPlayView.isPlayCompletion(),
				((Integer) this.endLimit.value).intValue() < Integer.MAX_VALUE);

		if ((this.popupDialog != null) && (this.popupDialog.isShowing())) {
			this.popupDialog.dismiss();
		}

		if (this.service.isAdvancedVideo(this.advancedVideo)) {
			this.service.closeAdvancedVideo();
		} else {
			this.service.removeMediaPlayView(mediaPlayView);
		}

		if (this.endAnimationObjectId > 0) {
			this.service.pdfView.invokeLinkedAnimationObject(this.animationPage,
					this.endAnimationObjectId, 2);
		}

		if ((this.advancedVideo)
				&& (LibConfiguration.AUDIO_PLAY_WITH_TEXT_HIGHLIGHT)
				&& (this.service.textHighlightService.isHighlighting(this.mediaUri))) {
			this.service.textHighlightService.stopHighlight();
		}

		final ActionService actionService = this.service.pdf.getActionService();

		// What plays next is the first of three: a runnable reserved for after multimedia, a
		// reserved annotation, or, with autoPlayNext for advanced video, the next playable quiz
		// screen annotation.
		Runnable afterMultimediaRunnable = actionService
				.getReservedAsAfterMultimedia(true);
		if (afterMultimediaRunnable != null) {
			afterMultimediaRunnable.run();
		} else if (this.service.reservedAnnotation != null) {
			// The reserved annotation is copied to a local because it is cleared below, possibly
			// before the deferred runnable runs.
			final Annotation reserved = this.service.reservedAnnotation;
			this.service.pdf.preparePageAndExecute(
					this.service.reservedAnnotation.getPage(), new Runnable() {
						public final void run() {
							actionService.executeDisposeAction(Action
									.fromAnnotation(PDFMediaPlayListener.this.service.pdf,
											reserved, null),
									null);
						}
					});
			MediaControlService.clearReservedAnnotation(this.service);
		} else if ((this.service.autoPlayNext) && (this.advancedVideo)) {
			// A final holder lets the page-ready runnable read the annotation chosen by the search
			// below.
			final StateObject holder = new StateObject(null);

			if (((this.annotation instanceof ScreenAnnotation))
					|| ((this.annotation instanceof RichMediaAnnotation))) {
				// An EZPDF_DISABLE_AUTOPLAY flag set to true on the annotation stops the chain; if
				// the flag is missing, autoplay stays on.
				boolean autoplay = !this.service.pdf.getAnnotationBooleanValue(
						this.annotation, "EZPDF_DISABLE_AUTOPLAY", false);

				if ((!this.service.autoPlaySuspended) && (autoplay)) {
					// A queued nextAnnotation wins and is cleared, so it is used only once.
					if (this.service.nextAnnotation != null) {
						holder.value = this.service.nextAnnotation;
						this.service.nextAnnotation = null;
					} else {
						int pageNumber = this.page;
						if ((mediaPlayView instanceof PDFMediaPlayView)) {
							pageNumber = ((PDFMediaPlayView) mediaPlayView)
									.getPage();
						}

						// If the finished media's page is not shown, the first playable annotation
						// from the current page to the last page wins. For example, at page 5 of 8
						// with nothing on pages 5 and 6, page 7's first entry is picked.
						if (!MediaControlService.isPageShowing(this.service,
								pageNumber)) {
							for (int i = this.service.pdf.getPage(); i <= this.service.pdf
									.getPageCount(); i++) {
								List<MediaAnnotation> pageList = actionService
										.getPlayableQuizScreenAnnotationList(i);
								if (AssignChecker.isAssigned(pageList)) {
									holder.value = pageList.get(0);
									break;
								}
							}
						} else {
							// Otherwise the entry after the finished annotation on its page wins:
							// in [A, B, C], B leads to C. C leads to the first entry of the
							// earliest page after this.page that has any.
							List<MediaAnnotation> pageList = actionService
									.getPlayableQuizScreenAnnotationList(pageNumber);

							int size = pageList.size();
							lp_continue: for (int i = 0; i < size; i++) {
								if (pageList.get(i) == this.annotation)
									if (i < pageList.size() - 1) {
										holder.value = pageList.get(i + 1);
										break;
									}
									else {
										int pageCount = this.service.pdf.getPageCount();
										for (int j = this.page + 1; j <= pageCount; j++) {
											List<MediaAnnotation> list = actionService
													.getPlayableQuizScreenAnnotationList(j);

											if (AssignChecker
													.isAssigned(list)) {
												holder.value = list
														.get(0);
												break lp_continue;
											}
										}
									}
							}
						}
					}
				}
			}

			// An empty holder, which includes autoplay being off or suspended and an annotation
			// type that does not qualify, runs afterLastMediaRunnable instead, if one is set.
			if (holder.value != null)
				this.service.pdf.preparePageAndExecute(
						((MediaAnnotation) holder.value).getPage(), new Runnable() {
							@Override
							public final void run() {
								actionService.executeDisposeAction(
										Action.fromAnnotation(
												PDFMediaPlayListener.this.service.pdf,
												(Annotation) holder.value, null),null);
							}
						});
			else if (this.service.afterLastMediaRunnable != null)
				this.service.afterLastMediaRunnable.run();
		}
	}

	@Override
	public final void onPlayStateChanged(MediaPlayView mediaPlayView) {
		if (this.service.mediaControlListener != null)
			this.service.mediaControlListener.onPlayStateChanged();
	}

	private int animationObjectId;
	private int animationPage;
	private int animationMode;
	private Annotation annotation;
	private boolean annotationBacked;
	private RectF highlightRect;
	private Uri mediaUri;
	final PDFMediaPlayView mediaView;
	private int highlightIndex;
	final MediaControlService service;
	/**
	 * Holds an Integer end position, with Integer.MAX_VALUE meaning no limit; it is read on every
	 * deactivation.
	 */
	final StateObject endLimit;
	final List subtitles;
	final int page;
	private Action action;
	private boolean showToolbar;
	private Context context;
	private boolean advancedVideo;
	private FrameLayout container;
	private MediaPlayViewControlService controlService;
	/**
	 * Holds the Integer position that MediaRepeatWatchThread seeks back to when repeating.
	 */
	final StateObject seekTarget;
	private Dialog popupDialog;
	private int endAnimationObjectId;

	/**
	 * Every argument is stored as given, some under new names: range becomes endLimit,
	 * annotationIndex becomes highlightIndex and dialog becomes popupDialog.
	 */
	PDFMediaPlayListener(MediaControlService service, int animationObjectId,
			int animationPage, int animationMode, Annotation annotation, boolean annotationBacked,
			RectF annotationRect, Uri mediaUri, PDFMediaPlayView mediaView,
			int annotationIndex, StateObject range, List subtitleList,
			int page, Action action, boolean showToolbar, Context context, boolean advancedVideo,
			FrameLayout container, MediaPlayViewControlService controlService, StateObject seekTarget,
			Dialog dialog, int endAnimationObjectId) {
		this.service = service;
		this.animationObjectId = animationObjectId;
		this.animationPage = animationPage;
		this.animationMode = animationMode;
		this.annotation = annotation;
		this.annotationBacked = annotationBacked;
		this.highlightRect = annotationRect;
		this.mediaUri = mediaUri;
		this.mediaView = mediaView;
		this.highlightIndex = annotationIndex;
		this.endLimit = range;
		this.subtitles = subtitleList;
		this.page = page;
		this.action = action;
		this.showToolbar = showToolbar;
		this.context = context;
		this.advancedVideo = advancedVideo;
		this.container = container;
		this.controlService = controlService;
		this.seekTarget = seekTarget;
		this.popupDialog = dialog;
		this.endAnimationObjectId = endAnimationObjectId;
	}
}
