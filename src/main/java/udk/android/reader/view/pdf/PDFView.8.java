package udk.android.reader.view.pdf;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.OutlineService;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextParagraph;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.TextSearchService;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.action.PlayableMediaInfo;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.TextMarkupAnnotation;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.pdf.form.PDFSignData;
import udk.android.reader.pdf.quiz.QuizService;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.reader.pdf.selection.RectangleSelection;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.menu.ToolbarService;
import udk.android.reader.view.pdf.pagecurl.PageCurlingService;
import udk.android.reader.view.pdf.scrap.ScrapService;
import udk.android.util.AssignChecker;
import udk.android.util.LogUtil;
import udk.android.util.vo.menu.MenuCommand;
import udk.android.util.xml.XMLManager;

/**
 * PDF 뷰어 View
 */
final public class PDFView extends FrameLayout implements PDF.Viewer, PDFListener, PageTransformListener, TextSearchListener, ActionWorker, AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, RenderListener, TextSelectionListener, ZoomListener {
	public enum ViewMode { PDF, TEXTREFLOW, THUMBNAIL }

	private InteractionService interactionService;
	private InteractionState interactionState;
	private PDFViewListener listener;
	RenderedPDF renderedPdf;
	RenderedSurface renderedSurface;
	PDF pdf;
	private TextSelectionService textSelectionService;
	private ImageSelectionService imageSelectionService;
	private PDFViewInnerThumbnail thumbnailView;
	private ReflowView textReflowView;
	private PDFReadingService readingService;
	private String instanceId;
	KeyInputServiceSpec keyInputService;
	private ToolbarService toolbarService;
	ZoomService zoomService;
	ScrapService scrapService;
	private WebViewerClientService webViewerClientService;
	private PageCurlingService pageCurlingService;
	private PageHighlightService pageHighlightService;
	MediaControlService mediaControlService;
	private MediaRecordingService mediaRecordingService;
	private List<MenuCommand> menuCommandsForSelectedText;
	private List<MenuCommand> imageMenuCommands;
	private List<MenuCommand> contextMenuCommands;
	private Runnable addImageAnnotationCallback;
	private Runnable onAnnotationList;
	private PDFViewBottomToolbar[] bottomToolbars;
	private boolean initialized;
	private boolean initialized2;
	private int pendingPage;
	private float zoomScale;
	private int alpha;

	int innerPaddingLeft, innerPaddingTop, innerPaddingRight, innerPaddingBottom;
	String sourceName;

	public final boolean getFormFieldBooleanAttribute(final String fieldTitle, final String attrName, final boolean defaultVal) {
		// When forms are disabled, the caller's default is returned unchanged.
		if (!LibConfiguration.USE_FORM) return defaultVal;
		return pdf.getFormService().getBooleanAttribute(fieldTitle, attrName, defaultVal);
	}

	public final List<RectangleSelection> getFormFieldBounds(final String fieldTitle) {
		if (!LibConfiguration.USE_FORM) return null;
		return pdf.getFormService().getFieldBounds(fieldTitle);
	}

	public final String getFormFieldDataToXfdf(String fieldTitle) throws Exception {
		return pdf.getUserDataService().getFormFieldDataToXfdf(fieldTitle);
	}

	@Deprecated
	public final String getFormFieldDefaultValue(String title) {
		if (!LibConfiguration.USE_FORM) return null;
		return pdf.getFormService().getLegacyDefaultValue(title);
	}

	public final String getFormFieldExportValue(String fieldTitle, int exportValueIndex) {
		if (!LibConfiguration.USE_FORM) return null;
		return pdf.getFormService().getExportValue(fieldTitle, exportValueIndex);
	}

	public final boolean getFormFieldFlagHidden(String fieldTitle) {
		// When forms are disabled, every field reports as hidden.
		if (!LibConfiguration.USE_FORM) return true;
		return pdf.getFormService().isHidden(fieldTitle);
	}

	public final boolean getFormFieldFlagPassword(String fieldTitle) {
		if (!LibConfiguration.USE_FORM) return false;
		return pdf.getFormService().isPassword(fieldTitle);
	}

	public final boolean getFormFieldFlagReadOnly(String fieldTitle) {
		if (!LibConfiguration.USE_FORM) return false;
		return pdf.getFormService().isReadOnly(fieldTitle);
	}

