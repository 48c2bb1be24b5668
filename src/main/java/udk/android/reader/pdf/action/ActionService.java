/*
 * Runs PDF actions for annotations and page events, and plays screen-annotation media one item at
 * a time. Page open, close, visible and invisible events each start a thread that loads the page's
 * annotations and runs each action for that trigger. Taps and blur try several triggers in turn.
 * executeDisposeAction picks a handler by action kind, passes most kinds to the ActionWorker given
 * through setWorker, and then runs any chained actions. playMedia keeps a queue in nextMediaInfos,
 * guarded by the playToken string, and a chain of callbacks calls playMedia again with the same
 * token to move to the next item. onViewChanged keeps activeAnnotations, the annotations that
 * currently fill enough of the view, and fires "PV" when one enters and "PI" when one leaves.
 */
package udk.android.reader.pdf.action;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import udk.android.reader.JavaScriptService;
import udk.android.reader.ReaderAppContext;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PageAnnotations;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.reader.pdf.annotation.RichMediaAnnotation;
import udk.android.reader.pdf.annotation.ScreenAnnotation;
import udk.android.reader.pdf.form.FormFieldWidget;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.BGMControlService;
import udk.android.util.AssignChecker;
import udk.android.util.StateObject;
import udk.android.util.ThreadUtil;
import udk.android.util.Workable;

public class ActionService {
	/**
	 * Receives the actual goto, launch, URI, named, multimedia, attachment and scroll-lock work;
	 * it is assigned only through setWorker, so that call must come before any action reaches
	 * these cases.
	 */
	private ActionWorker worker;

	/** play token state */
	StateObject<String> playToken;

	/** next state multimedia info */
	PlayableMediaInfo[] nextMediaInfos;

	/** after playing all annotations action */
	Runnable afterMultimediaAction;

	// 진행중인 액션들
	private List<Annotation> activeAnnotations = null;

	/**
	 * Last page number seen by onViewChanged; when a different page arrives, every active
	 * annotation gets its "PI" action and the set is cleared.
	 */
	private int currentPage = 0;

	PDF pdf;

	/**
	 * The token starts as null, so no playback run passes the token check until a queue is
	 * registered.
	 */
	public ActionService(PDF pdf) {
		this.pdf = pdf;
		this.playToken = new StateObject<String>(null);

		// activeAnnotations exists only in by-object mode; in that mode onPageVisibled and
		// onPageInvisibled skip the page-wide triggers, because onViewChanged fires them per
		// annotation.
		if (LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT) {
			activeAnnotations = new ArrayList<Annotation>();
		}
	}

	/*
	 * action processors
	 */
	private void executePageActions(final int page, final String trigger) {
		final ActionService service = this;

		// Each call starts its own thread, so two page events can run concurrently in no fixed
		// order.
		new Thread() {
			public final void run() {
				if (service.pdf.isOpenedFromPackage()) {
					ThreadUtil.sleepQuietly(1000);
				}

				AnnotationService annotationService = service.pdf.getAnnotationService();
				// Fills the annotation cache on first use, so that getAnnotationsFromCached below
				// has data for this page.
				if (!annotationService.isAnnotationsLookupProcessed(page)) {
					annotationService.lookupAnnotations(page);
				}

				List<Annotation> pageAnnotations = annotationService.getAnnotationsFromCached(page);

				if (AssignChecker.isAssigned(pageAnnotations)) {
					for (int i = 0; i < pageAnnotations.size(); i++) {
						Annotation annotation = pageAnnotations.get(i);

						// 우선 BGM 플레이를 위해서는 page state 체크를 중단한다.
						if (BGMControlService.isBGMAnnotation(service.pdf, annotation)) {
							// break ends the whole loop at the first BGM annotation, so
							// annotations after it on the page get no action for this trigger.
							break;
						} else {
							Action action = Action.fromAnnotation(service.pdf, annotation, trigger);
							if (action != null) {
								service.executeDisposeAction(action, trigger);
							}
						}
					}
				}
			}
		}.start();
	}

