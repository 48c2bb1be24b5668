package udk.android.reader.view.pdf;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.env.LibLog;
import udk.android.reader.pdf.BookmarkService;
import udk.android.reader.pdf.DocInfoService;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFException;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.AreaSelectionAnnotation;
import udk.android.reader.pdf.annotation.FreeTextAnnotation;
import udk.android.reader.pdf.annotation.SquareAnnotation;
import udk.android.reader.pdf.annotation.TextMarkupAnnotation;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.pdf.form.PageOverlayBitmapProvider;
import udk.android.reader.pdf.selection.RectangleSelection;
import udk.android.reader.res.Message;
import udk.android.reader.view.ScrollbarView;
import udk.android.reader.view.pdf.draw.DrawService;
import udk.android.reader.view.pdf.menu.ContextMenuLayer;
import udk.android.util.AssignChecker;
import udk.android.util.DeviceUtil;
import udk.android.util.LogUtil;
import udk.android.util.PlainProcessCallback;
import udk.android.util.ThreadUtil;
import udk.android.util.http.HttpConnection;

public final class PDFView extends FrameLayout implements PDF.Viewer, PDFListener, PageTransformListener, TextSearchListener, ActionWorker, AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, RenderListener,
TextSelectionListener, ZoomListener
{
	KeyInputServiceSpec keyInputService;
	private DrawService drawService;
	ZoomService zoomService;
	private AnimationService animationService;
	private TextSelectionService textSelectionService;
	private ImageSelectionService imageSelectionService;
	MediaControlService mediaControlService;
	private BGMControlService bgmControlService;
	private PDFViewListener viewListener;
	private ImageBitmapFactory imageBitmapFactory;
	private PDFViewRenderListener renderListener;
	PDFViewContextMenuListener contextMenuListener;
	String contextMenuKey;
	private RelativeLayout overlayLayout;
	private ImageView loadingImage;
	ContextMenuLayer contextMenuLayer;
	private ScrollbarView scrollbarView;
	boolean loading;
	private WebViewerClientService webViewerClientService;
	private ViewState viewState;
	PDF pdf;
	private int mode;
	String extraInfo;
	RenderedPDF renderedPdf;
	RenderedSurface renderedSurface;
	private PDFReadingService readingService;
	private PlayingTextHighlightService playingTextHighlightService;
	PageSlideService pageSlideService;
	private Object lock = new Object();

	/**
	 * The convert methods map between page coordinates and rendered-surface coordinates through
	 * renderedPdf, which must already exist.
	 */
	public final RectF convertPageBoundsToViewBounds(RectF pageRect)
	{
		return this.renderedPdf.pdf2rs(pageRect);
	}

	public final PointF convertPagePositionToViewPosition(PointF pagePosition)
	{
		return this.renderedPdf.pdf2rs(pagePosition);
	}

	public final RectF convertViewBoundsToPageBounds(RectF viewRect)
	{
		return this.renderedPdf.rs2pdf(viewRect);
	}

	public final PointF convertViewPositionToPagePosition(PointF viewPosition)
	{
		return this.renderedPdf.rs2pdf(viewPosition);
	}

	/**
	 * Unlike convertViewPositionToPagePosition, this goes through the variant that takes
	 * double-page viewing into account.
	 */
	public final PointF convertViewPositionToPagePositionIfOrNotDoublePageViewing(PointF viewPosition)
	{
		return this.renderedPdf.rs2pdfIfOrNotDoublePageViewing(viewPosition);
	}

	public final SquareAnnotation createAnnotationRectangle(int pageNo, float deltaAngle, RectF rect)
	{
		if (LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE == false)
		{
			return null;
		}
		AnnotationService annotService = this.pdf.getAnnotationService();
		// The rectangle is built by replaying a drag: it starts at the top-left corner, then
		// updates and ends at the bottom-right, all with the same angle.
		SquareAnnotation squareAnnot = annotService.addRectangleStart(pageNo);
		squareAnnot.newDrawStart(rect.left, rect.top, deltaAngle);
		squareAnnot.newDrawUpdate(rect.right, rect.bottom, deltaAngle);
		squareAnnot.newDrawEnd(rect.right, rect.bottom, deltaAngle);
		annotService.addClosedFigureEndConfirm(squareAnnot);
		return squareAnnot;
	}

	public final Annotation createAnnotationRectangleToQuizKnowledgeTap(int pageNo, float deltaAngle, RectF rect, String tts, int color)
	{
		// Only edupdf documents get quiz annotations; for others this returns null before any
		// setting is changed.
		if (!this.pdf.isEdupdf())
		{
			return null;
		}
		// These are static settings, so the colour stays in effect for every later figure
		// annotation; nothing here restores the previous values. They are set even when the call
		// below returns null.
		LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS = true;
		LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER = color;
		LibConfiguration.ANNOTATION_COLOR_FIGURE = color;
		// Returns null when rectangle creation is disabled in LibConfiguration; the colour change
		// above has already happened by then.
		Annotation annot = this.createAnnotationRectangle(pageNo, deltaAngle, rect);
		if (annot == null)
		{
			return null;
		}
		AnnotationService annotService = this.pdf.getAnnotationService();
		annotService.updateAnnotationNameValue(annot, "EZPDF_TOGGLELAYER.ACTION", "Toggle");
		annot.setQuizToggleLayerKnowledgeTap(true);
		// The TTS marker and contents are written only when tts is assigned; otherwise the
		// annotation carries only the toggle action.
		if (AssignChecker.isAssigned(tts))
		{
			annotService.updateAnnotationNameValue(annot, "EZPDF_TOGGLELAYER.TTS", "Yes");
			annotService.updateAnnotationContents(annot, tts, false, false);
			annot.setQuizTTSTarget(true);
		}
		return annot;
	}

	public final void crop(RectangleSelection cropRect)
	{
		this.pdf.setCropSL(cropRect);
	}

	final ZoomService zoomService()
	{
		return this.zoomService;
	}

	final void fireDoubleTapUp(PDFViewEvent event)
	{
		// The listener is read once into a local, so the null check and the call see the same
		// value.
		PDFViewListener listener = this.viewListener;
		if (listener != null)
		{
			listener.onDoubleTapUp(event);
		}
	}

	public final void deactivateAutoPageFlip()
	{
		final PDFView $this = this;
		// Posted because both steps touch the view and must run on the UI thread.
		this.post(new Runnable()
		{
			@Override
			public final void run()
			{
				$this.pageSlideService.uiDeactivate($this.getContext());
				$this.refreshAutoPageFlip();
			}
		});
	}

	public final void deactivateContextMenu()
	{
		// The key is cleared and the listener is told synchronously. The layer itself is
		// unregistered later on the UI thread, and only if it is registered now.
		this.contextMenuKey = null;
		PDFViewContextMenuListener listener = this.contextMenuListener;
		if (listener != null)
		{
			listener.onDeactivateContextMenu();
		}
		if (this.contextMenuLayer.isRegisted())
		{
			final PDFView $this = this;
			this.post(new Runnable()
			{
				@Override
				public final void run()
				{
					$this.contextMenuLayer.uiUnregist();
				}
			});
		}
	}

	public final void deleteAllAnnotation()
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return;
		}
		this.pdf.getAnnotationService().removeAllAnnotations(true, false);
	}

	public final void deleteAllAnnotation(int pageNo)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return;
		}
		this.pdf.getAnnotationService().removeAllAnnotations(pageNo, true, false);
	}

	public final void deleteAllAnnotation(int pageNo, String type)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return;
		}
		this.pdf.getAnnotationService().removeAllAnnotations(pageNo, type, true, false);
	}

	public final void deleteAllAnnotation(String type)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return;
		}
		this.pdf.getAnnotationService().removeAllAnnotations(type, true, false);
	}

	public final void deleteAnnotation(int pageNo, String annotKey)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return;
		}
		this.pdf.getAnnotationService().removeAnnotation(pageNo, annotKey);
	}

	public final void deleteAppendedImage(int pageIndex, String imageKey) throws PDFException
	{
		this.pdf.deleteAppendedImageSL(pageIndex, imageKey);
		// Re-renders the page at the current zoom so the removed image disappears. The WithLock
		// variant below only deletes and leaves re-rendering to the caller.
		this.renderedPdf.swapRenderPage(pageIndex, this.getZoom(), true);
	}

	public final void deleteAppendedImageWithLock(int pageIndex, String imageKey) throws PDFException
	{
		this.pdf.deleteAppendedImageSL(pageIndex, imageKey);
	}

	public final void deselectAnnotation()
	{
		this.pdf.getAnnotationService().deselect();
	}

    @Override
	public final void directFocusRectInPage(RectF rectInPage)
	{
		// The focus target is kept at least 5 dp inside the surface. While key input is inited,
		// only the top AVAIL_VIEW_HEIGHT_RATIO_IN_DIRECT_USER_INPUT share of the height counts.
		// Example: a 1080x1920 surface with a ratio of 0.5, where dip2pixel(5) gives 10 px, yields
		// a border of (10, 10, 1070, 950).
		final float minPxFromBorder = LibConfiguration.dip2pixel(5f);
		RectF borderRect = new RectF(
				minPxFromBorder,
				minPxFromBorder,
				renderedSurface.width - minPxFromBorder,
				renderedSurface.height * (this.keyInputService.isInited() ? LibConfiguration.AVAIL_VIEW_HEIGHT_RATIO_IN_DIRECT_USER_INPUT : 1) - minPxFromBorder
		);
		this.getAnimationService().startMoveFocusImadiately(rectInPage, borderRect);
	}

	/**
	 * Synchronized, and it returns early once renderedPdf reports it is disposed, so repeated
	 * calls do nothing. disposeEnd runs before any media or listener cleanup. Listeners are
	 * removed so that the services stop calling back into this view.
	 */
	public final synchronized void dispose()
	{
		LogUtil.d("## DISPOSE PDFView");
		if (this.renderedPdf.isDisposed())
		{
			return;
		}
		this.renderedPdf.disposeEnd();
		if (LibConfiguration.SUPPORT_INOTE)
		{
			INoteSupporter.getInstance().dispose();
		}
		this.mediaControlService.disposeVideo();
		this.mediaControlService.disposeAudio();
		this.mediaControlService.disposeSound();
		this.mediaControlService.disposeRichMedia();
		if (LibConfiguration.SUPPORT_BGM)
		{
			this.bgmControlService.dispose();
		}
		if (this.textSelectionService != null)
		{
			this.textSelectionService.removeListener(this);
			this.textSelectionService.dispose();
		}
		if (this.imageSelectionService != null)
		{
			this.imageSelectionService.removeListener(this);
			this.imageSelectionService.dispose();
		}
		if (this.animationService != null)
		{
			this.animationService.removeListener(this);
		}
		// Fields are nulled after dispose so that their null checks skip them on any later use.
		if (this.scrollbarView != null)
		{
			this.scrollbarView.dispose();
			this.scrollbarView = null;
		}
		if (this.readingService != null)
		{
			this.readingService.dispose();
			this.readingService = null;
		}
		if (this.pdf != null)
		{
			this.pdf.removeListener(this);
		}
		if (this.zoomService != null)
		{
			this.zoomService.removeListener(this);
		}
		if (LibConfiguration.USE_PAGE_TRANSFORM)
		{
			this.pdf.getPageTransformService().removeListener(this);
		}
		this.pdf.getAnnotationService().removeListener(this);
		this.pdf.getFormService().removeListener(this);
	}

	public final void disposeTextSelection()
	{
		this.getTextSelectionService().disposeSelection();
	}

	protected final RelativeLayout getOverlayLayout()
	{
		return this.overlayLayout;
	}

	final void fireLongPress(PDFViewEvent event)
	{
		PDFViewListener listener = this.viewListener;
		if (listener != null)
		{
			listener.onLongPress(event);
		}
	}

	public final void editSelectedTextBoxContents()
	{
		Annotation selectedAnnot = this.getAnnotationService().getSelected();
		if (selectedAnnot == null)
		{
			return;
		}
		if (selectedAnnot instanceof FreeTextAnnotation)
		{
			// Only free-text annotations can be edited here. The edit task runs on the calling
			// thread, and any other selection is ignored.
			Runnable r = this.createFreeTextTask((FreeTextAnnotation)selectedAnnot);
			r.run();
		}
	}

	public final void endLoading()
	{
		// A second call is a no-op; only the call that flips loading from true to false requests
		// rendering and hides the indicator.
		if (this.loading == false)
		{
			return;
		}
		this.loading = false;
		RenderedPDF rendered = this.renderedPdf;
		if (rendered != null)
		{
			// renderedPdf is read once into a local, so the null check and the call use the same
			// reference.
			rendered.requestRendering();
		}
		final PDFView $this = this;
		this.post(new Runnable()
		{
			@Override
			public final void run()
			{
				// Runs on the UI thread. The loop keeps hiding the image only while loading is
				// still false, so a new load that starts in the meantime keeps its indicator.
				// Exceptions, including a failed cast of the drawable below, are swallowed, so the
				// image is still hidden even if stopping the animation fails.
				try
				{
					// hide the loading image, retrying until the visibility change takes effect
					while (($this.loading == false) && ($this.loadingImage.getVisibility() != View.GONE))
					{
						$this.loadingImage.setVisibility(View.GONE);
						if ($this.loadingImage.getVisibility() == View.GONE)
						{
							break;
						}
						ThreadUtil.sleepQuietly(10L);
					}
					AnimationDrawable loadingImageBg = (AnimationDrawable)$this.loadingImage.getDrawable();
					if (loadingImageBg != null)
					{
						loadingImageBg.stop();
					}
				}
				catch (Exception oex)
				{
				}
			}
		});
	}

	public final void endReading()
	{
		if ((LibConfiguration.USE_TTS == false) || (this.readingService == null))
		{
			return;
		}
		this.readingService.endReading();
		this.refreshVoiceReading();
    }
	public final void endZoomSelectedArea()
	{
		// The area selection is cleared before the drag listener is removed.
		this.clearAreaSelection();
		this.getInteractionService().setDragListener(null);
	}

	public final void exportFDF(boolean withoutAnnot, boolean withoutWidget, String path)
	{
		this.pdf.getUserDataService().exportToFDF(withoutAnnot, withoutWidget, path);
	}

	/**
	 * fdf byteArray export 
	 * @throws Exception 
	 */
	public final byte[] exportFDF() throws Exception
	{
		return this.pdf.getUserDataService().exportFDF(this.getContext(), true, true);
	}

	/**
	 * xml 으로 폼 데이터 내보내기
	 */
	@Deprecated
	public final String exportFormDataXML(PageOverlayBitmapProvider bmpPov)
	{
		if (LibConfiguration.USE_FORM == false)
		{
			return null;
		}
		return this.pdf.getFormService().exportFormDataToXML(bmpPov);
	}

	/**
	 * xml 으로 폼 데이터 내보내기
	 */
	@Deprecated
	public final String exportFormDataXML(PageOverlayBitmapProvider bmpPov, int startPageNo, int endPageNo)
	{
		if (LibConfiguration.USE_FORM == false)
		{
			return null;
		}
		return this.pdf.getFormService().exportFormDataToXML(bmpPov, startPageNo, endPageNo);
	}

	public final boolean exportPageAnnotationsToFDF(int[] includeAnnots, String fdfTargetFilePath)
	{
		return this.pdf.getUserDataService().exportPageAnnotationsToFDF(includeAnnots, fdfTargetFilePath);
	}

	/**
	 * FDF 데이터 내보내기 
	 * @param includeAnnots
	 * @return byte data of output FDF 
	 * @throws Exception
	 */
	public final byte[] exportPageAnnotationsToFDF(int[] includeAnnots) throws Exception
	{
		return this.pdf.getUserDataService().exportPageAnnotationsToFDF(this.getContext(), includeAnnots);
	}

	public final void exportPageTransformData(Writer w) throws Exception
	{
		this.pdf.getPageTransformService().exportToXML(w, true, true);
	}

	public final void exportToXFDF(Writer writer, boolean withoutWidget, boolean withoutLink, int[] pages, String[] omitKeys, Class<?>[] omitDataTypes, String[] escapeMarkups) throws Exception
	{
		this.pdf.getUserDataService().exportToXFDF(writer, withoutWidget, withoutLink, pages, omitKeys, omitDataTypes, escapeMarkups);
	}

	public final boolean exportUnidocsFormDataXML(Writer writer, PageOverlayBitmapProvider bmpPov)
	{
		if (LibConfiguration.USE_FORM == false)
		{
			return false;
		}
		return this.pdf.getFormService().exportUnidocsFormDataToXML(writer, bmpPov);
	}

	public final boolean exportUnidocsFormDataXML(Writer writer, PageOverlayBitmapProvider bmpPov, int fromPageNo, int toPageNo)
	{
		if (LibConfiguration.USE_FORM == false)
		{
			return false;
		}
		return this.pdf.getFormService().exportUnidocsFormDataToXML(writer, bmpPov, fromPageNo, toPageNo);
	}

	/**
	 * 폼데이터 즉시처리 후 지정된 페이지 범위만 내보내기
	 */
	public final boolean exportUnidocsFormDataXMLInstantly(Writer writer, PageOverlayBitmapProvider bmpPov, int fromPageNo, int toPageNo)
	{
		if (LibConfiguration.USE_FORM == false)
		{
			return false;
		}
		return this.pdf.getFormService().exportUnidocsFormDataToXMLInstantly(writer, bmpPov, fromPageNo, toPageNo);
	}

	public final void exportXFDF(Writer writer) throws Exception
	{
		this.pdf.getUserDataService().exportToXFDF(writer, true, true);
	}

	protected final PDFViewRenderListener getRenderListener()
	{
		return this.renderListener;
	}

	@Deprecated
	public final void fastOpenWebCollaborationPDF(String docGuid, int pageNo, String fastCollaborationVurl)
	{
		fastOpenWebPDF(docGuid, pageNo);
	}

	@Deprecated
	public final void fastOpenWebCollaborationPDF(String docGuid, int pageNo, String docPath, String fastCollaborationVurl)
	{
		fastOpenWebPDF(docGuid, pageNo);
	}

	public final void fastOpenWebPDF(String docGuid, int pageNo)
	{
		openPDF(docGuid, pageNo, null);
		// The document opens first; a web-viewer session is started only for web-viewer URLs.
		if (WebViewerClientService.isWebViewerClientUrl(docGuid))
		{
			this.webViewerClientService.startSession(docGuid);
		}
	}

	@Deprecated
	public final void fastOpenWebPDF(String docGuid, int pageNo, String fastCollaborationVurl)
	{
		fastOpenWebPDF(docGuid, pageNo);
	}

	public final void fastOpenWebPDF(String docGuid, int pageNo, HostnameVerifier hostnameVerifier, SSLSocketFactory sslFactory)
	{
		// These are static fields on HttpConnection, so they apply to every later connection, not
		// just this document.
		HttpConnection.hostnameVerifier = hostnameVerifier;
		HttpConnection.sslSocketFactory = sslFactory;
		fastOpenWebPDF(docGuid, pageNo);
	}

	public final void fastOpenWebPDF(String docGuid, int pageNo, WebViewerClientService.WebViewerClientServiceCallback callback)
	{
		fastOpenWebPDF(docGuid, pageNo);
        // The callback is set only for web-viewer URLs, after the session was started by the call
        // above.
        if (WebViewerClientService.isWebViewerClientUrl(docGuid))
        {
            this.webViewerClientService.setCallback(callback);
        }
    }


	public final void firstPage()
	{
		this.page(1);
	}

	public final void flatten() throws PDFException
	{
		this.flatten(true);
	}

	public final void flatten(boolean doSave) throws PDFException
	{
		AnnotationService asvc = this.pdf.getAnnotationService();
		// An active annotation selection is cleared before the fields are flattened and the
		// AcroForm data is cleared.
		if (asvc.isSelected())
		{
			asvc.deselect();
		}
		this.pdf.flattenAllFormField(doSave);
		this.pdf.getFormService().clearAcroForm();
		// When enabled, this blocks the caller, polling every 100 ms for up to 5000 ms (about 50
		// polls) until the current page has a fresh render. After the timeout it returns anyway,
		// with or without a render.
		if (LibConfiguration.FLATTEN_WAIT_NEWRENDER)
		{
			LibLog.infoRender("FLATTEN WAIT RENDER : " + this.getPage());
			long start = System.currentTimeMillis();
			while ((this.renderedPdf.getBasicAsync(this.getPage(), false) == null) && (System.currentTimeMillis() - start < 5000L))
			{
				ThreadUtil.sleepQuietly(100L);
			}
		}
	}

	public final void flattenSaveAs(String savePath, final PlainProcessCallback callback) throws PDFException
	{
		this.flattenSaveAs(true, savePath, callback);
	}

	public final void flattenSaveAs(boolean doSave, String savePath, final PlainProcessCallback callback) throws PDFException
	{
		// When forms are disabled this returns silently, so nothing is flattened or saved and the
		// callback is not invoked here.
		if (LibConfiguration.USE_FORM == false)
		{
			return;
		}
		this.pdf.flattenAllFormField(doSave);
		this.runWithProgress(savePath, false, callback);
	}

	public final void forceTapUpFormField(MotionEvent event)
	{
		if (LibConfiguration.USE_FORM == false)
		{
			return;
		}
		this.getInteractionService().handleTap(event);
	}

	protected final ImageBitmapFactory getImageBitmapFactory()
	{
		return this.imageBitmapFactory;
	}

	public final String getActivationPrivatePieceInfo()
	{
		return this.pdf.getActivationPrivatePieceInfo();
	}

	public final boolean getAddData(OutputStream os)
	{
		if (LibConfiguration.USE_FORM == false)
		{
			return false;
		}
		return this.pdf.getFormService().getAddData(os);
	}


	public final AnimationService getAnimationService()
	{
		return this.animationService;
	}

	public final String getAnnotationAuthor(int pageNo, String annotKey)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return null;
		}
		return this.pdf.getAnnotationService().getAnnotationAuthor(pageNo, annotKey);
	}

	public final RectF getAnnotationBounds(int pageNo, String annotKey, float zoomLevel)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return null;
		}
		return this.pdf.getAnnotationService().getAnnotationBounds(pageNo, annotKey, zoomLevel);
	}

	public final Integer getAnnotationColor(int pageNo, String annotKey)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return null;
		}
		return this.pdf.getAnnotationService().getAnnotationColor(pageNo, annotKey);
	}

	public final String getAnnotationContents(int pageNo, String annotKey)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return null;
		}
		return this.pdf.getAnnotationService().getAnnotationContents(pageNo, annotKey);
	}

	public final Date getAnnotationCreationDate(int pageNo, String annotKey)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return null;
		}
		return this.pdf.getAnnotationService().getAnnotationCreationDate(pageNo, annotKey);
	}

	public final String getAnnotationDrawingAuthor()
	{
		// This is a static setting, so it is shared by every view, not kept per document.
		return LibConfiguration.ANNOTATION_AUTHOR;
	}

	public final List<String> getAnnotationIds(int pageNo)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return null;
		}
		return this.pdf.getAnnotationService().getAnnotationNms(pageNo);
	}

	public final String getAnnotationMarkedTextString(int pageNo, String annotKey)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return null;
		}
		return this.pdf.getAnnotationService().getAnnotationMarkedTextString(pageNo, annotKey);
	}

	public final Date getAnnotationModifyDate(int pageNo, String annotKey)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return null;
		}
		return this.pdf.getAnnotationService().getAnnotationModifyDate(pageNo, annotKey);
	}

	public final List<String> getAnnotationQuizWordBlockIds(int pageNo)
	{
		// Null is returned both when annotation handling is off and when the document is not an
		// edupdf, so callers cannot tell the two cases apart.
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return null;
		}
		if (this.pdf.isEdupdf() == false)
		{
			return null;
		}
		return this.pdf.getAnnotationService().getQuizWordBlockNms(pageNo);
	}


	public final AnnotationService getAnnotationService()
	{
		return this.pdf.getAnnotationService();
	}

	public final String getAnnotationSubject(int pageNo, String annotKey)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return null;
		}
		return this.pdf.getAnnotationService().getAnnotationSubject(pageNo, annotKey);
	}

	public final String getAnnotationType(int pageNo, String annotKey)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return null;
		}
		return this.pdf.getAnnotationService().getAnnotationType(pageNo, annotKey);
	}

	public final Map<String, Object> getAnnotationUserDataList(int pageNo, String annotKey)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return null;
		}
		return this.pdf.getAnnotationService().getAnnotationUserDataList(pageNo, annotKey);
	}

	public final RectF getAreaSelection(int pageNo, float zoomLevel)
	{
		AreaSelectionAnnotation area = this.getAnnotationService().getAreaSelection(pageNo);
		if (area == null)
		{
			return null;
		}
		return area.area(zoomLevel);
	}

	public final String getAreaText(int pageNo, String annotKey)
	{
		if (LibConfiguration.USE_ANNOTATION_HANDLE == false)
		{
			return null;
		}
		AnnotationService asvc = this.pdf.getAnnotationService();
		Annotation annotation = this.pdf.getAnnotation(pageNo, annotKey);
		// Markup annotations return their marked text directly. For any other annotation, the
		// words hit by its bounds at zoom 1 are used, so the bounds and the hit test share one
		// scale.
		if ((annotation != null) && (annotation instanceof TextMarkupAnnotation))
		{
			return asvc.getMarkedTextString((TextMarkupAnnotation)annotation);
		}
		RectF annotArea = this.getAnnotationBounds(pageNo, annotKey, 1f);
		List<String> hittedText = this.getTextSelectionService().instantGetHittedText(pageNo, 1f, annotArea);
		// Words are joined with single spaces and trimmed, so ["Hello", "world"] gives "Hello
		// world". An empty result gives "".
		StringBuilder b = new StringBuilder();

		if (AssignChecker.isAssigned(hittedText))
		{
			for (String t: hittedText)
			{
				b.append(t).append(" ");
			}
		}
		return b.toString().trim();
	}

	@Override
	public final long getAvailMemory()
	{
		return DeviceUtil.getAvailMemory(this.getContext());
	}


	/**
	 * current book direction.
	 */
	public final int getBookDirection()
	{
		return this.pdf.getBookDirection();
	}

	public final int getBookDirectionSetting()
	{
		return this.pdf.getBookDirectionSetting();
	}

	public final BookmarkService getBookmarkService()
	{
		// BOOKMARK_MANAGE_MODE 1 selects the internal bookmark service; every other value uses the
		// regular one.
		if (LibConfiguration.BOOKMARK_MANAGE_MODE == 1)
		{
			return this.pdf.getInternalBookmarkService();
		}
		return this.pdf.getBookmarkService();
	}

	/**
	 * get (first) button image data to stream
	 */
	public final void getButtonFieldImageData(String fieldName, OutputStream os) throws PDFException
	{
		// PDFException passes through unchanged. Any other failure, including the missing form
		// permission, is wrapped in a PDFException.
		try
		{
			if (LibConfiguration.USE_FORM == false)
			{
				throw new Exception(Message.ERROR_NO_PERMISSION);
			}
			// A false result (no image found for the field's first annotation) is reported as an
			// exception rather than as an empty stream.
			if (this.pdf.getFormService().getPushButtonFieldFirstAnnotationImageData(fieldName, os) == false)
			{
				throw new PDFException("Image data lookup failure");
			}
		}
		catch (PDFException err)
		{
			throw err;
		}
		catch (Exception err)
		{
			throw new PDFException(err);
		}
	}


	public final int getCurrentPageRotate()
	{
		return this.getPageRotate(this.getPage());
	}

	public final String getDefaultThumbnailPath()
	{
		// Returns null until a document is open. With a file path, the thumbnail is keyed by the
		// file; otherwise it is keyed by the mutable uid.
		if (this.isOpened() == false)
		{
			return null;
		}
		if (AssignChecker.isAssigned(this.getPdfPath()))
		{
			return LibConfiguration.thumbnailPath(this.getContext(), new File(this.getPdfPath()));
		}
		else
		{
			return LibConfiguration.thumbnailPath(this.getContext(), this.getPdfMutableUid());
		}
	}

	public final String getDocInfo(String key)
	{
		// Returns null when data extraction is disabled, the same as when the key is not found.
		if (LibConfiguration.USE_EXTRACT_DATA)
		{
			return this.pdf.lookupDocInfoSL(key);
		}
		else
		{
			return null;
		}
	}

	public final DocInfoService getDocInfoService()
	{
		return this.pdf.getDocInfoService();
	}

	public final DrawService getDrawService()
	{
		return this.drawService;
	}

	public final int getFormFieldAnnotationCount(String fieldName)
	{
		// When forms are disabled this reports 0, not an error.
		if (LibConfiguration.USE_FORM == false)
		{
			return 0;
		}
		return this.pdf.getFormService().getFieldAnnotationCount(fieldName);
	}

}