	public final boolean getFormFieldFlagRequired(String fieldTitle) {
		if (!LibConfiguration.USE_FORM) return false;
		return pdf.getFormService().isRequired(fieldTitle);
	}

	public final String getFormFieldStringAttribute(final String fieldTitle, final String attrName) {
		if (!LibConfiguration.USE_FORM) return null;
		return pdf.getFormService().getStringAttribute(fieldTitle, attrName);
	}

	/**
	 * 폼 필드의 팁을 반환한다.
	 *
	 * @return					팁
	 */
	public final String getFormFieldTip(final String fieldName, final int formType) {
		// Unlike the other form getters, this throws an Error when forms are disabled instead of
		// returning a default.
		if (!LibConfiguration.USE_FORM) throw new Error(Message.ERROR_NO_PERMISSION);
		return pdf.getFormService().getFieldTip(fieldName, formType);
	}

	public final String getFormFieldTitleFromAnnotation(final int anntation, final String benannt) {
		return pdf.getAnnotationService().getFormFieldTitleFromAnnotation(anntation, benannt);
	}

	public final String[] getFormFieldTitles() {
		if (!LibConfiguration.USE_FORM) return null;
		return pdf.getFormService().getFieldTitles();
	}

	public final String getFormFieldTypeName(final String title) {
		if (!LibConfiguration.USE_FORM) return null;
		return pdf.getFormService().getFieldTypeName(title);
	}

	public final String getFormFieldValue(String title) {
		if (!LibConfiguration.USE_FORM) return null;
		return pdf.getFormService().getValue(title);
	}

	public final String getFormValidationXML() {
		if (!LibConfiguration.USE_FORM) return null;
		return pdf.getFormService().getValidationXML();
	}

	public final int getFreehandAnnotationDrawingColor() {
		return LibConfiguration.ANNOTATION_COLOR_FREEHAND;
	}

	public final float getFreehandAnnotationDrawingStrokeWidth() {
		return LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND;
	}

	@Deprecated
	public final GlobalConfigurationService getGlobalConfigurationService() {
		return GlobalConfigurationService.getInstance();
	}

	public final int getHighlightAnnotationDrawingColor() {
		return LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT;
	}

	public final List<QuadrangleSelection> getHittedTextBlockAreas(final int pageNum, final float zoom, final RectF bounds) {
		return getTextSelectionService().instantGetHittedTextBlockAreas(pageNum, zoom, bounds, 0.1f);
	}

	public final ImageSelectionService getImageSelectionService() {
		return imageSelectionService;
	}
	public final int getInnerPaddingTop() {
		return innerPaddingTop;
	}

	public final String getInstanceId() {
		return instanceId;
	}

	public final InteractionService getInteractionService() {
		return interactionService;
	}

	public final InteractionState getInteractionState() {
		return interactionState;
	}

	public final String getMarkedTextListToXML(int pageNum) {
		if (LibConfiguration.USE_ANNOTATION) {
			return pdf.getAnnotationService().getMarkedTextListToXML(pageNum);
		}
		return null;
	}

	public final int getMediaCurrentPosition() {
		return mediaControlService.getCurrentPosition();
	}

	public final int getMediaDuration() {
		return mediaControlService.getDuration();
	}

	public final int getMediaPage() {
		return mediaControlService.getPage();
	}

	public final MediaRecordingService getMediaRecordingService() {
		if (mediaRecordingService == null) {
			// The lock is on the class object, so it is shared by every PDFView instance. The
			// second null check stops two threads from both creating the service.
			synchronized(MediaRecordingService.class) {
				if (mediaRecordingService == null) mediaRecordingService = new MediaRecordingService(this);
			}
		}
		return mediaRecordingService;
	}

	public final Uri getMediaUri() {
		return mediaControlService.getUri((Uri) null);
	}

	public final List<MenuCommand> getMenuCommandsForLongPress() {
		return contextMenuCommands;
	}

	public final List<MenuCommand> getMenuCommandsForSelectedImage() {
		return imageMenuCommands;
	}
	public final List<MenuCommand> getMenuCommandsForSelectedText() {
		return menuCommandsForSelectedText;
	}

	public final int getNoteAnnotationDrawingColor() {
		return LibConfiguration.ANNOTATION_COLOR_NOTE;
	}

	public final Runnable getOnAddImageAnnotation() {
		return addImageAnnotationCallback;
	}

	public final Runnable getOnAnnotationList() {
		return onAnnotationList;
	}