	/**
	 * A non-null mediaPlayInfos starts a new queue under a fresh token and replaces any running
	 * one. A null mediaPlayInfos with a token is a callback that continues with nextMediaInfos
	 * while that token is still current. A call with neither gets an unregistered fresh token and
	 * ends at the token check without running afterPlay.
	 */
	final void playMedia(Context context, PlayableMediaInfo[] mediaPlayInfos, String pToken, int pos, float scrnScale, PointF startPoint,
			boolean skipContentCheck, Runnable afterPlay) {
		/*
		 * play token handling 호출구조에 의해 min_play_time, after_play_perform.. 모두 하나의
		 * flow에서 연이어서 독립적으로 동작이 가능하다.
		 */
		// play 정책: token의 진행상황에 의해 현재 메소드에서 요청한 내용을 진행할지 결정하고
		// 내부적으로 play 수행 종료 후에 현재 토큰이 아직도 유효한지 체크해서 종료동작수행 또는 다음 playInfo 진행여부
		// 확인

		// token handling 체크 로직
		if (mediaPlayInfos != null) {
			// 플레이 하는 토큰이 새로운 play info에 대한 것이라-
			// 이 경우 가장 우선순위에 의해 기존의 일은 버리고 새로운 일을 한다.
			pToken = UUID.randomUUID().toString();
		} else if (pToken == null) {
			// callback 시 pToken이 파라미터로 전달되지 않았다면 새 토큰을 만든다.
			pToken = UUID.randomUUID().toString();
		}
		// state token 등록
		if (mediaPlayInfos != null) {
			// Locks on the StateObject itself, the same monitor that stopScreenAnnotations uses to
			// clear the token.
			synchronized (playToken) {
				playToken.value = pToken;
			}
		}

		PlayableMediaInfo[] playInfos = null;
		if (mediaPlayInfos == null) {
			// A continuation reads the remainder that the previous step stored below.
			playInfos = this.nextMediaInfos;
		} else {
			playInfos = mediaPlayInfos;
		}

		// A newer queue or stopScreenAnnotations has taken the token: this run stops here and
		// leaves nextMediaInfos to the current one.
		if (!pToken.equals(playToken.value)) {
			return;
		}
		// An empty queue ends the run with afterPlay. For example, uiPlayAllScreenAnnotations
		// passes an empty array when nothing is found, so afterPlay runs at once.
		if (playInfos == null || playInfos.length <= 0) {
			// 플레이할 mediaPlayInfo가 없다.
			// afterPlayAction 수행으로 끝나야 한다.
			if (afterPlay != null) {
				afterPlay.run();
			}
			return;
		}

		final PlayableMediaInfo playMedia = playInfos[0];

		// The head is played and the rest is stored. For [a,b,c], a is played and [b,c] is stored;
		// the next callback plays b and stores [c]; then c is played and null is stored; the
		// callback after that finds null and runs afterPlay.
		this.nextMediaInfos = (playInfos.length > 1) ? new PlayableMediaInfo[playInfos.length - 1] : null;
		if (this.nextMediaInfos != null) {
			System.arraycopy(playInfos, 1, this.nextMediaInfos, 0, this.nextMediaInfos.length);
		}

		int playPageNum = playMedia.getPage();

		// The page is prepared before playback. The ActionService$2 callback carries the token and
		// afterPlay, and its chain ends in a playMedia call with null infos and the same token.
		pdf.preparePageAndExecute(playPageNum, new ActionService$2(this, context, playMedia, pos, scrnScale, startPoint,
				skipContentCheck, pToken, afterPlay));
	}

	/*
	 * utility functions
	 */
	static String refNoKey(MediaAnnotation annotation) {
		// Gives the annotation's reference number as a string; syncGetScreenAnnotationPlayList
		// uses it as the PlayableMediaInfo key.
		return annotation.getRefNo() + "";
	}

