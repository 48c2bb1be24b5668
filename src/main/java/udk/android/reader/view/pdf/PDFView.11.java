package udk.android.reader.view.pdf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.EDDataProvider;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationEvent;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.AreaSelectionAnnotation;
import udk.android.reader.pdf.annotation.FreeTextAnnotation;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.view.pdf.pagecurl.PageCurlingService;
import udk.android.util.AssignChecker;
import udk.android.util.IOUtil;
import udk.android.util.LogUtil;
import udk.android.util.ThreadUtil;
import udk.android.util.Workable;

/** PDF를 표시하는 핵심 화면 클래스. 여러 기능별 서비스로 나누어져 있으며 PDF.Viewer 인터페이스를 구현한다. */
public final class PDFView extends FrameLayout implements PDF.Viewer,
	PDFListener, PageTransformListener, TextSearchListener, ActionWorker,
	AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, RenderListener, TextSelectionListener, ZoomListener
{

	/** 백그라운드 작업용 스레드 */
	private Thread backgroundThread;

	/** 백그라운드 작업 중에 메시지 표시용 다이얼로그. 로딩중 표시 */
	ProgressDialog progressDialog;

	/** 그려야 할 surface */
	RenderedSurface renderedSurface;

	/** 화면에 보일 PDF 이미지 덩어리 */
	RenderedPDF renderedPdf;

	/** 표시할 PDF lib */
	PDF pdf;

	String pdfPath;

	String sourceName;

	/** 안드로이드 PDF 내부 엔진 */
	PDFViewInner innerView;

	/** BGM서비스 */
	private BGMControlService bgmControlService;

	private WebViewerClientService webViewerClientService;

	/** 미디어 컨트롤 서비스 */
	MediaControlService mediaControlService;

	/** Zoom Service 클래스 */
	ZoomService zoomService;

	/** PageCurl (finger folding) */
	private PageCurlingService pageCurlingService;

	private Object lock = new Object();

	private boolean initialized;

	/** 뷰 상태를 가진다. */
	protected static class ViewState {
    	private int visibility;
    	private boolean attached;
    	private boolean opened;
    	private boolean openCompleteDone;

    	public int getVisibility() {
    		return this.visibility;
    	}

    	public boolean isAttached() {
    		return this.attached;
    	}

    	public boolean isOpenCompleteDone() {
    		return this.openCompleteDone;
    	}

    	public boolean isOpened() {
    		return this.opened;
    	}

    	/**
    	 * Rendering needs all three: attached, opened and VISIBLE.
    	 */
    	public boolean isValidForRender() {
    		return this.attached && this.opened && this.visibility == VISIBLE;
    	}

    	public void setAttached(boolean attached) {
    		this.attached = attached;
    	}

    	public void setOpenCompleteDone(boolean openCompleteDone) {
    		this.openCompleteDone = openCompleteDone;
    	}

    	public void setOpened(boolean opened) {
    		this.opened = opened;
    	}

    	public void setVisibility(int visibility) {
    		this.visibility = visibility;
    	}
	}

	private ViewState viewState;

	/** ToC 항목을 표시하기 위한 아웃라인 항목. */
	public static class Outline {
    	private String id;
    	private String title;
    	private boolean typePage;
    	private boolean typeURI;
    	private boolean hasKids;

    	public String getId() {
    		return this.id;
    	}

    	public String getTitle() {
    		return this.title;
    	}

    	public boolean isHasKids() {
    		return this.hasKids;
    	}

    	public boolean isTypePage() {
    		return this.typePage;
    	}

    	public boolean isTypeURI() {
    		return this.typeURI;
    	}

    	public void setHasKids(boolean hasKids) {
    		this.hasKids = hasKids;
    	}

    	public void setId(String id) {
    		this.id = id;
    	}

    	public void setTitle(String title) {
    		this.title = title;
    	}

    	public void setTypePage(boolean typePage) {
    		this.typePage = typePage;
    	}

    	public void setTypeURI(boolean typeURI) {
    		this.typeURI = typeURI;
    	}
	}

	/** 읽어주기(TTS) 서비스 */
	private PDFReadingService readingService;

	/** 대기중 액션 */
	Runnable pendingAction;

	private int pendingPage;

	private boolean closing;

	private boolean opening;

	private InteractionFilter interactionFilter;

	private InteractionService interactionService;

	@Override
	public final boolean onTouchEvent(MotionEvent e) {

		// The filter sees every touch first, and a true result consumes it, so interactionService
		// never gets that event. When no filter is set, every event goes to interactionService,
		// which must not be null.
		boolean filterResult = this.interactionFilter != null
			? this.interactionFilter.onTouchEvent(e)
			: false;

		return filterResult
			? true
			: this.interactionService.handleTouchEvent(e);
	}

	@Deprecated
	public final void onscreenAllAnnotations() {
		this.pdf.getAnnotationService().onscreenAllMarkupAnnotations();
	}

	public final void onscreenAllMarkupAnnotations() {
		this.pdf.getAnnotationService().onscreenAllMarkupAnnotations();
	}

	/*----------------------------------------- Life cycle */
	@SuppressLint("NewApi")
	@Override
	protected final void onVisibilityChanged(View changedView, int visibility) {
		LogUtil.d("## PDFView onVisibilityChanged is called - %s, %d", changedView, visibility);

		// The super call is made only on API level 8 and above. On older levels only the code
		// below runs.
		if (Build.VERSION.SDK_INT >= 8) {
			super.onVisibilityChanged(changedView, visibility);
		}

		// Visibility is recorded before the inner view changes, so isValidForRender reflects the
		// new value.
		if (this.viewState != null) {
			this.viewState.setVisibility(visibility);
		}

		if (visibility == View.VISIBLE) {
			setupInnerView();
		} else {
			// With this switch on, the inner view is detached from this layout while hidden.
			// Otherwise it stays attached and is only set to GONE.
			if (LibConfiguration.SWITCH_INNER_SURFACE_WITH_REGENERATE) {
				if (this.innerView != null) {
					for (int i = 0, lengthi = getChildCount(); i < lengthi; i++) {
						View childView = getChildAt(i);
						if (childView == innerView) {
							removeView(this.innerView.asView());
							break;
						}
					}
				}
			} else {
				// This branch assumes innerView is already set; a null value here throws.
				this.innerView.asView()
					.setVisibility(GONE);
			}
		}

		if (this.bgmControlService != null) {
			this.bgmControlService.onVisibilityChanged(changedView, visibility);
		}
	}

	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Any focus change, gained or lost, asks for a new render.
		this.renderedPdf.requestRendering();
	}

	@Override
	protected final void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		if (visibility == View.VISIBLE) {
			// The view mode is applied again every time the window becomes visible.
			applyViewMode();
		}
	}

	@Override
	public final void onZoomActivated(ZoomEvent actEvent) {
	}

	@Override
	public final void onZoomEnd(ZoomEvent endingZoom) {
		// The end position of the zoom gesture is applied before the page is laid out at the new
		// zoom.
		this.renderedPdf.setX(endingZoom.endBounds.left);
		this.renderedPdf.setY(endingZoom.endBounds.top);

		// The page is updated only when the zoom actually changed. At or below the minimum zoom
		// for the page, a fit mode replaces the raw zoom value. A fitting type other than WIDTHFIT
		// or HEIGHTFIT leaves the page as it is.
		if (this.pdf.getZoom() != endingZoom.endZoom) {
			if (endingZoom.endZoom <= this.zoomService.getMinimumZoom(getPage())) {
				// 최소 줌 이하이면 fit 모드로 적용한다.
				ZoomService.FittingType fitType = this.zoomService.getFittingType(getPage());
				if (fitType == ZoomService.FittingType.WIDTHFIT) {
					this.pdf.updatePageWidthFit(this.pdf.getPage(), this.renderedSurface.width);
				} else if (fitType == ZoomService.FittingType.HEIGHTFIT) {
					this.pdf.updatePageHeightFit(this.pdf.getPage(), this.renderedSurface.height);
				}
			} else {
				this.pdf.updatePage(this.pdf.getPage(), endingZoom.endZoom);
			}
		}

		// The scroll lock is released unless the event asks to keep it.
		if (!endingZoom.dontChangeScrollLockState) {
			getInteractionService().deactivateScrollLock();
		}

		// An align move starts after every zoom end, even when the zoom did not change.
		getAnimationService().startAlignMove();
	}

	/*----------------------------------------- pdf open */
	public final void openPDF(InputStream inputstream, int defaultPage) {
		// Overloads without a zoom open at 1.0 with zoom locked. Overloads that take a zoom leave
		// it unlocked.
		this.openPDF(inputstream, null, null, defaultPage, 1.0f, true);
	}

	public final void openPDF(InputStream inputstream, int defaultPage, float defaultZoom) {
		this.openPDF(inputstream, null, null, defaultPage, defaultZoom, false);
	}

	public final void openPDF(InputStream inputstream, long inputstreamLength, int defaultPage) {
		this.openPDF(inputstream, inputstreamLength, null, null, defaultPage, 1.0f, true);
	}

	public final void openPDF(InputStream inputstream, long inputstreamLength, int defaultPage, float defaultZoom) {
		this.openPDF(inputstream, inputstreamLength, null, null, defaultPage, defaultZoom, false);
	}

	public final void openPDF(InputStream inputstream, long inputstreamLength, String filePassword,
		String sourceName, int defaultPage,
		float defaultZoom, boolean zoomLock) {
		// Defaults are scroll (0, 0), fitting mode -1, and no extra options or callback.
		this.openPDF(inputstream, inputstreamLength, filePassword, sourceName, defaultPage,
			defaultZoom, zoomLock, 0, 0, -1, null, null);
	}

	public final void openPDF(final InputStream inputstream, final long inputstreamLength, final String filePassword,
		final String sourceName, final int defaultPage, final float defaultZoom, final boolean zoomLock,
		final float initialScrollX, final float initialScrollY,
		final int fittingMode, final ExtraOpenOptions extraOpenOptions, final Workable<String> callback) {
		// Every open goes through extractResourceASync, so this view's context must be an
		// Activity; otherwise the cast throws.
		extractResourceASync((Activity) this.getContext(), this, null, new Runnable() {
			@Override
			public final void run() {
				// The openPdfInternal arguments are, in order: file path, stream, packaged path,
				// stream length and so on. The data provider comes near the end. Only one source
				// is non-null per call.
				PDFView.this.openPdfInternal(null, inputstream, null, inputstreamLength, filePassword, sourceName,
					defaultPage, defaultZoom, zoomLock, initialScrollX, initialScrollY, fittingMode,
					extraOpenOptions, null, 0, callback);
			}
		}, null);
	}

	public final void openPDF(InputStream inputstream, long inputstreamLength, String filePassword,
		String sourceName, int defaultPage, float defaultZoom, boolean zoomLock,
		ExtraOpenOptions extraOpenOptions, Workable<String> callback) {
		this.openPDF(inputstream, inputstreamLength, filePassword, sourceName, defaultPage, defaultZoom, zoomLock, 0f,
			0f, -1, extraOpenOptions, callback);

	}

	public final void openPDF(InputStream inputstream, String filePassword, String sourceName,
		int defaultPage, float defaultZoom, boolean zoomLock) {
		// A length of 0 is passed when the caller gives none, the same value used when
		// Content-Length is unknown.
		this.openPDF(inputstream, 0, filePassword, sourceName, defaultPage, defaultZoom, zoomLock, 0, 0, -1,
			null, null);
	}

	public final void openPDF(String fileAbsolutePath, int defaultPage) {
		this.openPDF(fileAbsolutePath, null, null, defaultPage, 1.0f, true);
	}

	public final void openPDF(String fileAbsolutePath, int defaultPage, float defaultZoom) {
		this.openPDF(fileAbsolutePath, null, null, defaultPage, defaultZoom, false);
	}

	public final void openPDF(final String fileAbsolutePath, int defaultPage, ExtraOpenOptions extraOpenOption) {
		this.openPDF(fileAbsolutePath, null, null, defaultPage, 1.0f, true, 0f, 0f, -1,
			extraOpenOption, null);
	}

	public final void openPDF(String fileAbsolutePath, String filePassword, String sourceName,
		int defaultPage, float defaultZoom, boolean zoomLock) {
		this.openPDF(fileAbsolutePath, filePassword, sourceName, defaultPage, defaultZoom, zoomLock, 0f, 0f,
			-1, null);
	}

	public final void openPDF(final String fileAbsolutePath, final String filePassword, final String sourceName,
		final int defaultPage, final float defaultZoom, final boolean zoomLock,
		final float initialScrollX, final float initialScrollY, final int fittingMode,
		final ExtraOpenOptions extraOpenOptions, final Workable<String> callback) {
		extractResourceASync((Activity) this.getContext(), this, null, new Runnable() {
			@Override
			public final void run() {
				PDFView.this.openPdfInternal(fileAbsolutePath, null, null, 0, filePassword, sourceName, defaultPage,
					defaultZoom, zoomLock,
					initialScrollX, initialScrollY, fittingMode, extraOpenOptions, null, 0, callback);
			}
		}, null);
	}

	public final void openPDF(final String aFileAbsolutePath, final String aFilePassword, final String sourceName,
		final int aDefaultPage, final float aDefaultZoom,
		final boolean aZoomLock,
		final float aInitialScrollX, final float aInitialScrollY, final int aFittingMode,
		final Workable<String> callback) {
		this.openPDF(aFileAbsolutePath, aFilePassword, sourceName, aDefaultPage,
			aDefaultZoom, aZoomLock, aInitialScrollX, aInitialScrollY, aFittingMode, null, callback);
	}

	public final void openPDF(final String fileAbsolutePath, final String filePassword, final String sourceName,
		final int defaultPage, final float defaultZoom, final boolean zoomLock,
		final ExtraOpenOptions extraOpenOption, final Workable<String> callback) {
		this.openPDF(fileAbsolutePath, filePassword, sourceName, defaultPage,
			defaultZoom, zoomLock, 0, 0, -1, extraOpenOption, callback);
	}

	public final void openPDF(String fileAbsolutePath, String filePassword, String sourceName,
		int defaultPage, float defaultZoom, boolean zoomLock,
		final Workable<String> callback) {
		this.openPDF(fileAbsolutePath, filePassword, sourceName, defaultPage, defaultZoom, zoomLock, null, callback);
	}

	public final void openPDF(URL url, final int defaultPage) {
		this.openPDF(url, null, null, defaultPage, 1.0f, true, null);
	}

	public final void openPDF(URL url, final int defaultPage, final float defaultZoom) {
		this.openPDF(url, null, null, defaultPage, defaultZoom, false, null);
	}

	public final void openPDF(final URL url, final String filePassword, final String sourceName, final int defaultPage,
		final float defaultZoom, final boolean zoomLock, final float initialScrollX, final float initialScrollY,
		final int fittingMode, final ExtraOpenOptions extraOpenOptions, final Workable<String> callback) {
		extractResourceASync((Activity) this.getContext(), this, null, new Runnable() {
			@Override
			public final void run() {
				try {
					// 뷰가 배치될 때까지 기다린다.
					while (PDFView.this.getHeight() <= 0) {
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							LogUtil.e(e);
						}
					}

					// Loading is shown before the connection opens, so the user sees progress
					// during the network wait.
					PDFView.this.startLoading();
					URLConnection urlconnection = IOUtil.openURLConnection(url, null);
					long contentLength = 0L;
					try {
						// A missing header makes parseLong throw, and so does a value that is not
						// a number. Either way the length stays 0.
						contentLength = Long.parseLong(urlconnection.getHeaderField("Content-Length"));
					} catch (Exception t) {
						// 길이를 알 수 없으면 0으로 둔다.
					}

					InputStream is = urlconnection.getInputStream();
					PDFView.this.openPdfInternal(null, is, null, contentLength, filePassword, sourceName, defaultPage,
						defaultZoom, zoomLock, initialScrollX, initialScrollY, fittingMode, extraOpenOptions, null, 0, callback);
					return;
				} catch (Exception e) {
					LogUtil.e(e);
					if (callback != null) {
						callback.work(e.getMessage());
					}
					return;
				}
			}
		}, null);
	}

	public final void openPDF(URL url, final String filePassword, final String sourceName, final int defaultPage,
		final float defaultZoom, final boolean zoomLock, final ExtraOpenOptions extraOpenOption,
		final Workable<String> callback) {
		this.openPDF(url, filePassword, sourceName, defaultPage,
			defaultZoom, zoomLock, 0, 0, -1, extraOpenOption, callback);
	}

	public final void openPDF(URL url, final String filePassword, final String sourceName, final int defaultPage,
		final float defaultZoom, final boolean zoomLock, final Workable<String> callback) {
		this.openPDF(url, filePassword, sourceName, defaultPage, defaultZoom, zoomLock, null, callback);
	}

	public final void openPDF(EDDataProvider edDataProvider, int defaultPage) {
		this.openPDF(edDataProvider, defaultPage, 1.0f, true, null);
	}

	public final void openPDF(EDDataProvider edDataProvider, int defaultPage, float defaultZoom) {
		this.openPDF(edDataProvider, defaultPage, defaultZoom, false, null);
	}

	public final void openPDF(final EDDataProvider edDataProvider, final int defaultPage, final float defaultZoom,
		final boolean zoomLock, final float initialScrollX, final float initialScrollY, final int fittingMode,
		final Workable<String> callback) {
		extractResourceASync((Activity) this.getContext(), this, null, new Runnable() {
			@Override
			public final void run() {
				// A data provider open always passes an empty password and an empty source name.
				PDFView.this.openPdfInternal(null, null, null, 0, "", "", defaultPage, defaultZoom, zoomLock,
					initialScrollX, initialScrollY, fittingMode, null, edDataProvider, 0, callback);
			}
		}, null);
	}

	public final void openPDF(EDDataProvider edDataProvider, int defaultPage, float defaultZoom,
		boolean zoomLock, Workable<String> callback) {
		this.openPDF(edDataProvider, defaultPage, defaultZoom, zoomLock, 0f, 0f, -1, callback);
	}

	public final void openPackagedPDFDocument(String fileAbsolutePath, int defaultPage) {
		this.openPackagedPDFDocument(fileAbsolutePath, null, null, defaultPage, 1.0f, true);
	}

	public final void openPackagedPDFDocument(String fileAbsolutePath, String filePassword, String sourceName,
		int defaultPage, float defaultZoom, boolean zoomLock) {
		this.openPackagedPDFDocument(fileAbsolutePath, filePassword, sourceName, defaultPage, defaultZoom, zoomLock, 0f, 0f,
			-1, null);
	}

	public final void openPackagedPDFDocument(final String fileAbsolutePath, final String filePassword, final String sourceName,
		final int defaultPage, final float defaultZoom, final boolean zoomLock,
		final float initialScrollX, final float initialScrollY,
		final int fittingMode, final Workable<String> callback) {
		extractResourceASync((Activity) this.getContext(), this, null, new Runnable() {
			@Override
			public final void run() {
				PDFView.this.openPdfInternal(null, null, fileAbsolutePath, 0, filePassword, sourceName, defaultPage,
					defaultZoom, zoomLock, initialScrollX,
					initialScrollY, fittingMode, null, null, 0, callback);
			}
		}, null);
	}

	public final void openPackagedPDFDocument(final String fileAbsolutePath, final String filePassword, final String sourceName,
		final int defaultPage, final float defaultZoom, final boolean zoomLock,
		final Workable<String> callback) {
		this.openPackagedPDFDocument(fileAbsolutePath, filePassword, sourceName, defaultPage,
			defaultZoom, zoomLock, 0f, 0f, -1, callback);
	}

	public final void openPageQuizKnowledgeTap(int pageNumber) {
		PDFView currPdfView = PDFView.this;
		int currPageNumber = pageNumber;

		// This walks the chain of views linked by getNextView. Each view handles its own sub view.
		// The loop ends only when a view has no next view. Only the first view uses the given page
		// number; each later view uses its own current page.
		while (true) {
			List<Annotation> toggleAnnots = currPdfView.getQuizService()
				.openQuizToggleLayer(currPdfView.getContext(), currPageNumber, true, false);

			if (AssignChecker.isAssigned(toggleAnnots)) {
				AnnotationEvent event = new AnnotationEvent();
				event.currents = toggleAnnots;
				currPdfView.getAnnotationService()
					.fireAnnotationAppearenceChanged(event);
			}
			currPdfView.handleQuizToggleLayers(null, toggleAnnots);

			if (currPdfView.mediaControlService.getSubView() != null) {
				currPdfView.mediaControlService.getSubView()
					.openPageQuizKnowledgeTap(currPdfView.mediaControlService.getSubView().getPage());
			}

			if (currPdfView.mediaControlService.getNextView() == null) {
				return;
			}

			PDFView nextView = currPdfView.mediaControlService.getNextView();
			currPageNumber = currPdfView.mediaControlService.getNextView().getPage();
			currPdfView = nextView;
		}
	}

	/** outline id에 대한 도착 페이지 정보를 얻어와서 돌려준다. */
	public final int outlineGetDestPage(String outlineId) {
		return getOutlineService().instantOutlineGetDestPage(outlineId);
	}

	/** outline id에 대한 도착 URI 정보를 얻어와서 돌려준다. */
	public final String outlineGetDestURI(String outlineId) {
		return getOutlineService().instantOutlineGetDestURI(outlineId);
	}

	public final List<Outline> outlineGetKidObjects(Outline parent) {
		// A null parent is passed on as a null id.
		String[] childrenId = this.outlineGetKids(parent == null ? null : parent.getId());
		// No children gives null, not an empty list.
		if (AssignChecker.isEmpty(childrenId)) {
			return null;
		}

		List<Outline> children = new ArrayList<Outline>();
		for (int i = 0, lengthi = childrenId.length; i < lengthi; i++) {
			Outline outline = new Outline();
			outline.setId(childrenId[i]);
			// The document is checked between each engine query. If it closes partway, null is
			// returned instead of a partial list.
			if (this.pdf.isClosedOrReadyForClose()) {
				return null;
			}
			outline.setTitle(this.outlineGetTitle(outline.getId()));
			if (this.pdf.isClosedOrReadyForClose()) {
				return null;
			}
			outline.setTypePage(this.outlineIsTypePage(outline.getId()));
			if (this.pdf.isClosedOrReadyForClose()) {
				return null;
			}
			outline.setTypeURI(this.outlineIsTypeURI(outline.getId()));
			if (this.pdf.isClosedOrReadyForClose()) {
				return null;
			}
			outline.setHasKids(this.outlineHasKids(outline.getId()));
			children.add(outline);
		}
		return children;
	}

	/** outline id를 가진 항목의 자식항목 id들을 돌려준다. */
	public final String[] outlineGetKids(String id) {
		return getOutlineService().instantOutlineGetKids(id);
	}

	/** outline id에 대한 타이틀을 얻어와서 돌려준다. */
	public final String outlineGetTitle(String outlineId) {
		return getOutlineService().instantOutlineGetTitle(outlineId);
	}

	/** outline id에 해당하는 항목이 자식항목을 가지고 있는지 돌려준다. */
	public final boolean outlineHasKids(String outlineId) {
		return getOutlineService().instantOutlineHasKids(outlineId);
	}

	/** outline id가 type page조건에 맞는 경우를 돌려준다. */
	public final boolean outlineIsTypePage(String outlineId) {
		// Type code 1 marks a page destination. Type code 4 marks a URI destination.
		return getOutlineService().instantOutlineGetType(outlineId) == 1;
	}

	/** outline id가 type URI조건에 맞는 경우를 돌려준다. */
	public final boolean outlineIsTypeURI(String outlineId) {
		return getOutlineService().instantOutlineGetType(outlineId) == 4;
	}

	/** 화면을 특정 페이지로 이동한다. */
	public final void page(int targetPageNumber) {
		// A page change attempt is dispatched even when the target is invalid or is already the
		// current page.
		this.dispatchPageChangeTry(targetPageNumber);

		if (this.pdf.isValidPage(targetPageNumber) && this.pdf.getPage() != targetPageNumber) {
			this.startLoading();
			getAnimationService().cancelAllAnimation();
			this.pdf.updatePage(targetPageNumber);
		}
	}

	/** 후속 작업이 필요한 경우 페이지 이동이 끝나고 이동된 페이지에서 작업을 실행시켜야 한다면 이 메소드를 쓴다. 필요한 작업을 runable로 만들어서 넣으면 된다. */
	@Override
	public final void page(int targetPageNumber, final Runnable target) {
		final int originalPageNumber = this.getPage();
		// When already on the target page, the action runs at once on the caller's thread. In that
		// case target must not be null.
		if (originalPageNumber == targetPageNumber) {
			target.run();
			return;
		}

		this.page(targetPageNumber);

		final int _targetPageNumber = targetPageNumber;

		final PDFView _currView = PDFView.this;
		// A watcher thread polls every 100 ms until the page differs from the original page or the
		// view closes. The action runs only if the view landed on the requested page, so landing
		// on any other page skips it. If the page never changes, the thread keeps polling for as
		// long as the view stays open.
		new Thread() {
			@Override
			public final void run() {
				while (_currView.isOpened()) {
					if (_currView.getPage() != originalPageNumber) {
						break;
					}
					ThreadUtil.sleepQuietly(100);
				}

				if (_currView.isOpened()) {
					if (_currView.getPage() == _targetPageNumber && target != null) {
						target.run();
					}
				}
			}
		}.start();
	}

	/** 페이지 라벨에 해당하는 페이지로 이동한다. */
	public final void page(String pageLabel) {
		int page = this.pdf.labelToPage(pageLabel);
		if (this.pdf.isValidPage(page)) {
			this.page(page);
		}
	}

	@Override
	public final void pageNext(final Runnable callback) {
		final int originalCurrentPageIndex = this.getPage();
		// The callback is used only when a move started. It runs on a background thread after any
		// page change, not necessarily on the UI thread.
		if (this.nextPage()) {

			final PDFView _currView = PDFView.this;
			new Thread() {
				@Override
				public final void run() {
					while (_currView.isOpened()) {
						if (_currView.getPage() != originalCurrentPageIndex) {
							break;
						}
						ThreadUtil.sleepQuietly(100);
					}

					if (_currView.isOpened()) {
						if (callback != null) {
							callback.run();
						}
					}
				}
			}.start();
		}
	}

	/** 이전 페이지로 이동하고, 이동이 끝나면 callback을 실행한다. */
	@Override
	public final void pagePrev(final Runnable callback) {
		final int originalCurrentPageIndex = this.getPage();
		// As with pageNext, the callback runs on a background thread and only if prevPage started
		// a move.
		if (this.prevPage()) {

			final PDFView _currView = PDFView.this;
			new Thread() {
				@Override
				public final void run() {
					while (_currView.isOpened()) {
						if (_currView.getPage() != originalCurrentPageIndex) {
							break;
						}
						ThreadUtil.sleepQuietly(100);
					}

					if (_currView.isOpened()) {
						if (callback != null) {
							callback.run();
						}
					}
				}
			}.start();
		}
	}

	/** 화면을 상대적으로 이동한다. */
	public final void pageScrollBy(float xDelta, float yDelta) {
		// The offset is added to the current position of the rendered page.
		getAnimationService().startMoveTo(this.renderedPdf.getX() + xDelta, this.renderedPdf.getY() + yDelta);
	}

	/** 화면을 절대적 좌표로 이동한다. */
	public final void pageScrollTo(float moveToX, float moveToY) {
		getAnimationService().startMoveTo(moveToX, moveToY);
	}

	public final void pauseBGM() {
		if (LibConfiguration.SUPPORT_BGM) {
			// When SUPPORT_BGM is on, bgmControlService must be set.
			this.bgmControlService.pause(true);
		}
	}

	public final void pauseReading() {
		if (LibConfiguration.USE_TTS && this.readingService != null) {
			this.readingService.pauseReading();
		}
	}

	public final void permitUserInteraction() {
		getInteractionService().permit(this);
	}

	public final void playBGM() {
		if (LibConfiguration.SUPPORT_BGM) {
			// USE_BGM is a static flag, so turning it on here affects every view.
			LibConfiguration.USE_BGM = true;
			this.bgmControlService.play();
		}
	}

	/** 해당 페이지의 첫 오디오를 재생한다. */
	public final void playFirstAudioFromPage(int targetPageNumber) {
		this.mediaControlService.playFirstAudioFromPage(targetPageNumber);
	}

	/** 문서의 첫 오디오를 재생한다. */
	public final void playFirstAudioInDocuemnt() {
		this.mediaControlService.playFirstAudioInDocuemnt();
	}

	public final void prepareAddAnnotationTextBoxStart(final Workable<FreeTextAnnotation> callback) {
		if (!LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX) {
			return;
		}

		this.runIfAnnotationAllowed(new Runnable() {
			@Override
			public final void run() {
				getAnnotationService().prepareAddAnnotationTextBoxStart(callback);
			}
		});
	}

	public final boolean prevPage() {
		final int pageNo = this.getPage();
		// In double page viewing the step is two pages. resolvePage gets the chosen target and may
		// change it.
		int targetPageNumber = this.renderedPdf.resolvePage(pageNo,
			this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? pageNo - 2 : pageNo - 1);

		if (this.pdf.isValidPage(targetPageNumber)) {
			// 페이지 비정상으로 새로 렌더링
			if (!this.innerView.isValidSurface()) {
				this.dispatchPageChangeTry(targetPageNumber);

				if (this.renderedPdf.isEbookMode()) {
					this.updateFitDirectly(targetPageNumber, null);
				} else {
					this.updateDirectly(targetPageNumber, this.getZoom(), this.renderedPdf.getBounds());
				}
			}
			// 페이지 모드를 참조해서 로직을 나눠서 전개
			else if (this.renderedPdf.isEbookMode() && LibConfiguration.USE_EBOOK_DEFAULT_FRAMEWORK) {
				this.dispatchPageChangeTry(targetPageNumber);
				// A curl starts only if none is already running.
				if (!this.pageCurlingService.isActivated()) {
					this.pageCurlingService.startFoldingPrev();
				}
			} else {
				this.dispatchPageChangeTry(targetPageNumber);
				this.prevPageInner(true, this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING());
			}
			return true;
		}
		// The attempt is dispatched even when there is no valid previous page.
		this.dispatchPageChangeTry(targetPageNumber);
		return false;

	}

	/** previous page의 실제 로직
	 *
	 * @param startLoadingFlag
	 *            로딩 시작 여부
	 * @param nearFlag
	 *            두 페이지 보기 여부 */
	public final void prevPageInner(boolean startLoadingFlag, boolean nearFlag) {
		if (this.isDisposed()) {
			return;
		}

		final int originalCurrentPageIndex = this.getPage();
		// With NEAR_PAGE_INNER_SYNC_FOR_CALL_STATE on, the caller's nearFlag picks the step of one
		// or two pages. Otherwise the current double page setting picks it.
		int targetPageNumber = this.renderedPdf.resolvePage(
			originalCurrentPageIndex,
			(LibConfiguration.NEAR_PAGE_INNER_SYNC_FOR_CALL_STATE
				? nearFlag
				: this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING())
				? originalCurrentPageIndex - 2
				: originalCurrentPageIndex - 1);

		if (this.pdf.isValidPage(targetPageNumber)) {

			if (startLoadingFlag) {
				this.startLoading();
			}

			// 페이지 시작 X 위치 설정
			if (this.renderedPdf.width() > this.renderedSurface.width && !getInteractionService().getHScrollLock()) {
				this.renderedPdf.setX(0);
			}
			// 페이지 시작 Y 위치 설정
			if (this.renderedPdf.height() > this.renderedSurface.height && !getInteractionService().getVScrollLock()) {
				// This aligns the bottom of the page with the bottom of the surface, so going back
				// shows the end of the page. For example, a surface 1000 high and a page 1500 high
				// give y = -500.
				this.renderedPdf.setY(this.renderedSurface.height - this.renderedPdf.height());
			}

			this.pdf.updatePage(targetPageNumber);
		}
	}

	/** 사용자 인터랙션을 금지한다. */
	public final void prohibitUserInteraction() {
		getInteractionService().prohibit(this);
	}

	public final boolean punchWithAreaSelection() {
		if (!LibConfiguration.USE_PAGE_TRANSFORM) {
			return false;
		}

		int currentPageNumber = this.getPage();
		AnnotationService annotService = getAnnotationService();

		AreaSelectionAnnotation areaSelectAnnot = annotService.getAreaSelection(currentPageNumber);
		// The area selection is removed and the view re-rendered even when no selection exists or
		// the punch fails.
		annotService.removeAreaSelection(currentPageNumber);
		this.renderedPdf.requestRendering();

		if (areaSelectAnnot == null) {
			return false;
		}
		return this.pdf.getPageTransformService().punch(areaSelectAnnot);
	}

	/** 폼 데이터를 문서에 추가한다. */
	public final boolean putAddData(InputStream addFormDataInputStream) {
		if (!LibConfiguration.USE_FORM) {
			return false;
		}

		return this.pdf.getFormService().putAddData(addFormDataInputStream);
	}

	/** 저장된 폼 정보를 문서에 세팅한다. */
	public final boolean putUserData(String filename_saveEtc, InputStream value) {
		// Unlike putAddData, this does not check USE_FORM.
		return this.pdf.getFormService().putUserData(filename_saveEtc, value);
	}

	/** 페이지 번호에 해당하는 페이지에 사용자 정보값을 넣는다. */
	public final boolean putUserDataForPage(int pageNumber, String key, String data) {
		return this.pdf.putUserDataForPage(pageNumber, key, data);
	}

	public final void quizMarkGrade() {
		PDFView currPdfView = PDFView.this;

		// This walks the same view chain as openPageQuizKnowledgeTap, grading each view and its
		// sub view until no next view remains.
		while (true) {
			currPdfView.getQuizService()
				.markGrade();

			if (currPdfView.mediaControlService.getSubView() != null) {
				currPdfView.mediaControlService.getSubView().quizMarkGrade();
			}

			if (currPdfView.mediaControlService.getNextView() == null) {
				return;
			}

			currPdfView = currPdfView.mediaControlService.getNextView();
		}
	}
}