	public final int getOtherPageInDoublePageView(int page) {
		return pdf.getOtherPageInDoublePageView(page);
	}

	public final String getOutline() {
		if (LibConfiguration.USE_EXTRACT_DATA) return pdf.getOutlineXMLSL();
		return null;
	}

	public final OutlineService getOutlineService() {
		return pdf.getOutlineService();
	}

	public final PDF getPDF() {
		return pdf;
	}

	public final PDFViewListener getPDFViewListener() {
		return listener;
	}

	public final int getPage() {
		return pdf.getPage();
	}

	public final RectF getPageBounds() {
		// While zooming, a copy of the temporary bounds is returned, so callers cannot change the
		// zoom service's rectangle.
		if (zoomService.isActivated() && zoomService.lastTempBounds() != null) return new RectF(zoomService.lastTempBounds());
		return renderedPdf.getBounds();
	}
	public final RectF getTextBlockBoundsForAnntotaionQuizWordBlock(final int pageNum, final String benantHandleId, final float zoom) {
		if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
		// Returns null when annotation handles are disabled or when no text block is hit. The area
		// is returned scaled by zoom.
		RectF benantBounds = getAnnotationBounds(pageNum, benantHandleId, zoom);
		RectangleSelection hit = pdf.getHittedTextBlockBounds(pageNum, zoom, benantBounds, true);
		if (hit == null) return null;
		return hit.area(zoom);
	}
	@Deprecated
	public final RectF getTextColumnBoundsForAnntoationQuizWordBlock(final int pageNum, final String benantHandleId, final float zoom) {
		if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
		RectF benantBounds = getAnnotationBounds(pageNum, benantHandleId, zoom);
		RectangleSelection hit = pdf.getHittedTextColumnBounds(pageNum, zoom, benantBounds, true);
		if (hit == null) return null;
		return hit.area(zoom);
	}
	public final int getPageCount() {
		return pdf.getPageCount();
	}

	public final double[] getPageCropBox(int pageNum) {
		return pdf.getPageTransformService().getPageCropBox(pageNum);
	}

	public final PageCurlingService getPageFoldingService() {
		return pageCurlingService;
	}

	public final int getPageForLabel(String pageLabel) {
		return pdf.labelToPage(pageLabel);
	}

	public final int getPageHeight(int pageNum, float zoom) {
		return pdf.getPageHeight(pageNum, zoom);
	}

	/**
	 * 현재 페이지 라벨을 반환한다.
	 *
	 * @return	현재페이지 라벨
	 */
	public final String getPageLabel() {
		return pdf.pageToLabel(getPage());
	}

	/**
	 * 해당 페이지의 라벨을 반환한다.
	 *
	 * @return	해당 페이지 라벨
	 */
	public final String getPageLabel(int page) {
		return pdf.pageToLabel(page);
	}

	public final int getPageRotate(int pageNum) {
		return pdf.getPageTransformService().getPageRotate(pageNum);
	}

	public final String getPageStyledText(final int pageNum) {
		if (LibConfiguration.USE_EXTRACT_DATA) return pdf.getPageTextAsXMLSL(pageNum);
		return null;
	}

	public final int getPageWidth(int pageNum, float zoom) {
		return pdf.getPageWidth(pageNum, zoom);
	}

	public final String getPdfMutableUid() {
		return pdf.getMutableUid();
	}

	public final String getPdfPath() {
		return pdf.getFilePath();
	}

	public final long getPdfSize() {
		return pdf.length();
	}

	public final List<String> getQuizClickerGroupContents(final int pageNum, final String groupName) {
		return getQuizService().getQuizClickerGroupContents(pageNum, groupName);
	}

	public final List<String> getQuizClickerGroups(final int pageNum) {
		return getQuizService().getQuizClickerGroups(pageNum);
	}

	public final QuizService getQuizService() {
		return pdf.getQuizService();
	}

	public final PDFReadingService getReadingService() {
		// The service is created on first use, with no locking.
		if (readingService == null) readingService = new PDFReadingService(this);
		return readingService;
	}

	public final RenderedPDF getRenderedPDF() {
		return renderedPdf;
	}

	public final RenderedSurface getRenderedSurface() {
		return renderedSurface;
	}

	public final PlayableMediaInfo[] getReservedAsNextMultimedia() {
		return pdf.getActionService().getReservedAsNextMultimedia();
	}

	public final float getReservedZoom() {
		return renderedPdf.getReservedZoom();
	}