	/**
	 * Tells whether the visible part of an annotation is large enough to count as shown. The
	 * overlap is measured along width when the scroll type is 3, and along height otherwise.
	 */
	private boolean isLargeOverlap(RectF viewRect, RectF aRect, RectF pRect) {
		if (!RectF.intersects(viewRect, aRect)) {

			return false;
		}

		float am = LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT_AMOUT;

		// overlap 영역을 구한다.
		float left = Math.max(viewRect.left, aRect.left);
		float right = Math.min(viewRect.right, aRect.right);
		float top = Math.max(viewRect.top, aRect.top);
		float bottom = Math.min(viewRect.bottom, aRect.bottom);
		RectF overlap = new RectF(left, top, right, bottom);
		// Orders the edges so that width() and height() are not negative.
		overlap.sort();

		// overlap 영역의 주축이 어느쪽인지 구한다.
		float targetSize = 0;
		float aAxis = 0;
		float pAxis = 0;
		int scrollType = pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE();
		if (scrollType == 3) {
			targetSize = overlap.width();
			aAxis = aRect.width();
			pAxis = pRect.width();
		} else {
			targetSize = overlap.height();
			aAxis = aRect.height();
			pAxis = pRect.height();
		}

		// 영역의 주축이 annotation의 주축값 * amount 이상을 넘어서면 true
		if (targetSize > (aAxis * am)) {
			return true;
		}

		// 영역의 주축이 page의 주축값 * amount 이상을 넘어서면 true
		if (targetSize > (pAxis * am)) {
			return true;
		}

		return false;
	}

	/*
	 * inte functions
	 */
	public void asyncGetScreenAnnotationPlayList(final Workable<PlayableMediaInfo[]> infoSetter,
			final boolean excludeArgumentIgnoreExternalAccess) {
		final ActionService service = this;
		new Thread() {
			public final void run() {
				// infoSetter is called on the new thread, and it may receive null when no
				// annotations are found.
				infoSetter.work(service.syncGetScreenAnnotationPlayList(excludeArgumentIgnoreExternalAccess));
			}
		}.start();
	}

	public void clearReservedAsAfterMultimedia() {
		// Drops the reserved after-action and the queue but keeps playToken, so the current item's
		// callback still passes the token check, finds no next item and runs its afterPlay.
		getReservedAsAfterMultimedia(true);

		// 다음에 play할 multimedia도 clear 시킨다.
		nextMediaInfos = null;
	}

	// by-pass to worker
	public void executeDisposeAction(final Action action, final String trigger) {
		// Uses 0 as the source page; chained actions always come through here.
		executeDisposeAction(action, trigger, 0);
	}

