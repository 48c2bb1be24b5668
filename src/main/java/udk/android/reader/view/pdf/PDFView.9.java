package udk.android.reader.view.pdf;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;
import udk.android.ime.KeyInputConsumer;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationEvent;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.ButtonWidgetAnnotation;
import udk.android.reader.pdf.annotation.ComboWidgetAnnotation;
import udk.android.reader.pdf.annotation.FileAttachmentAnnotation;
import udk.android.reader.pdf.annotation.LinkAnnotation;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.reader.pdf.annotation.PushButtonWidgetAnnotation;
import udk.android.reader.pdf.annotation.SignWidgetAnnotation;
import udk.android.reader.pdf.annotation.StickerAnnotation;
import udk.android.reader.pdf.collaboration.CollaborationService;
import udk.android.reader.pdf.form.CheckField;
import udk.android.reader.pdf.form.FormEvent;
import udk.android.reader.pdf.form.FormField;
import udk.android.reader.pdf.form.FormFieldWidget;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.pdf.form.FormService;
import udk.android.reader.pdf.form.SignField;
import udk.android.reader.pdf.quiz.QuizItem;
import udk.android.reader.pdf.quiz.QuizService;
import udk.android.reader.view.pdf.menu.ContextMenuLayer;
import udk.android.reader.view.pdf.pagecurl.PageCurlingService;
import udk.android.util.AssignChecker;
import udk.android.util.InputUtil;
import udk.android.util.LogUtil;
import udk.android.util.Workable;

public final class PDFView extends FrameLayout implements PDFListener, TextSearchListener, ImageSelectionListener, ZoomListener, TextSelectionListener, PageTransformListener, RenderListener, AnnotationListener, PDF.Viewer, ActionWorker, FormListener, AnimationListener {
	public interface OnJavascriptAppMessageListener {
		public void onExternalMessage(String message);
		public void onInternalMessage(String message);
	}
	public static enum ViewMode {
		PDF, TEXTREFLOW, THUMBNAIL
	}

	RenderedSurface renderedSurface;
	RenderedPDF renderedPdf;
	private List<Annotation> annotationList; // annotations waiting for a pooled appearance update

	PDF pdf;
	PageSlideService pageSlideService;
	MediaControlService mediaControlService;
	ContextMenuLayer contextMenuLayer;
	PDFViewInner innerView;
	ZoomService zoomService;
	KeyInputServiceSpec keyInputService;
	private Boolean dirtyRenderFlag;
	Runnable pendingAction;

	private WebViewerClientService webViewerClientService;
	private PDFReadingService readingService;
	private ReflowView textReflowView;
	private CollaborationService collaborationService;
	private AnimationService animationService;
	private PDFViewFormListener formListener;
	private PageCurlingService pageCurlingService;
	private OnAnnotationTapListener annotationTapListener;
	private OnJavascriptAppMessageListener javascriptAppMessageListener;
	private Runnable onAnnotationList;
	private Thread renderThread, dirtyRenderThread;
	private Thread backgroundThread;

	private ViewState viewState;

	private Object lock = new Object();

	boolean dialogShowing;
	ProgressDialog progressDialog;

	private boolean pendingLayout;
	private boolean initialized, initialized2;
	private boolean attached;
	private boolean closing;
	private boolean frameRenderedOnce;


	public final void invokeLinkedAnimationObject(int pageIndex, int annotationIndex) {
		invokeLinkedAnimationObject(pageIndex, annotationIndex, 0);
	}
	/**
	 * Annotations on the page are looked up first if that has not been done yet, so the cache read
	 * below does not miss. An index with no cached annotation is ignored.
	 */
	public final void invokeLinkedAnimationObject(int pageIndex, int annotationIndex, int dragNdropAreaIndex) {

		final AnnotationService annotationService = pdf.getAnnotationService();
		if (!annotationService.isAnnotationsLookupProcessed(pageIndex)) {
			annotationService.lookupAnnotations(pageIndex);
		}

		final Annotation annotation = annotationService.getAnnotationFromCached(pageIndex, annotationIndex);

		if (annotation != null) {

			if (annotation.isQuizToggleLayer()) {
				handleQuizToggleLayerTap(annotation, true, dragNdropAreaIndex);
			} else if (annotation instanceof StickerAnnotation) {
				playQuizDragndropAnimation((StickerAnnotation) annotation, dragNdropAreaIndex);
			} else {
				pdf.getActionService().onTapped(annotation, dragNdropAreaIndex);
			}
		}
	}