	public final ScrapService getScrapService() {
		return scrapService;
	}

	public final String getSelectedAnnotationId() {
		final AnnotationService annotationService = pdf.getAnnotationService();
		// Returns null when no annotation is selected.
		if (annotationService.isSelected()) return annotationService.getSelected().getNm();
		else return null;
	}

	/**
	 * 텍스트 선택 시 선택 영영의 글자를 반환한다.
	 *
	 * @return	선택영역의 글자
	 */
	public final String getSelectedText() {
		if (!LibConfiguration.USE_TEXTSELECTION) return null;

		// An active text selection takes precedence. Otherwise, the marked text of a selected text
		// markup annotation is returned. Any other annotation, or no selection at all, gives null.
		if (getTextSelectionService().hasSelection()) return getTextSelectionService().getSelectedText();
		else {
			final AnnotationService annotationService = pdf.getAnnotationService();
			final Annotation selectedAnnot = annotationService.getSelected();
			if (selectedAnnot != null && selectedAnnot instanceof TextMarkupAnnotation) {
				return annotationService.getMarkedTextString((TextMarkupAnnotation)selectedAnnot);
			} else return null;
		}
	}

	public final PDFSignData getSignedFormFieldData(String fieldName) {
		if (!LibConfiguration.USE_FORM) return null;
		return pdf.getFormService().getSignedFieldData(fieldName);
	}

	public final String[] getSignedFormFieldTitles() {
		if (!LibConfiguration.USE_FORM) return null;
		return pdf.getFormService().getSignedFieldTitles();
	}

	public final int getStrikeOutAnnotationDrawingColor() {
		return LibConfiguration.ANNOTATION_COLOR_STRIKEOUT;
	}

	public final Bitmap getSubThreadThumbnailedBitmap(final int page, final float oneSide, final boolean withoutCurration, final boolean noUseCache, final boolean withAnnotation) {
		return pdf.getSubThreadThumbnailedBitmap(page, oneSide, withoutCurration, noUseCache, withAnnotation);
	}
	public final String getTextForAnnotationQuizWordBlock(int pageNum, final String quizClickerHandleId) {
		if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
		// Bounds are taken at zoom 1 so they match the zoom 1 passed to instantGetHittedText
		// below.
		final RectF quizClickerBounds = getAnnotationBounds(pageNum, quizClickerHandleId, 1f);
		final float extraHitAreaRate = 0.1f;
		// The factor is negative, so the top edge moves down and the bottom edge moves up,
		// shrinking the box by 10% of its height on each side. For example, a box from top 100 to
		// bottom 120 has height 20, giving a factor of -2 and a new span from 102 to 118. Left and
		// right do not change because the horizontal factor is 0.
		float extraHitAreaFactor = -quizClickerBounds.height()*extraHitAreaRate;
		float extraHitAreaFactorH= 0*extraHitAreaRate;
		quizClickerBounds.left -= extraHitAreaFactorH;
		quizClickerBounds.right += extraHitAreaFactorH;
		quizClickerBounds.top -= extraHitAreaFactor;
		quizClickerBounds.bottom += extraHitAreaFactor;
		final List<String> blockWords = getTextSelectionService().instantGetHittedText(pageNum, 1f, quizClickerBounds);
		// Hit words are joined with single spaces, and trim() removes the trailing space. If no
		// words are hit or the list is not assigned, the result is "" rather than null.
		String blockWord = "";
		if (AssignChecker.isAssigned(blockWords)) {
			for (String word : blockWords) {
				blockWord += word + " ";
			}
		}
		return blockWord.trim();
	}

	public final List<TextParagraph> getTextParagraphList(final int pageNum) {
		return pdf.getTextParagraphList(pageNum);
	}

	public final TextSearchService getTextSearchService() {
		return pdf.getTextSearchService();
	}

	public final TextSelectionService getTextSelectionService() {
		return textSelectionService;
	}

	public final float getTextZoom() {
		// Returns 0 in any mode other than TEXTREFLOW.
		return getViewMode() == ViewMode.TEXTREFLOW ? textReflowView.getTextZoom() : 0;
	}

	public final Bitmap getThumbnailedBitmap(int oneSide, final int pageNum) {
		return pdf.getLegacyThumbnailedBitmap(oneSide, pageNum);
	}

	public final ToolbarService getToolbarService() {
		return toolbarService;
	}