	public void executeDisposeAction(final Action action, final String trigger, int sourcePage) {
		// A closing document skips both the action and its chain.
		if (pdf.isClosedOrReadyForClose()) {
			return;
		}

		// 현재 action이 체인을 가지고 있다면 체인들을 구한다.
		List<Action> chainActions = action.getNextActions();

		switch (action.getKind()) {
		// GoTo:
		case 1:
			worker.actionExecuteGoto(action);
			break;
		// GoToR:
		case 2:
			worker.actionExecuteGotoR(action);
			break;
		// Launch:
		case 3:
			worker.actionExecuteLaunch(action);
			break;
		// URI:
		case 4:
			worker.actionExecuteURI(action);
			break;
		// Named:
		case 5:
			worker.actionExecuteNamed(action);
			break;
		// Multimedia:
		case 6:
		case 7:
		case 8:
			// Any rendition operation other than 1, 2 or 3 plays.
			String renditionOperation = "multimedia_play";
			switch (action.getRenditionOP()) {
			case 3:
				renditionOperation = "multimedia_play";
				break;
			case 2:
				renditionOperation = "multimedia_pause";
				break;
			case 1:
				renditionOperation = "multimedia_close";
				break;
			}
			worker.actionExecuteMultimedia(action, renditionOperation, sourcePage);
			break;

		// Media-execute runs the destination annotation's own action, with the command string as
		// the operation.
		case 12:
			String command = action.getMediaExecuteCommand();
			Annotation useCaseAnnotation = action.getMediaExecuteDestAnnotation();

			// media execute action policy 에 의해 무조건 destination annotation은 명시되어야 하므로
			// usecase annotation이 없다면 이 경우는 무시한다.
			if (useCaseAnnotation != null && AssignChecker.isAssigned(command)) {
				Action playAction = Action.fromAnnotation(pdf, useCaseAnnotation, null);
				// break leaves only the switch, so the chain still runs.
				if (playAction == null)
					break;
				worker.actionExecuteMultimedia(playAction, command, sourcePage);
			}
			break;
		// Java Script:
		case 13:
			Annotation javaScriptCaller = (Annotation) action.getCaller();

			// javaScript 객체는 caller가 annotation일때만 처리한다.
			if (LibConfiguration.USE_JAVASCRIPT && !AssignChecker.isEmpty(javaScriptCaller)) {
				String javaScript = pdf.getAnnotationJavaScript(javaScriptCaller, trigger);
				JavaScriptService service = ReaderAppContext.getInstance().getJavaScriptService();
				if (service != null && AssignChecker.isAssigned(javaScript)) {
					String jsTrigger = trigger;
					// A form widget with no trigger is treated as "U", so widget scripts always go
					// to the field-event path and other callers run against the current document.
					if (jsTrigger == null && javaScriptCaller instanceof FormFieldWidget) {
						jsTrigger = "U";
					}

					if (jsTrigger != null && javaScriptCaller instanceof FormFieldWidget) {
						service.dispatchEventFieldUserInteraction(((FormFieldWidget) javaScriptCaller).getField().getTitle(), jsTrigger, javaScript);
					} else {
						service.executeScriptWithCurrentDocuemnt(javaScript);
					}
				}
			}
			break;

		// AcroForm Reset:
		case 16:
			Annotation caller = (Annotation) action.getCaller();
			pdf.getFormService().handleActionReset(caller);
			break;
		// AcroForm Submit:
		case 15:
			Annotation callerSubmit = (Annotation) action.getCaller();
			pdf.getFormService().handleActionSubmit(callerSubmit);

			break;
		// File Attachment
		case 17:
			worker.actionExecuteFileAttachment(action);
			break;
		}

		// execute chain actions
		if (AssignChecker.isAssigned(chainActions)) {
			// Each chained action waits 200 ms on the calling thread and then runs with its own
			// chain, depth first, with a null source page of 0.
			for (Action chainAction : chainActions) {
				// chaining anction 간의 딜레이를 준다.
				ThreadUtil.sleepQuietly(200);
				executeDisposeAction(chainAction, trigger);
			}
		}
	}

	/**
	 * Returns only media annotations whose action has content type application/pdf; the result is
	 * an empty list, never null. Pages that have not been looked up are read through
	 * pdf.getAnnotations instead of the cache.
	 */
	public List<Action> getPlayableInViewPDFList(int pageNum) {
		List<Action> pdfList = new ArrayList<Action>();
		AnnotationService annotationService = pdf.getAnnotationService();
		List<Annotation> pageAnnotations = null;
		if (annotationService.isAnnotationsLookupProcessed(pageNum)) {
			pageAnnotations = annotationService.getAnnotationsFromCached(pageNum);
		} else {
			pageAnnotations = pdf.getAnnotations(pageNum);
		}

		if (AssignChecker.isEmpty(pageAnnotations)) {
			return pdfList;
		}

		for (int i = 0; i < pageAnnotations.size(); i++) {
			Annotation anAnno = pageAnnotations.get(i);
			if (anAnno instanceof MediaAnnotation) {
				Action action = Action.fromAnnotation(pdf, anAnno, null);
				if (action != null) {
					if ("application/pdf".equals(action.getContentType())) {
						pdfList.add(action);
					}
				}
			}
		}
		return pdfList;
	}