	public final boolean isAddedPage(int pageIndex) {
		return pdf.getPageTransformService().isAddedPage(pageIndex);
	}
	public final boolean isAnnotationSelected() {
		return pdf.getAnnotationService().getSelected() != null;
	}
	public final boolean isAreaSelectionExists() {
		return getAnnotationService().isAreaSelectionExists(getPage());
	}
	public final boolean isAutoPageFlipActivated() {
		return pageSlideService.isActivated();
	}
	public final boolean isBasicRenderDataReady(int pageIndex) {
		return renderedPdf.getBasicRenderedBitmapIfExists(pageIndex) != null;
	}
	public final boolean isBookReadDirectionR2L() {
		return pdf.isBookReadDirectionR2L();
	}
	public final boolean isButtonFieldHasImageData(String fieldName) {
		// With forms disabled, buttons are reported as already having image data and sign fields
		// as neither signed nor unsigned.
		if (!LibConfiguration.USE_FORM) {
			return true;
		} else {
			return pdf.getFormService().isPushButtonFieldHasImageData(fieldName);
		}
	}
	public final boolean isClosedOrReadyForClose() {
		return pdf.isClosedOrReadyForClose();
	}
	public final boolean isCollaborationInited() {
		return collaborationService.isCollaborationSystemInited();
	}
	public final boolean isColumnFitActivated() {
		return getTextSelectionService().isColumnFitActivated();
	}
	public final boolean isContextMenuActivated() {
		return contextMenuLayer.isRegisted();
	}
	public final boolean isContinuousAudioPlayMode() {
		return mediaControlService.isContinuousAudioPlayMode();
	}
	public final boolean isCorruptedAfterSave() {
		return pdf.isCorruptedAfterSave();
	}
	/**
	 * Non-null dirtyRenderThread means a dirty render is in progress; it is read under the
	 * dirtyRenderFlag monitor.
	 */
	public final boolean isDirtyRender() {
		synchronized (dirtyRenderFlag) {
			return dirtyRenderThread != null;
		}
	}
	/**
	 * The field is read once into a local. A view without rendered data counts as disposed.
	 */
	public final boolean isDisposed() {
		final RenderedPDF renderedPdf = this.renderedPdf;
		return renderedPdf == null || renderedPdf.isDisposed();
	}
	public final boolean isDoublePageCoverExists() {
		return pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS();
	}
	public final boolean isDoublePageViewing() {
		return pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING();
	}
	public final boolean isEbookMode() {
		return renderedPdf.isEbookMode();
	}
	public final boolean isEdupdf() {
		return pdf.isEdupdf();
	}
	public final boolean isEncrypted() {
		return pdf.isEncryptedSL();
	}
	public final boolean isImageAppendedAsTag(int pageIndex, String tag) {
		return pdf.isImageAppendedAsTag(pageIndex, tag);
	}
	public final boolean isLastRenderMaybe() {
		return innerView.isLastRenderMaybe();
	}
	public final boolean isLeftInDoublePageView(final int pageIndex) {
		return pdf.isLeftInDoublePageView(pageIndex);
	}
	public final boolean isMediaActivated() {
		return mediaControlService.isActivated(null);
	}
	public final boolean isMediaActivatedAsPausing() {
		return mediaControlService.isActivatedAsPausing(null);
	}
	public final boolean isMediaActivatedAsPlaying() {
		return mediaControlService.isActivatedAsPlaying(null);
	}
	public final boolean isMediaActivatedWithVideo() {
		return mediaControlService.isActivatedWithVideo();
	}
	public final boolean isMediaListActivated() {
		return mediaControlService.isListActivated();
	}
	public final boolean isMediaRepeat() {
		return mediaControlService.isRepeat();
	}
	/**
	 * Night mode follows the active view mode; thumbnail mode always reports false.
	 */
	public final boolean isNightMode() {
		final ViewMode viewMode = getViewMode();
		if (viewMode == ViewMode.PDF) {
			return pdf.nightModeGetMode();
		} else if (viewMode == ViewMode.TEXTREFLOW) {
			return this.textReflowView.isNightMode();
		} else {
			return false;
		}
	}
	public final boolean isNowCreatingAnnotationFreehand() {
		return pdf.getAnnotationService().getNowCreatingFreehand() != null;
	}
	public final boolean isNowInteractionProhibited() {
		return getInteractionService().isProhibited();
	}
	@Override
	public final boolean isOpenCompleteDone() {
		return viewState.isOpenCompleteDone();
	}
	public final boolean isOpened() {
		return pdf.isOpened();
	}
	public final boolean isPageCurlingAnimationActivated() {
		return this.pageCurlingService.isActivated();
	}
	public final boolean isQuizKnowledgeTap(int pageIndex, String actionUri) {
		return pdf.getAnnotationService().isQuizKnowledgeTap(pageIndex, actionUri);
	}
	public final boolean isReadingModeActivated() {
		// The service may be null; reading it once avoids a null between check and call. Null
		// reports not activated.
		final PDFReadingService readingService = this.readingService;
		return readingService != null && readingService.isActivated();
	}
	public final boolean isReadingModeActivatedAsPausing() {
		final PDFReadingService readingService = this.readingService;
		return readingService != null && readingService.isActivatedAsPausing();
	}
	public final boolean isReadingModeActivatedAsPlaying() {
		final PDFReadingService readingService = this.readingService;
		return readingService != null && readingService.isActivatedAsPlaying();
	}
	public final boolean isSavedAfterOpen() {
		return pdf.isSavedAfterOpen();
	}
	public final boolean isSignedSignField(String fieldName) {
		if (!LibConfiguration.USE_FORM) {
			return false;
		} else {
			return pdf.getFormService().isSignedSignField(fieldName);
		}
	}
	public final boolean isTextMarkupAnnotation(int pageIndex, String name) {
		return pdf.getAnnotationService().isTextMarkupAnnotation(pageIndex, name);
	}
	public final boolean isTextSelected() {
		return getTextSelectionService().isTextSelected();
	}
	public final boolean isUnsignedSignField(String fieldName) {
		if (!LibConfiguration.USE_FORM) {
			return false;
		} else {
			return pdf.getFormService().isUnsignedSignField(fieldName);
		}
	}
	public final boolean isValidPage(int pageIndex) {
		return pdf.isValidPage(pageIndex);
	}
	public final boolean isZooming() {
		return zoomService.isActivated();
	}