	public final int getUnderlineAnnotationDrawingColor() {
		return LibConfiguration.ANNOTATION_COLOR_UNDERLINE;
	}

	public final String getUnsafeUidForCurrentStateCaching() {
		return pdf.getUnsafeUidForCurrentStateCaching();
	}

	/**
	 * 도큐먼트가 오픈 되고 있는 상태에 대한 ID를 반환한다.
	 *
	 * @return	오픈타임 아이디
	 */
	public final String getUnsafeUidForOpenTime() {
		return pdf.getUnsafeUidForOpenTime();
	}

	public final boolean getUserData(String userDataFilePath, OutputStream outputStream) {
		return pdf.getFormService().getUserData(userDataFilePath, outputStream);
	}

	public final String getUserDataForPage(int page, String userDataFilePath) {
		return pdf.getUserDataForPage(page, userDataFilePath);
	}

	public final ViewMode getViewMode() {
		// Visibility decides the mode. Reflow is checked first, so it wins if both views are
		// visible, and a null view counts as not visible.
		if (textReflowView != null && textReflowView.getVisibility() == View.VISIBLE) {
			return ViewMode.TEXTREFLOW;
		}
		if (thumbnailView != null && thumbnailView.getVisibility() == View.VISIBLE) {
			return ViewMode.THUMBNAIL;
		}
		return ViewMode.PDF;
	}

	public final float getZoom() {
		return pdf.getZoom();
	}

	public final int getZoomProgress(final int steps) {
		int zoomProgress = 0;
		final ViewMode viewMode = getViewMode();

		if (viewMode == ViewMode.PDF) {
			float zoom;

			try {
				final float zoomMin = zoomService.getMinZoom(pdf.getPage());
				final float zoomMax = LibConfiguration.ZOOM_MAX;
				if (zoomService.isActivated()) {
					zoom = zoomScale;
				} else {
					zoom = renderedPdf.getZoom();
				}
				// While a zoom gesture is active, the live zoomScale is used instead of the
				// rendered zoom, so the progress follows the gesture. For example, with a minimum
				// zoom of 1, a maximum of 4, a zoom of 2.5 and 100 steps, the progress is (1.5 /
				// 3) * 100 = 50. The cast truncates toward zero.
				zoomProgress = (int)(((zoom - zoomMin) / (zoomMax - zoomMin)) * steps);
			} catch (Exception e) {
				return 0;
			}
		} else if (viewMode == ViewMode.TEXTREFLOW) {
			// Reflow text zoom is mapped over the fixed range 0.7 to 8. For example, a text zoom
			// of 1.0 with 100 steps gives (0.3 / 7.3) * 100 = 4.1, which truncates to 4. In
			// THUMBNAIL mode the method returns 0.
			final float zoomMin = 0.7f;
			final float zoomMax = 8f;
			zoomProgress = (int)(((textReflowView.getTextZoom() - zoomMin) / (zoomMax - zoomMin)) * steps);
		}
		return zoomProgress;
	}

	public final float getZooming() {
		// Returns the live gesture scale while zooming, and otherwise the document zoom.
		if (zoomService.isActivated()) return zoomScale;
		else return pdf.getZoom();
	}

	protected final int getRenderStamp() {
		return alpha;
	}

	public final boolean hasBookmarkAtPage(final int pageNum) {
		return getBookmarkService().isBookmarked(pageNum);
	}

	public final boolean hasBottomToolbar() {
		// True whenever the toolbar array is set, even if it is empty.
		return bottomToolbars != null;
	}

	public final boolean hasFormFields() {
		if (!LibConfiguration.USE_FORM) return false;
		return pdf.getFormService().hasFormFields();
	}

	/**
	 * 퀴즈가 있는지 여부를 반환한다.
	 *
	 * @return	퀴즈 포함 여부
	 */
	public final boolean hasQuiz() {
		// True if the document or either media quiz source has a quiz. A null source is skipped.
		return (getQuizService().hasQuiz() ||
				(mediaControlService.getPrimaryQuizSource() != null && mediaControlService.getPrimaryQuizSource().hasQuiz()) ||
				(mediaControlService.getSecondaryQuizSource() != null && mediaControlService.getSecondaryQuizSource().hasQuiz()));
	}