	/**
	 * Scans pages 1 to the page count and collects every media annotation that yields an action,
	 * whatever its content type.
	 */
	public List<Action> getPlayableMediaList() {
		List<Action> mediaList = new ArrayList<Action>();

		// get annotations for all pages
		AnnotationService annotationService = pdf.getAnnotationService();
		int pageCnt = pdf.getPageCount();
		for (int page = 1; page <= pageCnt; page++) {
			List<Annotation> pageAnnotations = null;
			if (annotationService.isAnnotationsLookupProcessed(page)) {
				pageAnnotations = annotationService.getAnnotationsFromCached(page);
			} else {
				pageAnnotations = pdf.getAnnotations(page);
			}
			if (AssignChecker.isEmpty(pageAnnotations)) {
				continue;
			}

			for (int i = 0; i < pageAnnotations.size(); i++) {
				Annotation anAnno = pageAnnotations.get(i);
				if (anAnno instanceof MediaAnnotation) {
					Action action = Action.fromAnnotation(pdf, anAnno, null);
					if (action != null) {
						mediaList.add(action);
					}
				}
			}
		}

		return mediaList;
	}

	public List<MediaAnnotation> getPlayableQuizScreenAnnotationList(final int page) {
		return getPlayableQuizScreenAnnotationList(page, false);
	}

	/**
	 * Keeps Screen and RichMedia annotations that are not BGM and whose content is neither
	 * vnd.ezpdf, image nor video.
	 */
	public List<MediaAnnotation> getPlayableQuizScreenAnnotationList(final int page, boolean excludeArgumentIgnoreExternalAccess) {
		List<MediaAnnotation> playableList = new ArrayList<MediaAnnotation>();
		AnnotationService annotationService = pdf.getAnnotationService();

		List<Annotation> pageAnnotations = null;
		if (annotationService.isAnnotationsLookupProcessed(page)) {
			pageAnnotations = annotationService.getAnnotationsFromCached(page);
		} else {
			pageAnnotations = pdf.getAnnotations(page);
		}

		if (AssignChecker.isAssigned(pageAnnotations)) {
			for (int i = 0; i < pageAnnotations.size(); i++) {
				Annotation annotation = pageAnnotations.get(i);

				// BGM은 local file로서 바로 play가 가능해야 하므로 list에서 제외한다.
				if (BGMControlService.isBGMAnnotation(pdf, annotation)) {
					continue;
				}
				if (!(annotation instanceof ScreenAnnotation) && !(annotation instanceof RichMediaAnnotation)) {
					continue;
				}
				// The EZPDF_DISABLE_AUTOPLAY flag is honored only when
				// excludeArgumentIgnoreExternalAccess is false.
				if (!excludeArgumentIgnoreExternalAccess
						&& pdf.getAnnotationBooleanValue(annotation, "EZPDF_DISABLE_AUTOPLAY", false)) {
					continue;
				}

				// 1.Media는 화면용(type 확인)인가?
				Action action = Action.fromAnnotation(pdf, annotation, null);
				String contentType = action == null ? null : action.getContentType();
				// The empty branch keeps the annotation. For example, "audio/mpeg" or a null type
				// is kept, while "video/mp4" or "Image/png" is skipped, because the check
				// lowercases the type.
				if (contentType == null || (contentType.indexOf("vnd.ezpdf") < 0 && !contentType.toLowerCase().startsWith("image")
						&& !contentType.toLowerCase().startsWith("video"))) {

				} else {
					continue;
				}

				playableList.add((MediaAnnotation) annotation);
			}
		}

		return playableList;
	}

	/**
	 * Joins the per-page lists in page order.
	 */
	public List<MediaAnnotation> getPlayableQuizScreenAnnotationList(boolean excludeArgumentIgnoreExternalAccess) {
		List<MediaAnnotation> mediaList = new ArrayList<MediaAnnotation>();
		int pageCnt = pdf.getPageCount();
		for (int page = 1; page <= pageCnt; page++) {
			List<MediaAnnotation> pageAnnotations = getPlayableQuizScreenAnnotationList(page, excludeArgumentIgnoreExternalAccess);
			if (AssignChecker.isAssigned(pageAnnotations)) {
				mediaList.addAll(pageAnnotations);
			}
		}

		return mediaList;
	}

