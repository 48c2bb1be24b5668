package udk.android.reader.view.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import udk.android.code.KeepName;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.Bookmark;
import udk.android.reader.pdf.BookmarkService;
import udk.android.reader.pdf.InstantWatermark;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFConfiguration;
import udk.android.reader.pdf.PDFException;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextAnnotationUserData;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationEvent;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.AreaSelectionAnnotation;
import udk.android.reader.pdf.fileattachment.FileAttachmentListener;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.pdf.form.PDFSignData;
import udk.android.reader.pdf.selection.PDFRectangleList;
import udk.android.reader.view.BannerView;
import udk.android.reader.view.pdf.menu.bottomtoolbar.PDFMediaControlToolbar;
import udk.android.util.AssignChecker;
import udk.android.util.InstanceFactory;
import udk.android.util.LogUtil;
import udk.android.util.ThreadUtil;
import udk.android.util.TinyRange;
import udk.android.util.vo.menu.MenuCommand;

/******************************************************************************
 * PDFView renders a PDF document and handles touch events, zoom and related
 * features
 *****************************************************************************/
final public class PDFView extends FrameLayout implements PDF.Viewer, PDFListener, PageTransformListener, TextSearchListener,
		ActionWorker, AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, RenderListener,
		TextSelectionListener, ZoomListener {

	PDF pdf;
	RenderedPDF renderedPdf;
	MediaControlService mediaControlService;
	private BGMControlService bgmControlService;
	private WebViewerClientService webViewerClientService;
	private PDFReadingService readingService;
	List<MenuCommand> menuCommands;
	private ImageBitmapFactory imageBitmapFactory;

	// ////////////////////////////////////////
	// Creation time variables
	String sourceName;

	// ////////////////////////////////////////
	// Inner view members
	PDFViewInner innerView;
	private ImageView loadingImage;
	private View dirtyRenderOverlay;
	/**
	 * This flag is the repaint thread's loop condition and also the monitor that setDirtyRender
	 * synchronizes on.
	 */
	private Boolean dirtyRenderFlag;
	private Thread dirtyRenderThread;
	private InteractionFilter interactionFilter;
	private InstanceFactory<PDFViewInnerThumbnail> thumbnailFactory;

	// ////////////////////////////////////////
	// TextReflowView members
	private ReflowView textReflowView;

	// ////////////////////////////////////////
	// Sub members
	private boolean initialized2;
	private boolean closing;

	// ////////////////////////////////////////
	// View management
	private PDFViewBottomToolbar[] bottomToolbars;
	private View[] bottomToolbarViews;
	private View[] bottomToolbarSubViews;

	// ////////////////////////////////////////
	// Listener management
	private OnPDFOpenFailureListener openFailureListener;
	OnAnnotationFreehandCreatingListener freehandCreatingListener;
	private OnAnnotationTapListener annotationTapListener;
	private OnBottomToolbarUpdateListener bottomToolbarUpdateListener;
	private Runnable onAnnotationList;
	private Runnable addImageAnnotationCallback;

	// ////////////////////////////////////////
	// Fast inner listeners
	private Object lock = new Object();

	/**
	 * PDF can be rendered in various view type.
	 */
	public static enum ViewMode {
		/**
		 * PDF is the page-rendered view, TEXTREFLOW the reflowed text view and THUMBNAIL the page
		 * grid.
		 */
		PDF, TEXTREFLOW, THUMBNAIL
	}

	public static interface OnAnnotationFreehandCreatingListener {
		public void onStart(int page, String id);

		public void onNewLineStart();

		/**
		 * @param id annotation id
		 */
		public void onNewLine(String id);

		/**
		 * @param id annotation id
		 */
		public void onUndo(String id);

		/**
		 * @param id annotation id
		 */
		public void onRedo(String id);

		/**
		 * @param id annotation id
		 */
		public void onEndConfirm(String id);

		/**
		 * @param page page number
		 * @param id annotation id
		 */
		public void onEndCancel(int page, String id);
	}

	/**
	 * Listener to interact with the bottom toolbars
	 */
	public static interface OnBottomToolbarUpdateListener {
		public void onNavTopVisibleUpdated(boolean navTopVisible);

		public void onNavBottomVisibleUpdated(boolean navBottomVisible);

		public void onLinkVisibleUpdated(boolean linkVisible);

		public void onColumnFitVisibleUpdated(boolean columnFitVisible);

		public void onMediaControlVisibleUpdated(boolean mediaControlVisible);

		public void onMediaRecordingControlVisibleUpdated(boolean mediaRecordingVisible);

		public void onVoiceReadingVisibleUpdated(boolean voiceReadingVisible);

		public void onScrollLockDeactivateVisibleUpdated(boolean scrollLockDeactivateVisible);

		public void onAutoPageFlippingVisibleUpdated(boolean autoPageFlippingVisible);
	}

	public static interface MediaPlayStateListener {
		public void onActivate(boolean hideContinueOption);

		public void onDeactivate();

		public void onPlayStateChanged();
	}

	public static interface OnAnnotationTapListener {
		public boolean onAnnotationTap(int page, String id, MotionEvent e);
	}

	public final boolean removePage(int page) {
		return this.pdf.getPageTransformService().removePage(page);
	}

	/**
	 * Walks from this view up through each parent view. At each level it regrades the given page
	 * and the media child's current page. When it moves to a parent, the page switches to that
	 * parent's current page, so only the first level uses the caller's page.
	 */
	public final void quizResetGrade(int page) {
		PDFView pdfView = this;
		while (true) {
			pdfView.getQuizService().resetGrade(page);
			if (pdfView.mediaControlService.getMediaPdfView() != null)
				pdfView.mediaControlService.getMediaPdfView().quizResetGrade(pdfView.mediaControlService.getMediaPdfView().getPage());
			if (pdfView.mediaControlService.getParentPdfView() == null)
				break;
			PDFView parent = pdfView.mediaControlService.getParentPdfView();
			page = pdfView.mediaControlService.getParentPdfView().getPage();
			pdfView = parent;
		}
	}

	public final void quizMarkGrade(int page) {
		PDFView pdfView = this;
		while (true) {
			pdfView.getQuizService().markGrade(page);
			if (pdfView.mediaControlService.getMediaPdfView() != null)
				pdfView.mediaControlService.getMediaPdfView().quizMarkGrade(pdfView.mediaControlService.getMediaPdfView().getPage());
			if (pdfView.mediaControlService.getParentPdfView() == null)
				break;
			PDFView parent = pdfView.mediaControlService.getParentPdfView();
			page = pdfView.mediaControlService.getParentPdfView().getPage();
			pdfView = parent;
		}
	}

	/**
	 * Same upward walk as quizResetGrade, but unmarking takes no page, so no page is carried
	 * between levels.
	 */
	public final void quizUnmarkGrade() {
		PDFView pdfView = this;
		while (true) {
			pdfView.getQuizService().unmarkGrade();
			if (pdfView.mediaControlService.getMediaPdfView() != null)
				pdfView.mediaControlService.getMediaPdfView().quizUnmarkGrade();
			if (pdfView.mediaControlService.getParentPdfView() == null)
				break;
			pdfView = pdfView.mediaControlService.getParentPdfView();
		}
	}

	/**
	 * The reading service may be null, so TTS calls are skipped unless TTS is enabled and the
	 * service exists.
	 */
	public final void readNextParagraph() {
		if (LibConfiguration.USE_TTS && this.readingService != null) {
			this.readingService.nextParagraph();
		}
	}

	public final void readPrevParagraph() {
		if (LibConfiguration.USE_TTS && this.readingService != null) {
			this.readingService.prevParagraph();
		}
	}

	/**
	 * Refreshes only when the web viewer client service is present and activated.
	 */
	public final void refreshWebViewClientServiceAnnotation() {
		if (AssignChecker.isAssigned(this.webViewerClientService) && this.webViewerClientService.isActivated()) {
			this.webViewerClientService.refreshAnnotation();
		}
	}

	/**
	 * Resets the knowledge-tap quiz layer on every level of the parent chain. Listeners are only
	 * notified when the reset returns a list of changed annotations.
	 */
	public final void resetPageQuizKnowledgeTap(int page) {
		PDFView pdfView = this;
		while (true) {
			List<Annotation> list = pdfView.getQuizService().resetQuizToggleLayer(pdfView.getContext(), page, true, false);
			if (AssignChecker.isAssigned(list)) {
				AnnotationEvent ae = new AnnotationEvent();
				ae.currents = list;
				pdfView.getAnnotationService().fireAnnotationAppearenceChanged(ae);
			}
			if (pdfView.mediaControlService.getMediaPdfView() != null)
				pdfView.mediaControlService.getMediaPdfView().resetPageQuizKnowledgeTap(pdfView.mediaControlService.getMediaPdfView().getPage());
			if (pdfView.mediaControlService.getParentPdfView() == null)
				break;
			PDFView parent = pdfView.mediaControlService.getParentPdfView();
			page = pdfView.mediaControlService.getParentPdfView().getPage();
			pdfView = parent;
		}
	}

	/**
	 * Unlike the knowledge-tap reset, this reset uses the opposite pair of flags and touches only
	 * this view, never media or parent views.
	 */
	public final void resetPageQuizClicker(final int page) {
		List<Annotation> list = getQuizService().resetQuizToggleLayer(getContext(), page, false, true);
		if (AssignChecker.isAssigned(list)) {
			AnnotationEvent ae = new AnnotationEvent();
			ae.currents = list;
			getAnnotationService().fireAnnotationAppearenceChanged(ae);
		}
	}

	public final void resetStickerAnnotation(int pgIdx) {
		this.refreshPageStickers(pgIdx, 0);
	}

	/**
	 * Rotates just the current page, as a one-page range starting at getPage().
	 */
	public final void rotateCurrentPage(int rotate) {
		List<TinyRange> indices = new ArrayList<>();
		TinyRange range = new TinyRange();
		range.offset = this.getPage();
		range.length = 1;
		indices.add(range);
		this.pdf.getPageTransformService().rotateTo(indices, rotate);
	}

	/**
	 * The runnable runs only when the save reports success. A null runnable is allowed.
	 */
	public final void save(Runnable runnable) {
		if (this.pdf.save() && runnable != null) {
			runnable.run();
		}
	}

	public final boolean save() {
		return this.pdf.save();
	}

	/**
	 * The state is stored only when the feature is on, the document is open and the current page
	 * is above 0. It also needs a file path, or trailer-based document id detection.
	 */
	public final void savePageState() {
		if (LibConfiguration.SAVE_LASTEST_READED_STATE) {
			if (this.isOpened() && (AssignChecker.isAssigned(this.pdf.getFilePath()) || LibConfiguration.TRAILER_DOCID_DETECTION)
					&& this.pdf.getPage() > 0) {
				PDFConfiguration config = this.pdf.getConfiguration();
				config.updateSetting("lastreadtime", System.currentTimeMillis());
				config.updateSetting("totalpage", this.pdf.getPageCount());
				config.updateSetting("lastreadpage", this.pdf.getPage());
				config.updateSetting("lastreadzoom", this.pdf.getZoom());
				config.updateSetting("lastreadx", this.renderedPdf.getX());
				config.updateSetting("lastready", this.renderedPdf.getY());
				// One flag stands for either width-fit or height-fit, so the stored state cannot
				// tell which of the two was active.
				config.updateSetting("lastreadforefit", this.pdf.isWidthFit() || this.pdf.isHeightFit());
				// 마지막 컬럼도 남김
				TextSelectionService tss = this.getTextSelectionService();
				// A value of -1 is stored when column-fit mode is off, so a reader of the setting
				// can tell "no column" apart from column 0.
				int lastreadColumn = -1;
				if (tss.isColumnFitMode()) {
					lastreadColumn = tss.getColumnFitIndex();
				}
				config.updateSetting("lastreadcolumn", lastreadColumn);
				// All settings above are updated first and committed together here.
				config.commitSettings();
			}
		}
	}

	/**
	 * The colour, width and author setters write static LibConfiguration fields shared by all
	 * views. Each write happens only when its feature flags are on, and otherwise the call is
	 * silently ignored.
	 */
	public final void setHighlightAnnotationDrawingColor(int pencolor) {
		if (LibConfiguration.USE_ANNOTATION_HANDLE) {
			if (LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT) {
				LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT = pencolor;
			}
		}
	}

	public final void setFreehandAnnotationDrawingColor(int pencolor) {
		if (LibConfiguration.USE_ANNOTATION_HANDLE) {
			if (LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
				LibConfiguration.ANNOTATION_COLOR_FREEHAND = pencolor;
			} 
		}
	}

	public final void setFreehandAnnotationDrawingStrokeWidth(float strokeWidth) {
		if (LibConfiguration.USE_ANNOTATION_HANDLE) {
			if (LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
				LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND = strokeWidth;
			}
		}
	}

	public final void setNoteAnnotationDrawingColor(int notecolor) {
		if (LibConfiguration.USE_ANNOTATION_HANDLE) {
			if (LibConfiguration.USE_ANNOTATION_CREATE_NOTE) {
				LibConfiguration.ANNOTATION_COLOR_NOTE = notecolor;
			}
		}
	}

	/**
	 * The author is stored whenever annotation handling is on, with no per-type flag, unlike the
	 * colour setters.
	 */
	public final void setAnnotationDrawingAuthor(String authorName) {
		if (LibConfiguration.USE_ANNOTATION_HANDLE) {
			LibConfiguration.ANNOTATION_AUTHOR = authorName;
		}
	}

	/**
	 * @param nowWorkingImageField name of the image field being worked on
	 */
	public final void registNowWorkingImageField(String nowWorkingImageField) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().registNowWorkingImageField(nowWorkingImageField);
	}

	public final void saveWrite(OutputStream os) throws Exception {
		this.pdf.saveWrite(os);
	}

	/**
	 * Returns false when scrapping is disabled, when the current page has no area selection, or
	 * when pdf.scrap does not return 1.
	 */
	public final boolean scrap(final String scrapName) {
		if (!LibConfiguration.USE_SCRAP) {
			return false;
		}
		final int page = this.getPage();
		final AnnotationService annotationService = this.getAnnotationService();
		final AreaSelectionAnnotation selection = annotationService.getAreaSelection(page);
		// The area selection is removed and a re-render requested before the null check. The page
		// is therefore cleared even when the scrap is not made.
		annotationService.removeAreaSelection(page);
		this.renderedPdf.requestRendering();
		if (selection == null) {
			return false;
		}
		// Single-rectangle list: whatever index is asked for, it always returns the selection's
		// page points.
		PDFRectangleList pdfRectangles = new PDFRectangleList() {
			@Override
			@KeepName
			public final int getRectangleCount() {
				return 1;
			}

			@Override
			@KeepName
			public final double[] getPDFRectangle(int pgIdx) {
				return selection.getPgPts();
			}
		};
		// The scrap counts as successful only when exactly 1 is returned.
		return 1 == this.pdf.scrap(page, pdfRectangles, scrapName);
	}

	public final void setContinuousAudioPlayCompleted(Runnable completedCallback) {
		this.mediaControlService.setcontinuousAudioPlayCompleted(completedCallback);
	}

	public final void setContinuousAudioPlayMode(boolean uselock) {
		this.mediaControlService.setContinuousAudioPlayMode(uselock);
	}

	public final void setCustomNoteIconFactory(PDF.CustomNoteIconFactory customNoteIconFactory) {
		this.getPDF().setCustomNoteIconFactory(customNoteIconFactory);
	}

	public final void setExNoteIconFactory(TextAnnotationUserData.ExNoteIconFactory exNoteIconFactory) {
		this.getPDF().setExNoteIconFactory(exNoteIconFactory);
	}

	/**
	 * Turning the dirty render on adds an overlay above the inner view, hides the inner view and
	 * starts a thread that repaints the overlay. Turning it off stops that thread, then shows the
	 * inner view again and requests a fresh render. A call with the current state returns at once,
	 * so repeated calls never start a second repaint thread.
	 */
	public final void setDirtyRender(boolean aFlag) {
		synchronized (this.dirtyRenderFlag) {
			if (this.isDirtyRender() == aFlag)
				return;

			if (aFlag) {
				this.dirtyRenderFlag = true;

				if (this.dirtyRenderOverlay == null) {
					if (this.dirtyRenderOverlay == null || this.indexOfChild(this.dirtyRenderOverlay) < 0) {
						this.dirtyRenderOverlay = new View(PDFView.this.getContext()) {
							// Draws the current render state while the inner view is hidden
							@Override
							protected void onDraw(Canvas canvas) {
								PDFView.this.renderedPdf.drawDirtyRender(canvas);
							}
						};
						LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						// Index 1 puts the overlay right after the first child, so it draws above
						// that child and below any view added later.
						this.addView(this.dirtyRenderOverlay, 1, lp);
					}
				}
				// Start dirty rendered thread
				PDFView view = this;
				this.dirtyRenderThread = new Thread() {
					@Override
					public final void run() {
						// The loop reads the shared flag on every pass, so setting it to false is
						// the only way this thread ends.
						while (view.dirtyRenderFlag) {
							// postInvalidate is used because this runs off the UI thread. The 10
							// ms sleep caps repaints at about 100 per second.
							view.dirtyRenderOverlay.postInvalidate();
							try {
								Thread.sleep(10);
							} catch (Exception e) {
								LogUtil.e(e);
							}
						}
					}
				};
				this.dirtyRenderThread.start();
				// The inner view stays hidden while the overlay shows the render state, so the two
				// never draw over each other.
				this.innerView.asView().setVisibility(View.GONE);
			} else {
				this.dirtyRenderFlag = false;
				// Join before showing the inner view, so the repaint thread has exited and can no
				// longer invalidate the overlay after the real view is back.
				if (this.dirtyRenderThread != null && this.dirtyRenderThread.isAlive()) {
					try {
						this.dirtyRenderThread.join();
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
				this.dirtyRenderThread = null;
				if (this.innerView.asView().getVisibility() != View.VISIBLE) {
					final PDFView view = this;
					// The visibility change and the render request go through the UI-thread
					// helper, because Android view visibility must be changed on the UI thread and
					// this method may be called from another thread.
					ThreadUtil.checkAndRunOnUiThread(new Runnable() {
						@Override
						public void run() {
							view.innerView.asView().setVisibility(View.VISIBLE);
							view.renderedPdf.requestRendering();
						}
					});
				}
			}
		}
	}

	public final void setBookDirection(int bookReadDataAttachmentIID, boolean isEvenPageRightSide) {
		this.pdf.setBookReadDirection(getContext(), bookReadDataAttachmentIID, isEvenPageRightSide);
	}

	public final void releaseCrop(int pgIdx) {
		this.pdf.releaseCropSL(pgIdx);
	}

	public final void releaseSignData(PDFSignData data) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().releaseSignData(data);
	}

	/**
	 * Does nothing when the page has no bookmark.
	 */
	public final void removeBookmarkAtPage(int pgIdx) {
		Context context = this.getContext();
		BookmarkService bs = this.getBookmarkService();
		Bookmark bookmark = bs.getBookmarkOfPage(context, pgIdx);
		if (bookmark != null) {
			bs.removeBookmarks(context, bookmark);
		}
	}

	public final void removePDFListener(PDFListener listener) {
		this.pdf.removeListener(listener);
	}

	public final void requestRendering() {
		this.renderedPdf.requestRendering();
	}

	public final void resumeBGM() {
        // When BGM support is off, the call does nothing.
        if(LibConfiguration.SUPPORT_BGM) {
            this.bgmControlService.resume(true);
        }
	}

	public final void resumeReading() {
		if (LibConfiguration.USE_TTS && this.readingService != null) {
			this.readingService.resumeReading();
		}
	}

	public final void setMarkupAnnotationScreenFilterForAuthor(String prohibitAuthor) {
		this.pdf.getAnnotationService().setMarkupAnnotationScreenFilterForAuthor(prohibitAuthor);
	}

	public final void setMarkupAnnotationScreenFilterForAuthors(String[] prohibitAuthors) {
		this.pdf.getAnnotationService().setMarkupAnnotationScreenFilterForAuthors(prohibitAuthors);
	}

	public final void setBannerView(BannerView bannerView) {
		this.pdf.setBannerView(bannerView);
	}

	public final void setBookmarkImageFactory(ImageBitmapFactory imageBitmapFactory) {
		this.imageBitmapFactory = imageBitmapFactory;
	}

	/**
	 * The arrays must be stored before binding, since the bind step works on these fields.
	 */
	public final void setBottomToolbar(PDFViewBottomToolbar[] bottomToolbars, View[] bottomToolbarViews, View[] bottomToolbarSubViews) {
		this.bottomToolbars = bottomToolbars;
		this.bottomToolbarViews = bottomToolbarViews;
		this.bottomToolbarSubViews = bottomToolbarSubViews;
		// Finally bind
		this.bindToolbarListeners();
	}

	public final void setBtnFieldImage(String name, String path) throws PDFException {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().setBtnFieldImage(name, path);
	}

	public final void setBtnFieldImage(Map<String, String> imgFieldInfol) throws PDFException {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().setBtnFieldImage(imgFieldInfol);
	}

	/**
	 * Does nothing when double-page viewing is unsupported or the value is unchanged. Column fit
	 * ends before the switch because page layout changes. Render data and the basic zoom are then
	 * rebuilt and the current page refit.
	 */
	public final void setDoublePageCoverExists(final boolean doublePageCoverExists) {
        if (!pdf.getMultiplConfigurationService().get_USE_DOUBLE_PAGE_VIEWING()) {
            return;
        }

        if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() == doublePageCoverExists) {
            return;
        }
        if (isOpened()) {
            TextSelectionService ss = getTextSelectionService();
            if (ss.isColumnFitMode()) {
                ss.endColumnFit();
            }
        }
        this.pdf.getMultiplConfigurationService().set_DOUBLE_PAGE_COVER_EXISTS(doublePageCoverExists, false);
        if (isOpened() && !isDisposed()) {
            renderedPdf.forceClearAllRenderData(true);
            renderedPdf.invalidateBasicZoom();
            updateFitDirectly(getPage(), null);
            notifyViewUpdated();
        }
	}

	/**
	 * Same guard and rebuild order as setDoublePageCoverExists.
	 */
	public final void setDoublePageViewing(final boolean doublePageViewing) {
        if (!pdf.getMultiplConfigurationService().get_USE_DOUBLE_PAGE_VIEWING()) {
            return;
        }

        if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() == doublePageViewing) {
            return;
        }
        if (isOpened()) {
            TextSelectionService ss = getTextSelectionService();
            if (ss.isColumnFitMode()) {
                ss.endColumnFit();
            }
        }
        this.pdf.getMultiplConfigurationService().set_DOUBLE_PAGE_VIEWING(doublePageViewing, false);
        if (isOpened() && !isDisposed()) {
            int page = getPage();
            // When leaving double-page view while media is active, the refit moves to the media
            // page. This keeps the single page shown the one that holds the media.
            if (!doublePageViewing) {
                if (isMediaActivated() && page != getMediaPage()) {
                    page = getMediaPage();
                }
            }
            renderedPdf.forceClearAllRenderData(true);
            renderedPdf.invalidateBasicZoom();
            updateFitDirectly(page, null);
            notifyViewUpdated();
        }
	}

	public final void setFileAttachmentListener(FileAttachmentListener listener) {
		this.pdf.getFileAttachmentService().setListener(listener);
	}

	/**
	 * Unchanged modes return early. Any Throwable from the switch or refit is logged and not
	 * rethrown, so callers never see a failure.
	 */
	public final void setFittingMode(final int fittingMode) {
		try {
			if (this.pdf.getMultiplConfigurationService().get_ZOOM_MIN_DEFAULT_METHOD() == fittingMode)
				return;
			this.pdf.getMultiplConfigurationService().set_ZOOM_MIN_DEFAULT_METHOD(fittingMode, false);
			if (isOpened() && !isDisposed()) {
				renderedPdf.forceClearAllRenderData(true);
				renderedPdf.invalidateBasicZoom();
				zoomToFit();
			}
		} catch (Throwable t) {
			LogUtil.e(t);
		}
	}

	public final void setFormFieldBooleanAttribute(String name, String attribute, boolean value) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().setBooleanAttribute(name, attribute, value);
	}

	@Deprecated
	public final void setFormFieldDefaultValue(String name, String value) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().setLegacyDefaultValue(name, value);
	}

	public final void setFormFieldExportValidationRegex(String[] names, String regex) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().setExportValidationRegex(names, regex);
	}

	public final void setFormFieldFlagHidden(String[] names, boolean hidden) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().setHidden(names, hidden);
	}

	public final void setFormFieldFlagPassword(String[] names, boolean set) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().setPassword(names, set);
	}

	public final void setFormFieldFlagReadOnly(String[] names, boolean set) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().setReadOnly(names, set);
	}

	public final void setFormFieldFlagRequired(String[] names, boolean set) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().setRequired(names, set);
	}

	public final void setFormFieldFocus(String name) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().setFocus(name);
	}

	public final void setFormFieldHighlightArgb(String[] names, int argb) {
		this.setFormFieldHighlightArgb(names, argb, false);
	}

	/**
	 * Highlight colour is also skipped while no document is open. The two-argument overload passes
	 * false for immediate refresh.
	 */
	public final void setFormFieldHighlightArgb(String[] names, int argb, boolean immediateRefresh) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		if (!this.isOpened()) {
			return;
		}
		this.pdf.getFormService().setHighlightArgb(names, argb, immediateRefresh);
	}

	public final void setFormFieldHighlightRgb(String[] names, int rgb) {
		this.setFormFieldHighlightRgb(names, rgb, false);
	}

	/**
	 * Same guards as the ARGB variant. The two-argument overload passes false for immediate
	 * refresh.
	 */
	public final void setFormFieldHighlightRgb(String[] names, int rgb, boolean immediateRefresh) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		if (!this.isOpened()) {
			return;
		}
		this.pdf.getFormService().setHighlightRgb(names, rgb, immediateRefresh);
	}

	public final void setFormFieldStringAttribute(String name, String attribute, String value) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().setStringAttribute(name, attribute, value);
	}

	public final void setFormFieldValue(String name, String value) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().setValue(name, value);
	}

	public final void setFormFieldValue(Map<String, String> valueMap, boolean refreshFormField) {
		if (!LibConfiguration.USE_FORM) {
			return;
		}
		this.pdf.getFormService().setValue(valueMap, refreshFormField);
	}

	public final void setInstanceFactoryForMediaControlToolbar(InstanceFactory<PDFMediaControlToolbar> mediaControlToolbarFactory) {
		this.mediaControlService.setInstanceFactoryForMediaControlToolbar(mediaControlToolbarFactory);
	}

	public final void setInstanceFactoryForPDFMediaView(InstanceFactory<PDFMediaPlayView> pdfmediaViewFactory) {
		this.mediaControlService.setInstanceFactoryForPDFMediaView(pdfmediaViewFactory);
	}

	public final void setInstanceFactoryForPDFViewInnerThumbnail(InstanceFactory<PDFViewInnerThumbnail> thumbnailFactory) {
		this.thumbnailFactory = thumbnailFactory;

	}

	public final void setInstantWatermarks(List<InstantWatermark> instantWatermarks) {
		this.pdf.setInstantWatermarks(instantWatermarks);
	}

	public final void setInteractionFilter(InteractionFilter interactionFilter) {
		this.interactionFilter = interactionFilter;
	}

	public final void setLoadingAnimation(AnimationDrawable animationDrawable) {
		this.loadingImage.setImageDrawable(animationDrawable);
	}

	public final void setMediaPlayStateListener(MediaPlayStateListener mediaPlayStateListener) {
		this.mediaControlService.setPlayStateListener(mediaPlayStateListener);
	}

	public final void setMediaRepeat(boolean repeat) {
		this.mediaControlService.setRepeat(repeat);
	}

	/**
	 * Only PDF and text-reflow modes react. In thumbnail mode nothing changes, not even the global
	 * night mode setting.
	 */
	public final void setNightMode(boolean nightMode) {
		ViewMode viewMode = this.getViewMode();
		if (viewMode == ViewMode.PDF) {
			// This writes a static setting, so it affects every view that reads LibConfiguration,
			// not just this one.
			LibConfiguration.NIGHTMODE = nightMode;
			this.pdf.nightModeSet(nightMode);
			renderedPdf.forceClearAllRenderData(true);
		} else if (viewMode == ViewMode.TEXTREFLOW) {
			this.textReflowView.setNightMode(nightMode);
		}
	}

	public final void setOnAddImageAnnotation(Runnable callback) {
		this.addImageAnnotationCallback = callback;
	}

	public final void setOnAnnotationFreehandCreatingListener(OnAnnotationFreehandCreatingListener freehandCreatingListener) {
		this.freehandCreatingListener = freehandCreatingListener;
	}

	public final void setOnAnnotationList(Runnable onAnnotationList) {
		this.onAnnotationList = onAnnotationList;
	}

	public final void setOnAnnotationTapListener(OnAnnotationTapListener annnotationTapListener) {
		this.annotationTapListener = annnotationTapListener;
	}

	public final void setOnBottomToolbarUpdateListener(OnBottomToolbarUpdateListener bottomToolbarUpdateListener) {
		this.bottomToolbarUpdateListener = bottomToolbarUpdateListener;
	}
}