	/**
	 * 퀴즈가 있는지 여부를 반환한다.
	 *
	 * @param pageNum
	 * @return	퀴즈 포함 여부
	 */
	public final boolean hasQuiz(final int pageNum) {
		// The media quiz sources are checked at the page each source reports, not at pageNum. A
		// media quiz therefore makes this true for any pageNum.
		return (getQuizService().hasQuiz(pageNum) ||
				(mediaControlService.getPrimaryQuizSource() != null && mediaControlService.getPrimaryQuizSource().hasQuiz(mediaControlService.getPrimaryQuizSource().getPage()) ||
				(mediaControlService.getSecondaryQuizSource() != null && mediaControlService.getSecondaryQuizSource().hasQuiz(mediaControlService.getSecondaryQuizSource().getPage()))
						));
	}

	/**
	 * 퀴즈 Clicker가 있는지 여부를 반환한다.
	 *
	 * @param pageNum
	 * @return	퀴즈 포함 여부
	 */
	public final boolean hasQuizClicker(final int pageNum) {
		// As in hasQuiz(int), the media sources are checked at their own pages, not at pageNum.
		return (getQuizService().hasQuizClicker(pageNum) ||
				(mediaControlService.getPrimaryQuizSource() != null && mediaControlService.getPrimaryQuizSource().hasQuizClicker(mediaControlService.getPrimaryQuizSource().getPage()) ||
						(mediaControlService.getSecondaryQuizSource() != null && mediaControlService.getSecondaryQuizSource().hasQuizClicker(mediaControlService.getSecondaryQuizSource().getPage()))
				));
	}

	public final void highlightPageText(final int pageNum, final List<TextParagraph> textList) { pageHighlightService.highlightPageText(pageNum, textList); }

	public final void highlightPageText(final int pageNum, final TextParagraph text) {
		// Wraps the single paragraph so it goes through the list variant.
		List<TextParagraph> textList = new ArrayList<TextParagraph>();
		textList.add(text);
		highlightPageText(pageNum, textList);
	}

	protected final boolean isInitialized() {
		return initialized;
	}

	public final void importFDF(boolean saveUserData, boolean saveAnnotation, String fdfdoc) {
		pdf.getUserDataService().importFDF(saveUserData, saveAnnotation, fdfdoc);
	}

	public final void importFDF(byte[] fdfDOC) throws Exception {
		// Both flags are passed as true.
		pdf.getUserDataService().importFDF(getContext(), true, true, fdfDOC);
	}

	@Deprecated
	public final boolean importFormDataXML(String xmlDoc, String encoding) {
		if (!LibConfiguration.USE_FORM) return false;
		return pdf.getFormService().importFormDataFromXML(xmlDoc, encoding);
	}

	@Deprecated
	public final boolean importFormDataXML(String xmlDoc, String encoding, boolean ignoreReadOnly) {
		if (!LibConfiguration.USE_FORM) return false;
		return pdf.getFormService().importFormDataFromXML(xmlDoc, encoding, ignoreReadOnly);
	}

	public final void importPDF(int where, float scale, RectF area, String whereData, int fileType) {
		pdf.getPageTransformService().importPDF(where, scale, area, whereData, fileType);
	}

	public final void importPDF(int pageNum, String pdfPath, int pageType) {
		pdf.getPageTransformService().importPDF(pageNum, pdfPath, pageType);
	}

	public final void importPageTransformData(final InputStream mixedPdfxmlIs) throws Exception {
		pdf.getPageTransformService().importFromXML(mixedPdfxmlIs);
	}

	public final boolean importPagesAfter(int page, String path) {
		// Defaults targetPage and passwordType to 0.
		return importPagesAfter(page, path, 0, 0);
	}

	public final boolean importPagesAfter(int startPageNumOn, String documentPath, int targetPage, int passwordType) {
		// Defaults to transforming mixed PDF content and repainting.
		return importPagesAfter(startPageNumOn, documentPath, targetPage, passwordType, true, true);
	}

	public final boolean importPagesAfter(int startPageNumOn, String documentPath, int targetPage, int passwordType, boolean transformMixedPdf, boolean repaint) {
		return pdf.getPageTransformService().importPagesAfter(startPageNumOn, documentPath, targetPage, passwordType, transformMixedPdf, repaint);
	}

	public final boolean importUnidocsFormDataXML(InputStream xmlDocInStream, boolean isSLFormatSpec) {
		// Wraps the single stream so it goes through the array variant.
		return importUnidocsFormDataXML(new InputStream[] { xmlDocInStream }, isSLFormatSpec);
	}