	/**
	 * Returns the reserved action; with release set, it also clears it so that it runs at most
	 * once.
	 */
	public Runnable getReservedAsAfterMultimedia(boolean release) {
		Runnable reserved = this.afterMultimediaAction;

		if (release) {
			this.afterMultimediaAction = null;
		}

		return reserved;
	}

	public PlayableMediaInfo[] getReservedAsNextMultimedia() {
		return nextMediaInfos;
	}

	public boolean hasReservedAfterMultimedia() {
		return this.afterMultimediaAction != null;
	}

	public boolean hasReservedNextMultimedia() {
		return this.nextMediaInfos != null;
	}

	public void onBlur(Annotation annotation) {
		// BGM에 의해서는 BLUR/FOCUS 체크를 안하도록 한다.
		if (BGMControlService.isBGMAnnotation(pdf, annotation)) {
			return;
		}
		// The action with no trigger runs first, then the "Bl" action; each lookup may give a
		// different action or none.
		String[] ignores = new String[] { null, "Bl" };
		for (String ignore : ignores) {
			Action action = Action.fromAnnotation(pdf, annotation, ignore);
			if (action != null) {
				this.executeDisposeAction(action, ignore);
			}
		}
	}

	public void onPageClosed(int page) {
		executePageActions(page, "PC");
	}

	public void onPageInvisibled(int page) {
		if (!LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT) {
			executePageActions(page, "PI");
		}
	}

	public void onPageOpened(int page) {
		executePageActions(page, "PO");
	}

	public void onPageVisibled(int page) {
		if (!LibConfiguration.USE_ANNOTATION_PAGE_ACTION_BY_OBJECT) {
			executePageActions(page, "PV");
		}
	}

	public void onTapped(Annotation annotation, int page) {
		// "D": 먼저 처리됨, "Fo"가 그 다음에 처리된다.

		// BGM은 이 경로로 onTapped를 날리지 않는다.
		if (BGMControlService.isBGMAnnotation(pdf, annotation)) {
			return;
		}
		// Order matters: the "D" action runs before the one with no trigger, then "U", then "Fo".
		String[] ignores = new String[] { "D", null, "U", "Fo", };

		for (String ignore : ignores) {
			Action action = Action.fromAnnotation(pdf, annotation, ignore);

			if (action != null) {
				// 사용자 tap으로 발생한 action임을 기억해 둔다.
				action.setInvokedFromUserTap(true);
				// Trigger가 null 일 경우 Down 이벤트 기본 셋팅
				if (AssignChecker.isEmpty(ignore)) {
					// An action found with no trigger is marked as a down action, but it still
					// runs with a null trigger.
					action.setAdditionalAction("D");
				}

				// The tapped page is the source page here; chained actions get 0.
				this.executeDisposeAction(action, ignore, page);
			}
		}
	}