	protected final void markPendingLayout() {
		this.initialized = true;
	}
	@Override
	public final void jsMessageCallbackExternal(String message) {
		// The listener is read once so a concurrent clear cannot cause a null call. Messages
		// without a listener are dropped.
		final OnJavascriptAppMessageListener listener = this.javascriptAppMessageListener;
		if (listener != null) {
			listener.onExternalMessage(message);
		}
	}
	@Override
	public final void jsMessageCallbackInternal(String message) {
		final OnJavascriptAppMessageListener listener = this.javascriptAppMessageListener;
		if (listener != null) {
			listener.onInternalMessage(message);
		}
	}
	protected final boolean isRenderReady() {
		return this.initialized2;
	}
	final void refreshMediaState() {
		setMediaControlVisible(this.mediaControlService.isActivated(null));
	}
	
	public final void lastPage() {
		this.page(this.pdf.getPageCount());
	}
	public final void lockForAppendImage() {
		setUnlocked(false);
	}
	public final String lookupOriginDocumentIDInTrailer() {
		return this.pdf.lookupOriginalDocumentIDInTrailer();
	}
	protected final void refreshScrollLockState() {
		final InteractionService interactionService = getInteractionService();
		setScrollLockVisible(interactionService.getHScrollLock() || interactionService.getVScrollLock());
	}
	public final void mediaListStop() {
		mediaControlService.listStop();
	}
	public final void mediaPause() {
		this.mediaControlService.pause();
	}
	public final void mediaResume() {
		this.mediaControlService.resume();
	}
	public final void mediaSeekTo(int position) {
		mediaControlService.seekTo(position);
	}
	public final void mediaStop() {
		mediaControlService.stop();
	}
	public final void mediaStop(final boolean enforcing) {
		mediaControlService.stop(enforcing);
	}
	