	public final boolean importUnidocsFormDataXML(InputStream[] xmlDocInStream, boolean isSLFormatSpec) {
		if (!LibConfiguration.USE_FORM) return false;
		return pdf.getFormService().importUnidocsFormDataFromXML(xmlDocInStream, isSLFormatSpec);
	}

	public final void importXFDF(InputStream xfdfDocInputStream) throws Exception {
		pdf.getUserDataService().importFromXFDF(xfdfDocInputStream);
	}

	public final void importXFDF(XMLManager xfdfDoc) throws Exception {
		pdf.getUserDataService().importFromXFDF(xfdfDoc);
	}

	public final void importXFDF(byte[] xfdfDoc) throws Exception {
		pdf.getUserDataService().importFromXFDF(xfdfDoc);
	}

	/**
	 * PDF 출력 영역의 패딩을 지정한다.
	 *
	 * @param left	왼쪽 패딩 영역
	 * @param top	위쪽 패딩 영역
	 * @param right		오른쪽 패딩 영역
	 * @param bottom	아래쪽 패딩 영역
	 */
	public final void innerPadding(final int left, final int top, final int right, final int bottom) {
		innerPadding(left, top, right, bottom, true);
	}

	/**
	 * PDF 출력 영역의 패딩을 지정한다.
	 *
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @param needSync
	 */
	public final void innerPadding(final int left, final int top, final int right, final int bottom, final boolean needSync) {
		// The mode is read before the fields change. Padding is always stored, but it is pushed to
		// the reflow view only while reflow is showing.
		final ViewMode viewMode = getViewMode();
		innerPaddingLeft = left;
		innerPaddingTop = top;
		innerPaddingRight = right;
		innerPaddingBottom = bottom;

		if (viewMode == ViewMode.TEXTREFLOW) {
			textReflowView.setInnerPadding(left, top, right, bottom);
		}

		// Update Toolbar margin
		if (toolbarService != null) toolbarService.uiTopMargin(innerPaddingTop, needSync);
	}

	/**
	 * 입력 필드가 포커스된 상태에서 KEY 입력에 대한 입력 값을 설정
	 *
	 * @param value		입력 값
	 */
	public final void insertStringToCursorPosition(String value) {
		// Input is passed on only when direct user input is enabled and the key input service
		// exists and is initialised. Otherwise the value is dropped.
		if (LibConfiguration.ENABLE_DIRECT_USER_INPUT) if (keyInputService != null && keyInputService.isInited()) keyInputService.insertStringToCursorPosition(value);
	}

	public final void invalidateViewForSizeChanged(int w, int h) {
		try {
			if (renderedPdf.isDisposed()) return;

			// The surface size is updated before any refit, because the width-fit and height-fit
			// calls below read renderedSurface.width and renderedSurface.height.
			renderedPdf.invalidateBasicZoom();
			renderedSurface.updateSize(w, h);

			if (pdf.isOpened()) {
				// An active text selection is refreshed instead of refitting the page, so the zoom
				// and position stay unchanged while selecting.
				if (getTextSelectionService().isSelecting()) {
					getTextSelectionService().refreshSelection();
				} else {
					final float pageZoomMin = zoomService.getMinZoom(pdf.getPage());
					// The page is refitted only when it is already in a fit mode or at or below
					// the minimum zoom. A user-chosen larger zoom is kept across size changes.
					if (pdf.isWidthFit() || pdf.isHeightFit() || pdf.getZoom() <= pageZoomMin) {
						final ZoomService.FittingType fittingType = zoomService.getFittingType(pdf.getPage());
						if (fittingType == ZoomService.FittingType.WIDTHFIT) { pdf.updatePageWidthFit(pdf.getPage(), renderedSurface.width); }
						else if (fittingType == ZoomService.FittingType.HEIGHTFIT) { pdf.updatePageHeightFit(pdf.getPage(), renderedSurface.height); }
					}
					// The position is adjusted only once the page has a positive size, because
					// adjusting a zero-sized page is skipped.
					if (pdf.getPageWidth() > 0 && pdf.getPageHeight() > 0) {
						renderedPdf.adjustMoveForBounds(false, false);
						renderedPdf.requestRendering();
					}
				}
			}

			// A render is requested even when no document is open, and again after the adjustment
			// above.
			renderedPdf.requestRendering();
		} catch (Throwable e) {
			LogUtil.e(e);
		}
	}

}