	/**
	 * Runs on a new thread and keeps activeAnnotations under its lock. It expects by-object mode,
	 * because activeAnnotations is created only then.
	 */
	public void onViewChanged(final int currentPage, final RectF viewRect, final RectF pageRect, final float zoomLevel) {
		// 각 annotation의 action 처리는 별도 thread에서 수행한다.
		final ActionService service = this;
		new Thread() {
			public final void run() {
				// 패키지에서 열린 문서는 잠시 대기한다.
				if (service.pdf.isOpenedFromPackage()) {
					ThreadUtil.sleepQuietly(1000);
				}

				synchronized (activeAnnotations) {

					if (ActionService.this.currentPage != currentPage && activeAnnotations.size() > 0) {
						for (Annotation annotation : activeAnnotations) {
							Action action = Action.fromAnnotation(pdf, annotation, "PI");
							if (action != null) {
								executeDisposeAction(action, "PI");
							}
						}
						activeAnnotations.clear();
					}
					ActionService.this.currentPage = currentPage;

					AnnotationService annotationService = service.pdf.getAnnotationService();
					if (!annotationService.isAnnotationsLookupProcessed(currentPage)) {
						annotationService.lookupAnnotations(currentPage);
					}

					List<Annotation> pageAnnotations = annotationService.getAnnotationsFromCached(currentPage);

					if (AssignChecker.isAssigned(pageAnnotations)) {
						for (int i = 0; i < pageAnnotations.size(); i++) {
							Annotation annotation = pageAnnotations.get(i);

							// 우선 BGM 플레이를 위해서는 page state 체크를 중단한다.
							if (BGMControlService.isBGMAnnotation(pdf, annotation)) {
								// As in executePageActions, the first BGM annotation ends the scan
								// for the rest of the page.
								break;
							}
							RectF aRect = annotation.area(zoomLevel);
							// Negates the view origin. For example, a view of (100,200,500,900)
							// becomes (-100,-200,400,700).
							RectF shiftedViewRect = new RectF(0 - viewRect.left, 0 - viewRect.top, 0 - viewRect.left + viewRect.right, 0
									- viewRect.top + viewRect.bottom);

							// overlap 영역을 구한다.
							float left = Math.max(shiftedViewRect.left, pageRect.left);
							float top = Math.max(shiftedViewRect.top, pageRect.top);
							// right and bottom are the width and height of the part where view and
							// page intersect, taken in unshifted coordinates; overlap places that
							// size at the shifted corner.
							float right = Math.min(viewRect.right, pageRect.right) - Math.max(viewRect.left, pageRect.left);
							float bottom = Math.min(viewRect.bottom, pageRect.bottom) - Math.max(viewRect.top, pageRect.top);
							RectF overlap = new RectF(left, top, left + right, top + bottom);

							// On entry, an annotation fires "PV" once, because of the contains
							// check, and it may lock scrolling.
							if (isLargeOverlap(overlap, aRect, pageRect)) {
								if (!activeAnnotations.contains(annotation)) {
									activeAnnotations.add(annotation);
									Action action = Action.fromAnnotation(service.pdf, annotation, "PV");
									if (action != null) {
										executeDisposeAction(action, "PV");
									}
									// EZPDF_LOCK_DURATION lock
									if (pdf.getAnnotationIntValue(annotation, "EZPDF_LOCK_DURATION", 0) > 0) {
										worker.actionExecuteScrollLock(annotation);
									}
								}
							} else {
								// An annotation leaves only when it no longer touches the overlap
								// at all. A partial overlap below the threshold neither adds nor
								// removes it, which prevents flicker at the edge.
								if (!RectF.intersects(overlap, aRect) && activeAnnotations.contains(annotation)) {
									activeAnnotations.remove(annotation);
									Action action = Action.fromAnnotation(service.pdf, annotation, "PI");
									if (action != null) {
										executeDisposeAction(action, "PI");
									}
								}
							}

						}

					}

				}
			}
		}.start();
	}

	public void playScreenAnnotations(final Context context, PlayableMediaInfo[] playables, int sourcePage, float screenScale,
			PointF startPos, Runnable afterPlay) {
		// Each overload starts a new queue with a null token, which replaces any playback in
		// progress.
		this.playMedia(context, playables, null, sourcePage, screenScale, startPos, false, afterPlay);
	}

	public void playScreenAnnotations(final Context context, PlayableMediaInfo[] playables, int sourcePage, float screenScale, PointF startPos,
			boolean skipContentCheck, Runnable afterPlay) {
		this.playMedia(context, playables, null, sourcePage, screenScale, startPos, skipContentCheck, afterPlay);
	}

	public void playScreenAnnotations(final Context context, PlayableMediaInfo[] playables, Runnable afterPlay) {
		this.playMedia(context, playables, null, 0, 0, null, false, afterPlay);
	}