	final boolean isScrolling() {
		return dialogShowing;
	}
	/**
	 * The candidate index is current + 2 in double page view and current + 1 otherwise, then
	 * adjusted by renderedPdf; for example page 4 in double view asks for 6. The attempt is
	 * dispatched even when the target is invalid, and false is returned only then.
	 */
	public final boolean nextPage() {
		final int nowPageIndex = getPage();
		final int futurePageIndex = renderedPdf.adjustPageIndex(
				nowPageIndex,
				pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? nowPageIndex + 2 : nowPageIndex + 1);
		if (!pdf.isValidPage(futurePageIndex)) {
			this.dispatchPageChangeTry(futurePageIndex);
			return false;
		} else {
			// Without a valid surface, the page is applied directly: fit in ebook mode, otherwise
			// the current zoom and bounds.
			if (!innerView.isValidSurface()) {
				this.dispatchPageChangeTry(futurePageIndex);
				if (renderedPdf.isEbookMode()) {
					this.updateFitDirectly(futurePageIndex, null);
				} else {
					this.updateDirectly(futurePageIndex, this.getZoom(), this.renderedPdf.getBounds());
				}

			} else {
				if (renderedPdf.isEbookMode() && LibConfiguration.USE_EBOOK_DEFAULT_FRAMEWORK) {
					this.dispatchPageChangeTry(futurePageIndex);
					// A curl already in progress is not restarted; the call still returns true.
					if (!pageCurlingService.isActivated()) {
						pageCurlingService.startFoldingNext();
					}
				} else {
					this.dispatchPageChangeTry(futurePageIndex);
					this.nextPageInner(true, pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING());
				}
			}
			return true;
		}
	}
	/**
	 * Returns without effect when disposed or when the adjusted target page is invalid.
	 */
	public final void nextPageInner(final boolean withLoading, boolean doublePageView) {
		if (isDisposed()) {
			return;
		}
		
		int nowPageIndex = getPage();
		
		// when synchronizing with the call state, the caller's double page state is used as given
		if (!LibConfiguration.NEAR_PAGE_INNER_SYNC_FOR_CALL_STATE) {
			doublePageView = pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING();
		}
		
		int futurePageIndex = renderedPdf.adjustPageIndex(nowPageIndex, doublePageView ? nowPageIndex + 2 : nowPageIndex + 1);
		if (!pdf.isValidPage(futurePageIndex)) {
			return;
		}

		if (withLoading) {
			this.startLoading();
		}
		// Running animations are cancelled before the offset reset so they do not move the new
		// page.
		this.getAnimationService().cancelAllAnimation();
		// An oversized page is scrolled back to its left or top edge, unless that axis is
		// scroll-locked; a locked axis keeps its offset across the page change.
		if (renderedPdf.width() > renderedSurface.width) {
			if (!getInteractionService().getHScrollLock()) {
				renderedPdf.setX(0);
			}
		}
		if (renderedPdf.height() > renderedSurface.height) {
			if (!getInteractionService().getVScrollLock()) {
				renderedPdf.setY(0);
			}
		}

		this.pdf.updatePage(futurePageIndex);
	}
	public final boolean nowZoomingAuto() {
		// True only while a render thread exists and is still running.
		final Thread renderThread = this.renderThread;
		return renderThread != null && renderThread.isAlive();
	}
	@Deprecated
	public final void offscreenAllAnnotations() {
		pdf.getAnnotationService().offscreenAllMarkupAnnotations();
	}
	public final void offscreenAllMarkupAnnotations() {
		pdf.getAnnotationService().offscreenAllMarkupAnnotations();
	}
	public final boolean okToAddNotes() {
		return this.pdf.okToAddNotes();
	}
	public final boolean okToChange() {
		return this.pdf.okToChange();
	}
	public final boolean okToCopy() {
		return this.pdf.okToCopy();
	}
	public final boolean okToPrint() {
		return this.pdf.okToPrint();
	}
	@Override
	public final void onActionFormReset(final FormEvent event) {
		if (pdf.isEdupdf()) {
			if (AssignChecker.isAssigned(event.currents)) {
				this.post(new Runnable() {
					public final void run() {
						getQuizService().uiInstantUnmarkGrade(getContext(), event.caller, event.currents, null);
					}
				});
			}
		}
	}
	@Override
	public final void onActionFormSubmit(final FormEvent event) {
		// Only edupdf submits whose URI starts with "ezpdftest:" are graded. Every occurrence of
		// that text is removed before it is passed on, for example "ezpdftest:q1" becomes "q1".
		if (pdf.isEdupdf()) {
			if (
					AssignChecker.isAssigned(event.uri)
					&& event.uri.startsWith("ezpdftest:")
					&& event.currents != null)
			{
				LogUtil.d("## QUIZ SUBMIT : " + event.currents.size());
				this.post(new Runnable() {
					public final void run() {
						getQuizService().uiInstantMarkGrade(getContext(), event.caller, event.uri.replaceAll("ezpdftest:", ""), event.currents, null);
					}
				});
			}
		}
	}
	@Override
	public final void onAnimationEnded(final AnimationEvent event) {
		if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS() && event.type == AnimationEvent.Type.Am2) {
			this.processTapAsync(null, new Workable() {
				public final void work(Object result) {
					if (!(Boolean) result) {
						animationService.startAlignMove();
					}
					getInteractionService().scrollEnd();
				}
			}, true);
		} else if (event.type == AnimationEvent.Type.Am2) {
			this.processTapAsync(null, new Workable() {
				public final void work(Object result) {
					if (!(Boolean) result) {
						animationService.startAlignMove();
					}
				}
			}, false);
		} else {
			this.showAnnotationContextMenu(false);
		}
	}
	@Override
	public final void onAnnotationAdded(final AnnotationEvent e) {
		this.onAnnotationAppearenceChanged(e);
		if (webViewerClientService.isEnabled()) {
			webViewerClientService.notifyAnnotationAdded(e);
		}
	}
	/**
	 * When the pooling term is below 1, changes are redrawn at once. Otherwise they are batched
	 * into annotationList, and one delayed redraw covers every change that arrives within the
	 * term.
	 */
	@Override
	public final void onAnnotationAppearenceChanged(final AnnotationEvent e) {
		
		if (LibConfiguration.ANNOTATION_APPEARENCE_UPDATE_REQ_POOLING_TERM < 1) {
			// instant mode
			if (e.current != null) {
				this.renderAnnotation(e.current);
			} else if (AssignChecker.isAssigned(e.currents)) {
				this.redrawAnnotations(e.currents);
			}
			return;
		} else {
			// pooling mode
			final List<Annotation> annotations = new ArrayList<Annotation>();
			if (e.current != null) {
				annotations.add(e.current);
			} else if (e.currents != null) {
				annotations.addAll(e.currents);
			}
			
			if (AssignChecker.isEmpty(annotations)) {
				return;
			}
			
			synchronized(annotationList) {
				// Checked before the add: only the request that finds the list empty starts the
				// waiting thread. Later requests within the term join that batch.
				boolean needPoolingWaitingJob = annotationList.size() <= 0;
				annotationList.addAll(annotations);
				
				if (needPoolingWaitingJob) {
					final PDFView view = this;
					new Thread() {
						public final void run() {
							try {
								Thread.sleep(LibConfiguration.ANNOTATION_APPEARENCE_UPDATE_REQ_POOLING_TERM);
							} catch (Exception ign) {
								LogUtil.e(ign);
							}
							
							// A view disposed during the wait drops the batch instead of redrawing
							// into released render data.
							if (view.isDisposed()) {
								synchronized(annotationList) {
									annotationList.clear();
								}
								return;
							}

							// The redraw runs while holding the list lock, so new changes block
							// until it ends. Clearing afterwards cannot drop changes added
							// mid-redraw; they start the next batch.
							synchronized(annotationList) {
								if (annotationList.size() > 0) {
									view.redrawAnnotations(annotationList);
									annotationList.clear();
								}
							}
						}
					}.start();
				}
			}
		}
	}
	@Override
	public final void onAnnotationFlattened(final AnnotationEvent e) {
		// One flattened annotation re-renders only its page. A batch clears all render data, since
		// the affected pages are not tracked.
		if (!isDisposed()) {
			if (e.current != null) {
				renderedPdf.swapRenderPage(e.current.getPage(), this.getZoom(), true);
			} else if (e.currents != null) {
				renderedPdf.forceClearAllRenderData(true);
			}
		}
	}
	@Override
	public final void onAnnotationImported(final AnnotationEvent e) {
		this.onAnnotationAppearenceChanged(e);
	}
	@Override
	public final void onAnnotationLookuped(AnnotationEvent e) {
		renderedPdf.requestRendering();
	}
	@Override
	public final void onAnnotationRemoved(AnnotationEvent e) {
		this.onAnnotationAppearenceChanged(e);
		if (webViewerClientService.isEnabled()) {
			webViewerClientService.notifyAnnotationRemoved(e);
		}
	}
	/**
	 * The external tap listener gets the first chance and can consume the tap by returning true.
	 * An empty Nm is filled in first because the listener identifies the annotation only by page
	 * and Nm.
	 */
	@Override
	public final void onAnnotationTapped(final AnnotationEvent e, MotionEvent event) {
		AnnotationService annotationService = this.pdf.getAnnotationService();

		// user interface
		if (this.annotationTapListener != null) {
			if (AssignChecker.isEmpty(e.current.getNm())) {
				annotationService.createUpdateAnnotationNm(e.current);
			}
			if (annotationTapListener.onAnnotationTap(e.current.getPage(), e.current.getNm(), event)) {
				return;
			}
		}

		// reset selected annotation state on demand.
		final Annotation selected = annotationService.getSelected();
		// A different annotation that is still selected is deselected. Re-tapping the selected one
		// keeps it selected.
		if (selected != null) {
			if (selected != e.current) {
				annotationService.deselect();
			}
		}
		
		// process formfield action on demand.
		if (LibConfiguration.ENABLE_FORMFIELD_TAP_ACTION && e.current instanceof FormFieldWidget) {
			final FormFieldWidget formFieldAnnotation = (FormFieldWidget) e.current;
			final FormField formField = formFieldAnnotation.getField();
			
			// Read-only fields get no form action, except sign widgets, which can still be signed
			// or verified.
			if (!formField.isReadOnly() || e.current instanceof SignWidgetAnnotation) {
				final FormService formService = pdf.getFormService();
				// A push button carrying a set-image command is tested before the general button
				// branch, so it registers as the image target instead of being pushed.
				if (
						e.current instanceof PushButtonWidgetAnnotation
						&& formService.isBtnFieldCommandSetImage((PushButtonWidgetAnnotation) e.current)
				) {
					formService.registNowWorkingImageField((PushButtonWidgetAnnotation)e.current);
					createClearSelectionTask().run();
				} else if (e.current instanceof ButtonWidgetAnnotation) {
					formService.push((ButtonWidgetAnnotation)e.current);
				} else if (e.current instanceof ComboWidgetAnnotation) {
					final ComboWidgetAnnotation comboAnnon = (ComboWidgetAnnotation) e.current;
					
					// In edupdf documents, a combo with line dests does not open the choice UI.
					if (!pdf.isEdupdf() || comboAnnon.getLineDests() == null) {
						formService.choice(comboAnnon, this.getContext());
					}
				} else if (LibConfiguration.USE_SIGNATURE_TOOLKIT && LibConfiguration.USE_SIGNATURE_INNER_HANDLING) {
					if (e.current instanceof SignWidgetAnnotation) {
						SignWidgetAnnotation signWidget = (SignWidgetAnnotation) e.current;
						SignField signField = (SignField) signWidget.getField();
						if (!this.pdf.isSigned(signField)) {
							pdf.getSignService().uiSignature(this.getContext(), signWidget, null);
						} else {
							pdf.getSignService().uiVerify(this.getContext(), signField);
						}
					}
				}
				
				// show the soft keyboard for a selected key input field.
				if (LibConfiguration.ENABLE_DIRECT_USER_INPUT) {
					// Selection happens at the end of this method, so the soft keyboard shows only
					// when the tapped field was already selected before this tap.
					if (annotationService.getSelected() == e.current && (e.current instanceof KeyInputConsumer)) {
						if (keyInputService.isInited()) {
							InputUtil.showSoftInput(this.getContext());
						}
					}
				}
				
				// notify formfield action
				if (formListener != null) {
					PDFViewFormEvent formEvent = new PDFViewFormEvent();
					formEvent.formFieldType = formField.getTypeName();
					formEvent.formFieldTitle = formField.getTitle();
					formEvent.annotationIndexInFormField = formFieldAnnotation.getIndexInField();
					formEvent.motionEvent = event;
					// The listener is read once into a local and checked again, so a listener
					// cleared in between is not called.
					final PDFViewFormListener listener = formListener;
					if (listener != null) {
						listener.onFormFieldTapped(formEvent);
					}
				}
			}
		}
		this.pdf.getActionService().onTapped(e.current, 0);
		
		boolean workedAsQuiz = false;
		if (pdf.isEdupdf()) {
			final QuizService quizService = getQuizService();
			
			if (e.current instanceof FormFieldWidget) {
				final FormField currentField = ((FormFieldWidget) e.current).getField();
				if (quizService.isQuizQuestion(currentField) && quizService.isViewerOptionCheckOnClick()) {
					QuizItem quizItem = quizService.lookupQuizItemForQuestion(e.current.getPage(), currentField);
					if (quizItem.isFirstItemQuestionGroup()) {
						if (quizService.isTryed(quizItem)) {
							quizService.markGrade(quizItem, true);
						} else {
							quizService.solve(quizItem);
						}
					}
				} else if (quizService.isQuizAnswer(currentField)) {
					// A read-only check answer is pushed here directly, because the read-only test
					// above skipped the form action.
					if (currentField.isReadOnly() && currentField instanceof CheckField) {
						FormService formService = pdf.getFormService();
						formService.push((ButtonWidgetAnnotation) e.current);
					}
				}
			}
			
			if (e.current.isQuizToggleLayer()) {
				workedAsQuiz = true;
				this.handleQuizToggleLayerTap(e.current, false, 0);
			} else if (e.current instanceof StickerAnnotation) {
				StickerAnnotation stickerAnnotation = (StickerAnnotation) e.current;
				if (stickerAnnotation.isAnimating()) {
					if (stickerAnnotation.isPaused()) {
						stickerAnnotation.resume();
					} else {
						stickerAnnotation.pause();
					}
				}
				this.playQuizDragndropAnimation(stickerAnnotation, 0);
			}
		}
		
		// These types act on tap and never become the selected annotation. A quiz toggle layer is
		// also never selected.
		boolean isTwikey = (e.current instanceof StickerAnnotation) || (e.current instanceof SignWidgetAnnotation) || (e.current instanceof ButtonWidgetAnnotation)
		|| (e.current instanceof LinkAnnotation) || (e.current instanceof MediaAnnotation) || (e.current instanceof FileAttachmentAnnotation);

		if (!(workedAsQuiz || isTwikey)) {
			annotationService.select(e.current);
		}
	}
	@Override
	public final void onAnnotationUpdated(AnnotationEvent e) {
		if (webViewerClientService.isEnabled()) {
			webViewerClientService.notifyAnnotationUpdated(e);
		}
	}
	/**
	 * Any invalidation clears every page's render data, unless the view is already disposed.
	 */
	@Override
	public final void onAnnotationsAllInvalidated() {
		if (!isDisposed()) {
			renderedPdf.forceClearAllRenderData(true);
		}
	}
	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view already marked attached throws instead of being attached a second time.
		if (this.attached) {
			throw new Error("It is impossible to re-attach PDFView");
		}
		this.viewState.setAttached(true);
	}
	@Override
	public final void onBeforeZoomEnd(ZoomEvent e) {
		
	}
}