	/**
	 * Builds the media URIs of screen annotations on the start page in advance, for the same four
	 * triggers that onTapped uses.
	 */
	public void preServeQuizActionContents(Context context, int startPageNumber, boolean hasContentUri) {
		AnnotationService annotationService = pdf.getAnnotationService();
		if (!annotationService.isAnnotationsLookupProcessed(startPageNumber)) {
			annotationService.lookupAnnotations(startPageNumber, PageAnnotations.LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS, false);
		}
		List<Annotation> mediaPageAnnotations = annotationService.getAnnotationsFromCached(startPageNumber);
		if (AssignChecker.isAssigned(mediaPageAnnotations)) {
			for (int i = 0; i < mediaPageAnnotations.size(); i++) {
				Annotation anAnno = mediaPageAnnotations.get(i);
				if (anAnno instanceof ScreenAnnotation) {
					String[] ignores = new String[] { "D", null, "U", "Fo", };
					for (String ignore : ignores) {
						Action anAction = Action.fromAnnotation(pdf, anAnno, ignore);
						if (anAction != null) {
							// assemble media uri.
							anAction.getMediaContentUri(context, true);
							if (hasContentUri) {
								anAction.dispose();
							}
						}
					}
				}
			}
		}
	}

	public void setWorker(ActionWorker worker) {
		this.worker = worker;
	}

	/**
	 * Clearing the token makes any pending callback fail the token check, so the run stops without
	 * calling its afterPlay.
	 */
	public void stopScreenAnnotations() {
		getReservedAsAfterMultimedia(true);

		// 다음에 play할 multimedia도 clear 시킨다.
		nextMediaInfos = null;
		// 현재 진행중인 playtoken도 clear된다.
		synchronized (playToken) {
			this.playToken.value = null;
		}

	}

	public void swapReservedAsNextMultimedia(PlayableMediaInfo[] mediaInfos) {
		// Replaces the queue without touching the token, so the current run continues with these
		// infos.
		this.nextMediaInfos = mediaInfos;
	}

	/**
	 * Builds one PlayableMediaInfo per playable annotation in page order, with bounds at zoom 1;
	 * it returns null when the list is not assigned.
	 */
	public PlayableMediaInfo[] syncGetScreenAnnotationPlayList(final boolean excludeArgumentIgnoreExternalAccess) {
		// annotation 수집
		List<MediaAnnotation> annotations = getPlayableQuizScreenAnnotationList(excludeArgumentIgnoreExternalAccess);

		// media정보 취합
		PlayableMediaInfo[] playables = null;
		if (AssignChecker.isAssigned(annotations)) {

			playables = new PlayableMediaInfo[annotations.size()];
			for (int i = 0; i < annotations.size(); i++) {

				MediaAnnotation ref = annotations.get(i);
				PlayableMediaInfo playable = new PlayableMediaInfo(refNoKey(ref));
				playable.setPage(ref.getPage());
				playable.setBounds100(ref.area(1));

				Action action = ref.getAction(null);
				if (action != null) {
					playable.setDestURI(action.getDestURI());
				}

				if (ref instanceof ScreenAnnotation) {
					ScreenAnnotation screenAnno = (ScreenAnnotation) ref;
					playable.setQuizMediaSubtitleInfos(screenAnno.getQuizMediaSubtitleInfos());
					playable.setQuizBounds(screenAnno.getQuizBounds());
				}

				playables[i] = playable;
			}
		}

		return playables;
	}

	public void uiMediaPlayList(final Context context) {
		// Holder shared between the background job, which fills it, and the ActionService$1
		// callback, which reads it.
		final StateObject<List<Action>> list = new StateObject<List<Action>>();
		final ActionService service = this;
		ThreadUtil.uiBackgroundExecuteWithProgressDialog(context, Message.PROCESSING, new Runnable() {
			public void run() {
				list.value = service.getPlayableMediaList();
			}
		}, new ActionService$1(this, list, context));
	}

	public void uiPlayAllScreenAnnotations(final Context context, final Runnable afterPlay) {
		// 1. PlayList 취합 with progress dialog
		ThreadUtil.backgroundExecuteWithProgressDialog(context, Message.PROCESSING, new Runnable() {
			public void run() {
				PlayableMediaInfo[] mediaList = syncGetScreenAnnotationPlayList(false);
				// A null playlist becomes an empty array, so a token is still registered and
				// afterPlay runs at once.
				playMedia(context, mediaList == null ? new PlayableMediaInfo[0] : mediaList, null, 0, 0, null, false, afterPlay);

			}
		}, null);
	}
}
