package udk.android.reader.view.pdf;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.util.AttributeSet;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.Link;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.Action;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationEvent;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.ImageAnnotation;
import udk.android.reader.pdf.annotation.InkAnnotation;
import udk.android.reader.pdf.annotation.LinkAnnotation;
import udk.android.reader.pdf.annotation.StickerAnnotation;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.pdf.quiz.QuizService;
import udk.android.reader.pdf.selection.PDFPageSelection;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.menu.ContextMenuLayer;
import udk.android.reader.view.pdf.scrap.DrawingScrap;
import udk.android.util.ActivityUtil;
import udk.android.util.AndroidFileUtil;
import udk.android.util.AssignChecker;
import udk.android.util.StateObject;
import udk.android.util.SystemUtil;
import udk.android.util.Workable;
import udk.android.util.vo.menu.MenuCommand;
import udk.android.widget.Alerter;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import java.io.InputStream;
import java.util.Collections;
import udk.android.reader.ReaderAppContext;
import udk.android.reader.pdf.EDDataProvider;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDFConfiguration;
import udk.android.util.DrawUtil;
import udk.android.util.LogUtil;
import android.app.Activity;
import android.graphics.Bitmap;
import java.io.FileFilter;
import udk.android.reader.pdf.InitializeEnvironment;
import udk.android.reader.view.pdf.menu.ToolbarService;
import udk.android.reader.view.pdf.menu.bottomtoolbar.MediaControlToolbar;
import udk.android.util.FileUtil;
import udk.android.util.IOUtil;
import udk.android.util.InstanceFactory;
import udk.android.util.Providable;
import udk.android.util.ZipUtil;
import udk.android.widget.media.MediaPlayView;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import udk.android.reader.pdf.annotation.AreaSelectionAnnotation;
import udk.android.reader.pdf.annotation.FreeTextAnnotation;
import udk.android.reader.pdf.annotation.FreeTextTypeWriterAnnotation;
import udk.android.reader.pdf.annotation.HighlightAnnotation;
import udk.android.reader.pdf.annotation.StrikeOutAnnotation;
import udk.android.reader.pdf.annotation.TextAnnotation;
import udk.android.reader.pdf.annotation.TextMarkupAnnotation;
import udk.android.reader.pdf.annotation.UnderlineAnnotation;
import udk.android.reader.pdf.form.FormFieldWidget;
import udk.android.reader.pdf.selection.RectangleSelection;
import udk.android.util.ThreadUtil;
import android.graphics.Rect;
import udk.android.reader.pdf.TextAnnotationUserData;
import udk.android.reader.pdf.annotation.PushButtonWidgetAnnotation;
import udk.android.reader.pdf.form.FormService;
import udk.android.reader.res.bitmap.BitmapService;
import udk.android.reader.env.LibLog;
import udk.android.reader.pdf.PDFException;
import udk.android.reader.pdf.action.PlayableMediaInfo;
import udk.android.reader.view.pdf.scrap.Scrap;
import udk.android.reader.view.pdf.scrap.ScrapService;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Date;
import java.util.Map;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import udk.android.reader.pdf.BookmarkService;
import udk.android.reader.pdf.DocInfoService;
import udk.android.reader.pdf.annotation.SquareAnnotation;
import udk.android.reader.pdf.form.PageOverlayBitmapProvider;
import udk.android.reader.view.ScrollbarView;
import udk.android.reader.view.pdf.draw.DrawService;
import udk.android.util.DeviceUtil;
import udk.android.util.PlainProcessCallback;
import udk.android.util.http.HttpConnection;
import android.net.Uri;
import udk.android.reader.pdf.OutlineService;
import udk.android.reader.pdf.TextParagraph;
import udk.android.reader.pdf.TextSearchService;
import udk.android.reader.pdf.form.PDFSignData;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.reader.view.pdf.pagecurl.PageCurlingService;
import udk.android.util.xml.XMLManager;
import udk.android.ime.KeyInputConsumer;
import udk.android.reader.pdf.annotation.ButtonWidgetAnnotation;
import udk.android.reader.pdf.annotation.ComboWidgetAnnotation;
import udk.android.reader.pdf.annotation.FileAttachmentAnnotation;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.reader.pdf.annotation.SignWidgetAnnotation;
import udk.android.reader.pdf.collaboration.CollaborationService;
import udk.android.reader.pdf.form.CheckField;
import udk.android.reader.pdf.form.FormEvent;
import udk.android.reader.pdf.form.FormField;
import udk.android.reader.pdf.form.SignField;
import udk.android.reader.pdf.quiz.QuizItem;
import udk.android.util.InputUtil;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import udk.android.reader.pdf.PDFEvent;
import udk.android.reader.pdf.PageTransformEvent;
import udk.android.reader.pdf.TextSearchEvent;
import udk.android.reader.pdf.annotation.TextWidgetAnnotation;
import android.annotation.SuppressLint;
import android.os.Build;
import java.net.URL;
import java.net.URLConnection;
import android.graphics.Canvas;
import udk.android.code.KeepName;
import udk.android.reader.pdf.Bookmark;
import udk.android.reader.pdf.InstantWatermark;
import udk.android.reader.pdf.fileattachment.FileAttachmentListener;
import udk.android.reader.pdf.selection.PDFRectangleList;
import udk.android.reader.view.BannerView;
import udk.android.reader.view.pdf.menu.bottomtoolbar.PDFMediaControlToolbar;
import udk.android.util.TinyRange;
import android.graphics.Path;
import udk.android.reader.pdf.ProhibitedPages;
import udk.android.reader.pdf.annotation.SquareAreaSelectionAnnotation;
import android.content.DialogInterface;
import udk.android.reader.pdf.CaretPosition;
import udk.android.reader.pdf.collaboration.CollaborationServerConnector;
import udk.android.util.ProcessCallback;
import udk.android.widget.FileDialog;

/**
 * Top-level reader view: hosts the inner page view and the thumbnail view, and keeps the bottom
 * toolbar items in step with the current view mode and PDF state.
 */
/**
 * Hosts the rendered PDF together with the reflow, thumbnail and overlay views, and receives the
 * document, selection, render and zoom callbacks itself.
 */
/**
 * PDF 뷰어 View
 */
/** PDF를 표시하는 핵심 화면 클래스. 여러 기능별 서비스로 나누어져 있으며 PDF.Viewer 인터페이스를 구현한다. */
/******************************************************************************
 * PDFView renders a PDF document and handles touch events, zoom and related
 * features
 *****************************************************************************/
/**
 * FrameLayout that hosts the rendered document and its overlays, and receives document, transform,
 * search, action, annotation, form, animation, selection, render and zoom events through the
 * interfaces it implements.
 */
/**
 * PDF 뷰
 */
public final class PDFView extends FrameLayout implements PDF.Viewer, PDFListener, PageTransformListener, TextSearchListener, ZoomListener, ActionWorker, AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, TextSelectionListener, RenderListener{
    /**
     * PDF document.
     */
    PDF pdf;
    /**
     * Current rendered status.
     */
    RenderedPDF renderedPdf;

    /**
     * Reading service.
     */
    private PDFReadingService readingService;
    /**
     * Paddings of the inner view.
     */
    int innerPaddingLeft, innerPaddingTop, innerPaddingRight, innerPaddingBottom;
    private boolean restoreLastReadPage;
    /**
     * Event listener.
     */
    private PDFViewListener listener;
    /**
     * Web viewer client service.
     */
    private WebViewerClientService webViewerClientService;
    /**
     * Lock.
     */
    private Object lock = new Object();
    /**
     * Bottom toolbar.
     */
    private PDFViewBottomToolbar[] bottomToolbars;
    private Thread backgroundThread;
    /**
     * Inner view.
     */
    PDFViewInner innerView;
    /**
     * Key of the last text selection whose menu was posted.
     */
    String contextMenuKey;
    /**
     * Context menu layer.
     */
    ContextMenuLayer contextMenuLayer;
    /**
     * Menu commands.
     */
    List<MenuCommand> menuCommands;
    /**
     * Notified when a freehand drawing is confirmed.
     */
    OnAnnotationFreehandCreatingListener freehandCreatingListener;
    /**
     * Listener for tapped quiz clickers.
     */
    private QuizClickerListener quizClickerListener;
    public interface QuizClickerListener{
        public void onActive(String groupName, String value, Boolean onState);
    }


    /*---------------------------------------------------------------*/
    /* Rendering & Menu                                              */
    /*---------------------------------------------------------------*/
    /**
     * Redraws the pages of the given annotations.
     */
    private void redrawAnnotations(List<Annotation> annots){
        if(isDisposed()) return;
        if(AssignChecker.isEmpty(annots)) return;

        // A single annotation takes the path that also posts image annotations to the UI thread.
        if(annots.size() == 1){
            renderAnnotation(annots.get(0));
            return;
        }

        boolean requestRendering = false;
        // TreeSets keep each page once and swap pages in ascending order.
        Set<Integer> delegateDrawPages = new TreeSet<>();
        Set<Integer> updatedPredrawPages = new TreeSet<>();

        for(Annotation a : annots){
            if(a instanceof ImageAnnotation){
                pdf.annotSetEditable(a, pdf.getAnnotationService().isOffscreenMarkupAnnotation(a));
            }
            // Each annotation counts in one bucket only: delegated draw first, then predraw,
            // otherwise a full render.
            if(a.isDelegatedDraw() && !delegateDrawPages.contains(a.getPage())) delegateDrawPages.add(a.getPage());
            else if((a.isBitmapLookupTimePredraw() || a.isPredrawnBitmapInvalidated()) && !updatedPredrawPages.contains(a.getPage())){
                updatedPredrawPages.add(a.getPage());
            }else requestRendering = true;

            // Cleared once classified, so the page is not swapped again until it is invalidated
            // anew.
            a.setPredrawnBitmapInvalidated(false);
        }

        boolean redrawed = false;
        for(Integer page : delegateDrawPages) {
            renderedPdf.swapRenderPage(page, getZoom(), true);
            // Swapping the current page already redraws the screen, so no full render is
            // requested.
            if(page == getPage()) redrawed = true;
        }
        for(Integer page : updatedPredrawPages) {
            renderedPdf.swapRenderPage(page, getZoom(), false);
            if(page == getPage()) redrawed = true;
        }
        // A full render runs only if some annotation needed one and the current page was not
        // swapped.
        if(requestRendering && !redrawed) renderedPdf.requestRendering();
    }

    /**
     * Show/hide views.
     * @param views     views.
     * @param visible   if true, set visible.
     */
    private void setViewsVisible(final List<View> views, final boolean visible) {
        // Hidden views, no toolbars, or no views all mean nothing is changed. Visibility is set on
        // the UI thread.
        if(getVisibility() != View.VISIBLE) return;
        if(AssignChecker.isEmpty(bottomToolbars)) return;
        if(AssignChecker.isEmpty(views)) return;

        this.post(new Runnable() {
            @Override
            public void run() {
                for(View view : views) view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
    /**
     * Handle action of link.
     */
    private void handleLinkAction(Action action){
        final Link pdfLink = new Link();
        pdfLink.setType(action.getKind());
        pdfLink.setDestPage(action.getDestPage());
        pdfLink.setDestURI(action.getDestURI());

        if(!LibConfiguration.USE_ANNOTATION_TAPPED_EFFECT_ADVANCED){
            Object caller = action.getCaller();
            if(caller instanceof LinkAnnotation){
                AnnotationService as = getAnnotationService();
                as.highlight((LinkAnnotation)caller);
            }
        }
        // The action is disposed here, so everything after this reads pdfLink, not action.
        action.dispose();

        if(LibConfiguration.USE_DEFAULT_LINK_ACTION) {
            switch (pdfLink.getType()){
                case 1:{ // go to a page
                    int pageNo = pdfLink.getDestPage();
                    page(pageNo);
                    break;
                }
                // No break when the file is a PDF: control falls through into case 2, which opens
                // it in the viewer.
                case 3:{ // launch a file; a PDF file is opened like case 2
                    String path = pdfLink.getDestURI();
                    String mimeType = AndroidFileUtil.guessMimeType(new File(path));
                    if(!"application/pdf".equals(mimeType)){
                        ActivityUtil.viewBinaryFile(getContext(), new File(path), mimeType);
                        break;
                    }
                }
                case 2:{ // open another document
                    String path = pdfLink.getDestURI();
                    int pageNo = pdfLink.getDestPage();

                    if(AssignChecker.isAssigned(path)) {
                        // Appends a page fragment: "a.pdf" with page 5 becomes "a.pdf#page=5", and
                        // "a.pdf#zoom=2" becomes "a.pdf#zoom=2&page=5". The page is bounded by
                        // this document's page count.
                        if (pageNo > 0  && pageNo <= getPageCount()) path += (path.indexOf("#") >= 0 ? "&" : "#") + "page=" + pageNo;
                        openFromPath(path);
                    }
                    break;
                }
                case 4:{ // URI
                    String uri = pdfLink.getDestURI();

                    // The fragment is stripped before the extension test, so "doc.PDF#page=3" is
                    // still opened in the viewer.
                    if(uri.replaceAll("#.*$", "").toLowerCase().endsWith(".pdf")) openFromPath(uri);
                    else{
                        final String theUri = uri.trim();
                        final Context context = getContext();

                        Runnable viewBrowser = new UriLinkRunnable(this, theUri, context);

                        // "androidExec" URIs are handled on the UI thread and get the browser
                        // runnable to fall back on. Others open straight away on the calling
                        // thread.
                        if(!theUri.startsWith("androidExec")) viewBrowser.run();
                        else this.post(new ExecUriRunnable(this, theUri, context, viewBrowser));
                    }
                    break;
                }
                default:
                    break;
            }
        }

        final PDFViewEvent viewEvent = new PDFViewEvent();
        viewEvent.page = getPage();
        viewEvent.zoom = getZoom();
        viewEvent.link = pdfLink;

        // Fires for every link type, even when the default action is turned off.
        if(this.listener != null) this.listener.onLinkTapped(viewEvent);
    }
    /**
     * Redraws the page of the given annotation.
     */
    private void renderAnnotation(Annotation a){
        if(isDisposed()) return;
        if(a == null) return;

        final Context context = getContext();
        if(a instanceof ImageAnnotation){
            // Image annotations are rendered on the UI thread.
            this.post(new ImageAnnotationRenderRunnable(this, context, a));
        }else if(a.isDelegatedDraw()){
            renderedPdf.swapRenderPage(a.getPage(), getZoom(), true);
        }else if(a.isBitmapLookupTimePredraw() || a.isPredrawnBitmapInvalidated()){
            renderedPdf.swapRenderPage(a.getPage(), getZoom(), false);
        }else renderedPdf.requestRendering();
        // Clearing the flag stops the next call from swapping this page again.
        a.setPredrawnBitmapInvalidated(false);
    }
    /**
     * Invokes the clickers and the linked animations of the given toggle layers.
     */
    private void handleQuizToggleLayers(Annotation mainAnnot, List<Annotation> annots){
        if(!AssignChecker.isAssigned(annots)) return;
        AnnotationService as = getAnnotationService();
        for(Annotation annot : annots){
            if(annot.isQuizToggleLayerClicker()){
                // Looks up the clicker's detail only when the main annotation's detail has not
                // been looked up.
                if(mainAnnot != null && !mainAnnot.isDetailLookuped()) as.lookupAnnotationDetail(annot);
                // Without a registered listener, a short notice is shown instead.
                if(this.quizClickerListener != null) this.quizClickerListener.onActive(annot.getQuizToggleLayerGroupName(), annot.getContents(), annot.isQuizToggleLayerOnState());
                else Alerter.shortNotice(getContext(), "Register a handler for the tapped Clicker : [" + annot.getQuizToggleLayerGroupName() + " - " + annot.getContents() + "]");
                continue;
            }
            if(!annot.isQuizToggleLayerKnowledgeTap()) continue;
            if(annot.getQuizToggleLayerAnimation() == 0) continue;
            // Skipped when the animation's own ref is in this batch, so it is not invoked twice.
            if(containsRefNo(annot.getQuizToggleLayerAnimation(), annots)) continue;

            // The flag is raised only while the linked object runs. State 2 means on and 1 means
            // off.
            annot.setQuizToggleLayerInvoked(true);
            invokeLinkedAnimationObject(annot.getPage(), annot.getQuizToggleLayerAnimation(), annot.isQuizToggleLayerOnState() ? 2 : 1);
            annot.setQuizToggleLayerInvoked(false);
        }
    }
    /**
     * @param child     child toggle layer annotation.
     */
    private void handleQuizToggleLayerTap(Annotation child, boolean recursiveCall, int recursiveDepth){
        // A disabled layer blocks only direct taps. Recursive calls go on.
        if(!recursiveCall && child.isQuizToggleLayerDisabled()) return;

        QuizService qs = getQuizService();
        // Stops re-entry while the layer's group is already being invoked.
        if(qs.isIgnoreQuizToggleLayerState(child, recursiveDepth) || qs.isQuizToggleLayerGorupInvoked(child)) return;

        List<Annotation> repaints = qs.onQuizToggleLayerTapped(getContext(), child);
        if(AssignChecker.isAssigned(repaints)){ // has layer annotations to be repainted.
            AnnotationEvent event = new AnnotationEvent();
            event.currents = repaints;
            getAnnotationService().fireAnnotationAppearenceChanged(event);
        }

        handleQuizToggleLayers(child, repaints);
    }
    /**
     * Draw on the screen.
     * @param as            Annotation Service
     * @param name          name handed to the drag listener.
     * @param indoor        flag handed to the drag listener.
     * @param result        Result workable.
     */
    final void beginDrawOnScreen(final AnnotationService as, final String name, final boolean indoor, final Workable<Annotation> result){
        // The end script starts empty and is shared with the drag listener.
        final StateObject endScript = new StateObject(null);
        getInteractionService().setDragListener(new DrawOnScreenDragListener(this, name, endScript, as, indoor, result));

        // Posted because the toast must be shown on the UI thread.
        this.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), Message.DRAW_ON_THE_SCREEN, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @param anim          Animation object.
     * @param state         current state.
     */
    private void playQuizDragndropAnimation(StickerAnnotation anim, int state){
        if(!(innerView instanceof EdupdfViewInner)) return;

        StickerAnnotation complete = anim;
        boolean animating = false;
        // Walks the chain of complete-animation refs. The loop ends at a ref of 0 or less, or at a
        // target that is not a sticker.
        while(true){
            if (!(innerView instanceof EdupdfViewInner)) break;
            if(((EdupdfViewInner)innerView).getAnimationObjects().isRegisteredAsAnimationObject(complete) && complete.isAnimating()){
                animating = true;
                break;
            }

            AnnotationService as = getAnnotationService();

            int completeRef = complete.getQuizDragndropCompleteAnimationObjectRef();
            Annotation a = completeRef > 0 ? as.getAnnotationFromCached(complete.getPage(), completeRef) : null;
            if(a == null || !(a instanceof StickerAnnotation)) break;

            complete = (StickerAnnotation)a;
        }

        // If any object in the chain is still animating, nothing is replayed.
        if(animating) return;

        if(anim.isQuizDragndropDragObj() && (anim.isAnimationDefined() || anim.isFrameDefined())){
            if(!anim.isVisible()) anim.setVisible(true);
            // When registration fails, the play ref below is not invoked either.
            if(!((EdupdfViewInner)innerView).getAnimationObjects().registerAnimationObject(anim)) return;

            int completeRef = anim.getQuizDragndropCompleteAnimationObjectRef();
            if(completeRef > 0) {
                final int refNo = completeRef;
                final int page = anim.getPage();
                // When the animation completes, its linked object is invoked in state 2.
                anim.setOnAnimationComplete(new Runnable() {
                    @Override
                    public void run() {
                        invokeLinkedAnimationObject(page, refNo, 2);
                    }
                });
            }
        }

        // Invoked with the caller's state, whether or not anim is a drag object.
        int playRef = anim.getQuizDragndropPlayAnimationObjectRef();
        if(playRef > 0) invokeLinkedAnimationObject(anim.getPage(), playRef, state);
    }

    /**
     * Erases the annotation hit at the given rendered-screen point.
     * An ink annotation whose path can be updated is updated instead of removed.
     */
    static void eraseAnnotationAt(PDFView view, float x, float y){
        // Hit tests run in PDF coordinates, so the screen point is converted first.
        PointF point = new PointF(view.renderedPdf.rsX2pdfX(x), view.renderedPdf.rsY2pdfY(y));
        List<Annotation> annots = view.pdf.getAnnotationService().getAnnotationsFromCached(view.pdf.getPage());
        // An empty cache falls back to loading the page's annotations.
        if(AssignChecker.isEmpty(annots)) annots = view.pdf.getAnnotations(view.pdf.getPage());

        for(Annotation a : annots){
            if(!a.hitDistance(view.pdf.getZoom(), point, null)) continue;

            boolean remove = true;
            // When an ink path can be updated, part of it was erased, and the annotation is kept.
            if(a instanceof InkAnnotation && ((InkAnnotation)a).updatePath(view.pdf.getZoom(), point)){
                view.pdf.getAnnotationService().updateFinalizeAnnotationTransformAdj(a);
                remove = false;
            }
            if(remove) view.pdf.getAnnotationService().removeAnnotation(a);
            // Only the first annotation hit is erased or updated.
            break;
        }
    }

    /**
     * Posts the menu of a text selection, once per selection and view state.
     */
    static void showSelectionMenu(PDFView view, List list, PDFPageSelection selection){
        if(AssignChecker.isEmpty(list) || selection == null) return;

        double[] pgPts = selection.getPgPts();
        // The key joins the selection corners with the zoom and the rendered bounds. Scrolling or
        // zooming gives a new key, so the menu is posted again; the same state posts nothing.
        String key = pgPts[0] + "_" + pgPts[1] + "_" + pgPts[2] + "_" + pgPts[3] + "__" + view.renderedPdf.getZoom()
                + view.renderedPdf.left() + view.renderedPdf.top() + view.renderedPdf.right() + view.renderedPdf.bottom();
        if(view.contextMenuKey == null || !view.contextMenuKey.equals(key)){
            view.contextMenuKey = key;
            view.post(new SelectionMenuRunnable(view, key, selection, list));
        }
    }

    /**
     * Opens the memo screen of the annotation.
     */
    static void startAnnotationMemoActivity(PDFView view, Annotation annotation, boolean startWithReply){
        Context context = view.getContext();
        Intent intent = new Intent(context, AnnotationMemoActivity.class);
        intent.putExtra("page", annotation.getPage());
        intent.putExtra("refNo", annotation.getRefNo());
        intent.putExtra("pdfUid", view.pdf.getUnsafeUidForOpenTime());
        if(startWithReply) intent.putExtra("startWithReply", true);
        context.startActivity(intent);
    }

    static void beginDrawOnScreenIndoor(PDFView view, AnnotationService as, String name, Workable result){
        view.beginDrawOnScreen(as, name, true, result);
    }

    /**
     * Shows the contents of the annotation in a dialog.
     */
    static void showAnnotationContents(PDFView view, AnnotationService as, Annotation annotation, boolean startWithReply){
        Context context = view.getContext();
        AnnotationContentsView contentsView = new AnnotationContentsView(context, view.pdf, annotation, false, false);
        // -1 is ARGB 0xFFFFFFFF, opaque white.
        if(SystemUtil.needWhiteBackgroundForTheme(context)) contentsView.setBackgroundColor(-1);

        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(annotation.getSubject()).setView(contentsView).create();
        dialog.setButton(Message.CONFIRM, new AnnotationContentsConfirmListener(view, contentsView, dialog, as));
        dialog.show();
        // The reply is started only after the dialog is shown.
        if(startWithReply) contentsView.reply();
    }

    /**
     * Shows the confirm/cancel/redo/undo menu of a freehand drawing.
     */
    static void showFreehandMenu(PDFView view, AnnotationService as, InkAnnotation annotation, boolean force){
        List<MenuCommand> commands = new ArrayList<>();
        commands.add(new MenuCommand(Message.CONFIRM, new FreehandConfirmCommand(view, annotation)));
        commands.add(new MenuCommand(Message.CANCEL, new FreehandCancelCommand(view, annotation)));
        if(annotation.canRedo()) commands.add(new MenuCommand(Message.REDO, new FreehandRedoCommand(view, as, annotation)));
        if(annotation.canUndo()) commands.add(new MenuCommand(Message.UNDO, new FreehandUndoCommand(view, annotation, as)));

        // An open menu stays as it is unless force is set. Each registration gets a fresh random
        // key.
        if(force || !view.contextMenuLayer.isRegisted()){
            view.contextMenuLayer.uiRegist(UUID.randomUUID().toString(), view.renderedPdf, annotation,
                    new RectF(view.innerPaddingLeft, view.innerPaddingTop, view.getWidth() - view.innerPaddingRight, view.getHeight() - view.innerPaddingBottom), commands, null);
        }
    }

    /**
     * Confirms the end of a freehand drawing. In double page viewing the drawing
     * is moved to the page half it mostly lies on.
     */
    static void confirmFreehandEnd(PDFView view, InkAnnotation annotation, boolean clearDragListener){
        float xAdj;
        // The page-half logic applies when the other page is valid, or on page 1.
        if(view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                && (view.isValidPage(view.pdf.getOtherPageInDoublePageView()) || view.getPage() == 1)){
            RectF area = annotation.area(view.getZoom());
            RectF leftHalf = new RectF(0.0F, 0.0F, view.renderedPdf.width() * 0.5F, view.renderedPdf.height());
            RectF rightHalf = new RectF(view.renderedPdf.width() * 0.5F, 0.0F, view.renderedPdf.width(), view.renderedPdf.height());
            // RectF.intersect replaces each half with its overlap when it returns true, so below
            // the widths compare overlaps, not halves. With a rendered width of 1000 and a drawing
            // spanning x 400..800, the left overlap is 100 wide and the right is 300, so the
            // drawing goes right.
            boolean inLeft = leftHalf.intersect(area);
            boolean inRight = rightHalf.intersect(area);
            boolean leftActive = view.pdf.isLeftInDoublePageView();

            // Parsed as !inLeft || (inRight && wider). A drawing touching no half falls here too,
            // since inLeft is false.
            if(!inLeft || inRight && rightHalf.width() > leftHalf.width()){
                if(leftActive) view.activateRightPageInDoublePageView();
                view.pdf.getAnnotationService().updateCreatingAnnotationPage(annotation, view.getPage());
                // Moves the drawing left by half of getPageWidth100(), e.g. 1200 gives -600. It is
                // applied only after the end is confirmed.
                xAdj = 0.0F - view.pdf.getPageWidth100() * 0.5F;
            }else{
                if(!leftActive) view.activateLeftPageInDoublePageView();
                xAdj = 0.0F;
            }
        }else xAdj = 0.0F;

        // The drag listener is cleared before the confirm, so no further drag adds to the drawing.
        if(clearDragListener) view.getInteractionService().setDragListener(null);
        view.pdf.getAnnotationService().addFreehandEndConfirm(annotation);

        // The adjustment must follow addFreehandEndConfirm, and a zero shift is never applied.
        if(view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && xAdj != 0.0F){
            annotation.setPositionXAdj(xAdj);
            view.pdf.getAnnotationService().updateFinalizeAnnotationTransformAdj(annotation);
        }

        // In double page viewing the callback fires only when the beta flag is on.
        if(view.freehandCreatingListener != null && (!view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                || LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)){
            view.freehandCreatingListener.onEndConfirm(annotation.exportToXFDF());
        }
    }


    /*---------------------------------------------------------------*/
    /* Scrap & Dragndrop                                             */
    /*---------------------------------------------------------------*/
    /**
     * Start scrap drawing.
     * @param type          Drawing type.
     */
    private void startScrapDrawing(final DrawingScrap.DrawingType type){
        if(!LibConfiguration.USE_SCRAP) return;
        // Scrap drawing needs the feature flag and at least one menu command.
        if(AssignChecker.isEmpty(menuCommands)) return;

        addScrapStart(type, new ScrapDrawingWorker(this));
        Alerter.shortNotice(getContext(), Message.DRAW_ON_THE_SCREEN);
    }

    private static boolean containsRefNo(int refNo, List<Annotation> list){
        for(Annotation a : list) if(a.getRefNo() == refNo) return true;
        return false;
    }

    String sourceName;

    String pdfPath;

	/** 백그라운드 작업 중에 메시지 표시용 다이얼로그. 로딩중 표시 */
    ProgressDialog progressDialog;

    private boolean restoreLastReadState;

    private int pendingPage;

	/** Zoom Service 클래스 */
    ZoomService zoomService;

	/** 그려야 할 surface */
    RenderedSurface renderedSurface;

  /**
   * Set by unlockForAppendImageAndNoMoreRender, which saves without reactivating the view.
   */
    private boolean inputBlocked;

    /**
     * Blocks the calling thread. It sleeps until the view has a height and, when a progress dialog
     * is used, until the posted dialog is showing. Both waits need the UI thread to run, so call
     * this only from a background thread. A true result means the document opened; page layout and
     * the first draw finish later on a separate thread.
     */
    private boolean openDocument(String filePath, final InputStream inputStream, String password, final long contentLength, String fetchUrl, String ipCacheKey, int page, float zoom, boolean fitRequested, float x, float y, int column, ExtraOpenOptions extraOpenOptions, EDDataProvider edDataProvider) {
        boolean fitToScreen = false;

        setActive(false);

        boolean renew = false;

        // A stream opened without a path while the view is encrypted keeps the current document
        // open instead of closing it first.
        if (AssignChecker.isEmpty(filePath) && inputStream != null && this.isEncrypted()) {
            renew = true;
        }

        if (pdf.isOpened() && !renew) {
            pdf.close();
        }

        {
            // 뷰 크기가 정해질 때까지 대기
            while (this.getHeight() <= 0) {
                try {
                    Thread.sleep(100);
                } catch (Exception ignore) {
                    LogUtil.e(ignore);
                }
            }
        }

        startLoading();

        // The progress dialog is used only for a stream with no path, no password and a positive
        // length.
        boolean isPlainStream = AssignChecker.isEmpty(filePath) && AssignChecker.isEmpty(password) && inputStream != null;
        boolean waitProgressDialog = isPlainStream && contentLength > 0;

        if (waitProgressDialog) {
            final Context context = this.getContext();

            post(new Runnable() {
                @Override
                public void run() {
                    ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setMax((int) contentLength);
                    dialog.setCancelable(false);
                    progressDialog = dialog;
                    dialog.show();
                }
            });

            // 프로그래스 표시될때까지 대기
            while (true) {
                // progressDialog is set only inside the posted runnable. This loop has no timeout,
                // so it ends only once the UI thread has created and shown the dialog.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception ignore) {
                        LogUtil.e(ignore);
                    }
                } else {
                    // This watcher outlives the method. It polls until the dialog is dismissed or
                    // the field is cleared, then redraws through postInvalidate because it is not
                    // on the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            while (progressDialog != null && progressDialog.isShowing()) {
                                try {
                                    Thread.sleep(100);
                                } catch (Exception ignore) {
                                    LogUtil.e(ignore);
                                }
                            }

                            postInvalidate();
                        }
                    }.start();

                    break;
                }
            }
        }

        // 문서 오픈
        boolean result = AssignChecker.isAssigned(new String[]{fetchUrl, ipCacheKey}) ? pdf.open(LibConfiguration.lookupInitializeEnvironment(getContext()), filePath, inputStream, password, fetchUrl, ipCacheKey, extraOpenOptions, edDataProvider) : pdf.open(LibConfiguration.lookupInitializeEnvironment(getContext()), filePath, inputStream, password, extraOpenOptions, edDataProvider);

        // 대기 윈도우 닫음
        if (waitProgressDialog && this.progressDialog != null) {
            // The dismissal is posted whatever open returned, so a failed open also closes the
            // dialog. Clearing the field also ends the watcher loop.
            post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }

        // On failure the view is reactivated and loading ends.
        if (!result) {
            setActive(true);
            endLoading();
            return false;
        }

        inputBlocked = false;

        if (!LibConfiguration.USE_DOUBLE_PAGE_VIEWING) {
            LibConfiguration.DOUBLE_PAGE_VIEWING = false;
        }

        // 다중 환경설정 사용인 경우 환경설정 기본값 조정
        if (LibConfiguration.USE_MULTIPLE_CONFIGURATION && !pdf.getMultiplConfigurationService().get_USE_DOUBLE_PAGE_VIEWING()) {
            pdf.getMultiplConfigurationService().set_DOUBLE_PAGE_VIEWING(false, false);
        }

        // 페이지 레이아웃 옵션 검색
        if (LibConfiguration.USE_SPEC_PAGE_LAYOUT) {
            pdf.lookupPageLayoutOptions(getContext());
        }

        // Checked after the open, since opening can take long enough for the view to be disposed.
        if (this.isDisposed()) {
            return false;
        }

        renderedPdf.invalidateBasicZoom();

        // pdfPath holds fetchUrl and sourceName holds ipCacheKey, not filePath.
        this.pdfPath = fetchUrl;
        this.sourceName = ipCacheKey;
        // restoreLastReadPage is true only when the caller passed page 0, saving is enabled, and the
        // document has a path or trailer id detection is on. Then the saved "lastreadpage"
        // replaces page, defaulting to 1.
        restoreLastReadPage = page == 0 && LibConfiguration.SAVE_LASTEST_READED_STATE && (AssignChecker.isAssigned(filePath) || LibConfiguration.TRAILER_DOCID_DETECTION);

        // 마지막 읽은 페이지로 이동
        if (restoreLastReadPage) {
            page = pdf.getConfiguration().getInt("lastreadpage", 1);
        }

        // For example, page 120 in a 100-page document becomes 100. A page of 0 or below becomes 1
        // below.
        if (page > pdf.getPageCount()) {
            page = pdf.getPageCount();
        }

        this.pendingPage = page > 0 ? page : 1;
        // restoreLastReadState is set only when zoom is 0 under the same saving conditions. It does not depend
        // on page, so the saved column, zoom and offsets are restored even when an explicit page
        // is passed.
        this.restoreLastReadState = zoom == 0 && LibConfiguration.SAVE_LASTEST_READED_STATE && (AssignChecker.isAssigned(filePath) || LibConfiguration.TRAILER_DOCID_DETECTION);

        // The basic zoom is taken after clamping, for the page actually shown. Both the restore
        // and the clamping compare against it.
        final float basicZoom = zoomService.getBasicZoom(pendingPage);

        // 마지막으로 읽은 칼럼영역, 확대율, 강제화면 맞춤확대, X, Y 오프셋 복구
        if (restoreLastReadState) {
            PDFConfiguration config = pdf.getConfiguration();

            column = config.getInt("lastreadcolumn", column);
            zoom = config.getFloat("lastreadzoom", basicZoom);
            // Fit applies when the saved force-fit flag is set or the saved zoom is at or below
            // basic zoom. A missing "lastreadzoom" defaults to basicZoom and so always fits.
            fitToScreen = config.getBoolean("lastreadforefit", false) || zoom <= basicZoom;

            renderedPdf.setX(config.getFloat("lastreadx", 0));
            renderedPdf.setY(config.getFloat("lastready", 0));
        }

        // 대상 칼럼, 줌율, 강제 화면맞춤, X, Y 오프셋 결정
        else {
            // 배율 보정
            if (!fitRequested) {
                // Clamped only when no fit is requested. A requested fit keeps the passed zoom,
                // which is still used if a column is restored.
                if (zoom > LibConfiguration.ZOOM_MAX) {
                    zoom = LibConfiguration.ZOOM_MAX;
                } else if (zoom < LibConfiguration.ZOOM_MIN) {
                    zoom = LibConfiguration.ZOOM_MIN;
                }

                fitToScreen = zoom <= basicZoom;
            } else {
                fitToScreen = fitRequested;
            }

            renderedPdf.setX(x);
            renderedPdf.setY(y);
        }

        // NaN 보정
        if (Float.isNaN(renderedPdf.getX())) {
            // A NaN offset from saved settings or the caller would carry into every later offset
            // sum.
            renderedPdf.setX(0);
        }

        if (Float.isNaN(renderedPdf.getY())) {
            renderedPdf.setY(0);
        }

        // Final copies for the anonymous thread, because column, zoom and fitToScreen are
        // reassigned above.
        final int targetColumn = column;
        final float zoomValue = zoom;
        final boolean resetZoomed = fitToScreen;

        // 각 화면 요소 구성
        new Thread() {
            @Override
            public void run() {
                try {
                    // Rechecked because this thread runs after openDocument has returned.
                    if (isDisposed()) {
                        return;
                    }

                    // The surface size must be set before the fit branches, which read
                    // renderedSurface.width and height.
                    renderedSurface.updateSize(getWidth(), getHeight());

                    // A column of -1 means no column. Any other value takes precedence over
                    // fitting: the page is shown at zoomValue and the selection is restored on its
                    // own thread. prepareRestore must run before that thread starts.
                    if (targetColumn != -1) {
                        // 페이지 업데이트
                        pdf.updatePage(pendingPage, zoomValue);

                        // 하이라이트 영역 복구
                        TextSelectionService textSelectionService = getTextSelectionService();
                        int pageNo = pendingPage;
                        int columnNo = targetColumn;

                        textSelectionService.prepareRestore();
                        new SelectionRestoreThread(textSelectionService, pageNo, columnNo).start();
                    }

                    // 화면 맞춤인 경우
                    else if (resetZoomed) {
                        ZoomService.FittingType fittingType = zoomService.getFittingType(pendingPage);

                        if (fittingType == ZoomService.FittingType.WIDTHFIT) {
                            renderedPdf.setX(0);

                            // 높이 - 화면 세로 중앙정렬
                            int pageHeight = pdf.getPageHeight(pendingPage, pdf.calcurateZoomForWidthFit(pendingPage, renderedSurface.width));

                            // Centers vertically. Surface 1000, page 600 gives 500 - 300 = 200.
                            // Each half is integer-divided separately. A taller page is placed at
                            // the top.
                            renderedPdf.setY(renderedSurface.height > pageHeight ? renderedSurface.height / 2 - pageHeight / 2 : 0);

                            pdf.updatePageWidthFit(pendingPage, renderedSurface.width);
                        } else if (fittingType == ZoomService.FittingType.HEIGHTFIT) {
                            // 너비 - 가로 중앙정렬
                            int pageWidth = pdf.getPageWidth(pendingPage, pdf.calcurateZoomForHeightFit(pendingPage, renderedSurface.height));
                            // Same horizontally. A wider page starts at the left edge.
                            renderedPdf.setX(renderedSurface.width > pageWidth ? renderedSurface.width / 2 - pageWidth / 2 : 0);

                            renderedPdf.setY(0);

                            pdf.updatePageHeightFit(pendingPage, renderedSurface.height);
                        }
                    } else {
                        // 페이지 업데이트
                        pdf.updatePage(pendingPage, zoomValue);
                    }

                    innerView.clearPrevRenderPage();

                    // 활성화
                    setActive(true);

                    // 화면 표시
                    refreshDrawing(PDFView.this);
                } catch (Throwable th) {
                    // A failure is only logged; activation and the redraw are then skipped.
                    LogUtil.e(th);
                }
            }
        }.start();

        // 전역 핸들러
        ReaderAppContext.getInstance().documentOpen(pdf);

        // Returns before the layout thread has drawn anything.
        return true;
    }

    /**
     * 연속 스크롤 설정에 따라 이웃 페이지로 넘긴다.
     *
     * @return 페이지가 바뀐 경우 true
     */
    static boolean turnPageByContinuousScroll(PDFView view, MotionEvent event) {
        // Ebook mode never turns pages this way.
        if (view.renderedPdf.isEbookMode()) {
            return false;
        }

        // 화면 안에 페이지가 다 들어오는 방향으로는 넘기지 않음
        if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3 && view.renderedPdf.innerWidthPositionForSurface()
                || view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2 && view.renderedPdf.innerHeightPositionForSurface()) {
            // Type 3 is horizontal and type 2 is vertical. No turn happens along an axis where the
            // page already fits inside the surface.
            return false;
        }

        if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING()
                && view.getTextSelectionService().isColumnFitting()) {
            return false;
        }

        int page = view.pdf.getPage();
        float zoom = view.pdf.getZoom();

        if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
            List<RenderedAnotherPage> pages = view.renderedPdf.getRenderedOtherPages(page, zoom, view.renderedPdf.getBounds());

            if (AssignChecker.isEmpty(pages)) {
                return false;
            }

            // The returned list is modified so the current page competes with its neighbours.
            pages.add(new RenderedAnotherPage(page, view.renderedPdf.getBounds(), null));

            RectF surfaceBounds = view.renderedSurface.getBounds();

            // 터치한 페이지, 없으면 가장 넓게 보이는 페이지(같으면 화면 중심에 가까운 페이지)
            RenderedAnotherPage best = null;
            float bestArea = 0.0F;
            RenderedAnotherPage target = null;

            for (RenderedAnotherPage candidate : pages) {
                RectF visible = new RectF(candidate.getPageBounds());

                // intersect clips visible in place; pages not on screen are skipped.
                if (!visible.intersect(surfaceBounds)) {
                    continue;
                }

                // A touched page wins outright and ends the loop.
                if (event != null && visible.contains(event.getX(), event.getY())) {
                    target = candidate;
                    break;
                }

                float area = visible.width() * visible.height();
                boolean select;

                // Ties in visible area go to the page whose full-bounds center is nearer the
                // surface center.
                if (best == null || area > bestArea) {
                    select = true;
                } else if (area == bestArea) {
                    float bestDistance = DrawUtil.distance(surfaceBounds.centerX(), surfaceBounds.centerY(),
                            best.getPageBounds().centerX(), best.getPageBounds().centerY());
                    select = DrawUtil.distance(surfaceBounds.centerX(), surfaceBounds.centerY(),
                            candidate.getPageBounds().centerX(), candidate.getPageBounds().centerY()) < bestDistance;
                } else {
                    select = false;
                }

                if (select) {
                    bestArea = visible.width() * visible.height();
                    best = candidate;
                }
            }

            if (target == null) {
                target = best;
            }

            if (target == null) {
                return false;
            }

            view.prepareAnotherPage(target.getPageNo());

            if (!view.pdf.isValidPage(target.getPageNo())) {
                return false;
            }

            view.setActive(false);
            // The offsets become the target's current bounds, so the page stays where it was
            // drawn.
            view.renderedPdf.setX(target.getPageBounds().left);
            view.renderedPdf.setY(target.getPageBounds().top);
            view.pdf.updatePage(target.getPageNo());
        } else if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
            // 세로 연속 스크롤
            int prevPage = page - (view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? 2 : 1);

            // In double view page 2 gives 0, which is clamped to 1. From page 1 the result stays
            // below 1 and isValidPage rejects it.
            if (prevPage <= 0 && page > 1) {
                prevPage = 1;
            }

            int nextPage = (view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? 2 : 1) + page;

            // Page 99 of 100 in double view gives 101, clamped to 100. From the last page the
            // result is rejected.
            if (nextPage > view.pdf.getPageCount() && page < view.pdf.getPageCount()) {
                nextPage = view.pdf.getPageCount();
            }

            // Sensitivity is a fraction of surface height. For example, 1000 px × 0.2 means 200 px
            // of gap is needed beyond the page term.
            float sensitivity = view.renderedSurface.height
                    * view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SENSITIVITY();

            if (view.renderedPdf.top() > 0.0F) {
                boolean move;

                if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
                    // Without a touch, the move happens once the gap above the current page, less
                    // half the term, passes the surface middle. With a touch, it happens when the
                    // touch is above the page.
                    move = event == null
                            ? view.renderedPdf.top() - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.height(), view.renderedSurface.height) / 2.0F > view.renderedSurface.height / 2
                            : event.getY() < view.renderedPdf.top();
                } else {
                    move = view.renderedPdf.top() - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.height(), view.renderedSurface.height) > sensitivity;
                }

                if (!move) {
                    return false;
                }

                view.prepareAnotherPage(prevPage);

                if (!view.pdf.isValidPage(prevPage)) {
                    return false;
                }

                float anotherPageWidth = view.renderedPdf.getAnotherPageWidthWithCurrent(prevPage, zoom, view.renderedPdf.getBounds());
                float anotherPageHeight = view.renderedPdf.getAnotherPageHeightWithCurrent(prevPage, zoom, view.renderedPdf.getBounds());

                view.setActive(false);
                view.renderedPdf.setX(view.renderedPdf.getX() - (anotherPageWidth - view.renderedPdf.width()) / 2.0F);
                // The previous page is placed its own height plus the term above, and is centered
                // by half the width difference.
                view.renderedPdf.setY(view.renderedPdf.getY() - (anotherPageHeight
                        + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.height(), view.renderedSurface.height)));
                view.pdf.updatePage(prevPage);
            } else {
                if (!(view.renderedPdf.bottom() < view.renderedSurface.height)) {
                    return false;
                }

                boolean move;

                if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
                    move = event == null
                            ? view.renderedPdf.bottom() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.height(), view.renderedSurface.height) / 2.0F < view.renderedSurface.height / 2
                            : event.getY() > view.renderedPdf.bottom();
                } else {
                    move = view.renderedPdf.bottom() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.height(), view.renderedSurface.height) < view.renderedSurface.height - sensitivity;
                }

                if (!move) {
                    return false;
                }

                view.prepareAnotherPage(nextPage);

                if (!view.pdf.isValidPage(nextPage)) {
                    return false;
                }

                float anotherPageWidth = view.renderedPdf.getAnotherPageWidthWithCurrent(nextPage, zoom, view.renderedPdf.getBounds());

                view.setActive(false);
                view.renderedPdf.setX(view.renderedPdf.getX() - (anotherPageWidth - view.renderedPdf.width()) / 2.0F);
                // The next page starts the current height plus the term below.
                view.renderedPdf.setY(view.renderedPdf.getY() + (view.renderedPdf.height()
                        + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.height(), view.renderedSurface.height)));
                view.pdf.updatePage(nextPage);
            }
        } else {
            // 가로 연속 스크롤
            if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() != 3) {
                return false;
            }

            int step;

            // Direction 1 puts the higher page on the right. Otherwise the step is -1, so leftPage
            // is the higher number. Double view moves by two.
            if (view.pdf.getBookDirection() == 1) {
                step = 1;
            } else {
                step = -1;
            }

            if (view.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                step *= 2;
            }

            int leftPage = page - step;

            // Since step may be negative, both pages are clamped at both ends.
            if (leftPage <= 0 && page > 1) {
                leftPage = 1;
            } else if (leftPage > view.pdf.getPageCount() && page < view.pdf.getPageCount()) {
                leftPage = view.pdf.getPageCount();
            }

            int rightPage = step + page;

            if (rightPage <= 0 && page > 1) {
                rightPage = 1;
            } else if (rightPage > view.pdf.getPageCount() && page < view.pdf.getPageCount()) {
                rightPage = view.pdf.getPageCount();
            }

            float sensitivity = view.renderedSurface.width
                    * view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SENSITIVITY();

            // A gap on the left takes precedence. The right side is checked only when the left
            // edge is not inside the surface.
            if (!(view.renderedPdf.left() > 0.0F)) {
                if (!(view.renderedPdf.right() < view.renderedSurface.width)) {
                    return false;
                }

                boolean move;

                if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
                    move = event == null
                            ? view.renderedPdf.right() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.width(), view.renderedSurface.width) / 2.0F < view.renderedSurface.width / 2
                            : event.getX() > view.renderedPdf.right();
                } else {
                    move = view.renderedPdf.right() + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.width(), view.renderedSurface.width) < view.renderedSurface.width - sensitivity;
                }

                if (!move) {
                    return false;
                }

                view.prepareAnotherPage(rightPage);

                if (!view.pdf.isValidPage(rightPage)) {
                    return false;
                }

                float anotherPageHeight = view.renderedPdf.getAnotherPageHeightWithCurrent(rightPage, zoom, view.renderedPdf.getBounds());

                view.setActive(false);
                view.renderedPdf.setX(view.renderedPdf.getX() + (view.renderedPdf.width()
                        + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.width(), view.renderedSurface.width)));
                view.renderedPdf.setY(view.renderedPdf.getY() - (anotherPageHeight - view.renderedPdf.height()) / 2.0F);
                view.pdf.updatePage(rightPage);
            } else {
                boolean move;

                if (view.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
                    move = event == null
                            ? view.renderedPdf.left() - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.width(), view.renderedSurface.width) / 2.0F > view.renderedSurface.width / 2
                            : event.getX() < view.renderedPdf.left();
                } else {
                    move = view.renderedPdf.left() - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.width(), view.renderedSurface.width) > sensitivity;
                }

                if (!move) {
                    return false;
                }

                view.prepareAnotherPage(leftPage);

                if (!view.pdf.isValidPage(leftPage)) {
                    return false;
                }

                float anotherPageWidth = view.renderedPdf.getAnotherPageWidthWithCurrent(leftPage, zoom, view.renderedPdf.getBounds());
                float anotherPageHeight = view.renderedPdf.getAnotherPageHeightWithCurrent(leftPage, zoom, view.renderedPdf.getBounds());

                view.setActive(false);
                view.renderedPdf.setX(view.renderedPdf.getX() - (anotherPageWidth
                        + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(view.renderedPdf.width(), view.renderedSurface.width)));
                view.renderedPdf.setY(view.renderedPdf.getY() - (anotherPageHeight - view.renderedPdf.height()) / 2.0F);
                view.pdf.updatePage(leftPage);
            }
        }

        // Reached only after a page change, re-enabling the view disabled on each move path.
        view.setActive(true);
        return true;
    }

    /**
     * onPageOpened and autoplay 1 run for newPage only. Each visible page then gets onPageVisibled
     * and autoplay 2.
     */
    private void notifyPageVisibility(int prevPage, int newPage) {
        // 액션 처리기 실행
        pdf.getActionService().onPageOpened(newPage);

        if (this.pdf.isEdupdf()) {
            // 이펙트 처리
            playStickerAnimations(newPage, 1);
        }

        // 표시된(다중 페이지보기의 경우 두개가 될 수 있다) 페이지들의 정렬된 목록
        List<Integer> pages = new ArrayList<Integer>();

        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            int pairPage = pdf.getOtherPageInDoublePageView(newPage);

            // In double-page view, when the new page's pair is prevPage the spread was already on
            // screen, so no page is reported visible. A prevPage of 0 means nothing was shown
            // before.
            if (prevPage == 0 || pairPage != prevPage) {
                pages.add(newPage);

                // 유효한 쌍 페이지 존재하는 경우에만 처리
                if (isValidPage(pairPage)) {
                    pages.add(pairPage);
                }
            }
        } else {
            pages.add(newPage);
        }

        // Sorted so the lower page number fires first.
        Collections.sort(pages);

        for (int v : pages) {
            // 액션 처리기 실행
            pdf.getActionService().onPageVisibled(v);

            if (this.pdf.isEdupdf()) {
                // 이펙트 처리
                playStickerAnimations(v, 2);
            }
        }
    }

    /**
     * 주석 내용 창을 띄운다.
     *
     * @param reply 바로 답글 작성을 시작하는 경우
     */
    static void showAnnotationContents(PDFView view, Annotation annotation, boolean reply) {
        Context context = view.getContext();
        AnnotationContentsView contentsView = new AnnotationContentsView(context, view.pdf, annotation, true, true);
        // A focusable popup the size of the view, closed by the contents view's close callback.
        final PopupWindow window = new PopupWindow(contentsView, view.getWidth(), view.getHeight(), true);
        window.showAsDropDown(view, 0 - view.getWidth(), 0 - view.getHeight());
        contentsView.setOnClose(new Runnable() {
            @Override
            public void run() {
                window.dismiss();
            }
        });

        if (reply) {
            // Reply starts only after the window is shown.
            contentsView.reply();
        }
    }

    static void handleAnnotationDataFor(PDFView view, AnnotationService service, String data, Workable workable) {
        view.handleAnnotationData(service, data, false, workable);
    }

    /**
     * 스티커 애니메이션 재생
     *
     * @param autoplay 재생할 자동 재생 조건
     */
    private void playStickerAnimations(final int page, final int autoplay) {
        // Autoplay 1 is used when a page opens and 2 when it becomes visible, as passed by
        // notifyPageVisibility.
        if (!pdf.isEdupdf()) {
            return;
        }

        // 이펙트 처리 가능한 뷰어만 처리

        if (!(this.innerView instanceof EdupdfViewInner)) {
            return;
        }

        final AnnotationService annotationService = pdf.getAnnotationService();

        List onlyTypes = new ArrayList();

        onlyTypes.add(StickerAnnotation.class);

        List<Annotation> annotations = annotationService.getAnnotationsFromCached(page, null, onlyTypes);

        if (AssignChecker.isAssigned(annotations)) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof StickerAnnotation) {
                    StickerAnnotation stickerAnnotation = (StickerAnnotation) annotation;

                    // Stickers already animating are skipped, so showing the page again does not
                    // restart them.
                    if (!stickerAnnotation.isAnimating()) {
                        if (stickerAnnotation.getQuizDragndropAnimationAutoplay() == autoplay) {
                            // 자동 재생 처리
                            playQuizDragndropAnimation(stickerAnnotation, 0);
                        }
                    }
                }
            }
        }
    }

	/**
	 * PDF can be rendered in various view type.
	 */
    public static enum ViewMode {
        PDF,
        TEXTREFLOW,
        THUMBNAIL
    }

    /**
     * Notified after each bottom toolbar item group is shown or hidden, so an outside toolbar can
     * mirror the built-in ones.
     */
    public static interface OnBottomToolbarUpdateListener {

        void onNavTopVisibleUpdated(boolean navTopVisible);

        void onNavBottomVisibleUpdated(boolean navBottomVisible);

        void onLinkVisibleUpdated(boolean linkVisible);

        void onAutoPageFlippingVisibleUpdated(boolean autoPageFlippingVisible);

        void onVoiceReadingVisibleUpdated(boolean voiceReadingVisible);

        void onMediaControlVisibleUpdated(boolean mediaControlVisible);

        void onMediaRecordingControlVisibleUpdated(boolean mediaRecordingVisible);

        void onScrollLockDeactivateVisibleUpdated(boolean scrollLockDeactivateVisible);

        void onColumnFitVisibleUpdated(boolean columnFitVisible);
    }

    private View[] bottomToolbarSubViews;

    private View[] bottomToolbarViews;

    /**
     * When null, setupThumbnailView falls back to PDFViewInnerThumbnailDefault.
     */
    private InstanceFactory<PDFViewInnerThumbnail> thumbnailFactory;

    private PDFViewInnerThumbnail thumbnailView;

    private boolean isRendering;

    private boolean isTouching;

    private ViewState viewState;

    private int initialPage;

    String filePath;

    String password;

    private boolean opened;

    private boolean closed;

    Runnable onOpenFinished;

    private boolean layoutChanged;

    private ToolbarService toolbarService;

	/** 미디어 컨트롤 서비스 */
    MediaControlService mediaControlService;

    private InteractionFilter interactionFilter;

    private InteractionState interactionState;

    private InteractionService interactionService;

    private PlayingTextHighlightService playingTextHighlightService;

    private List<MenuCommand> contextMenuCommands;

    private List<MenuCommand> menuCommandsForSelectedText;

    private List<MenuCommand> imageMenuCommands;

    private Runnable onAnnotationList;

    PageSlideService pageSlideService;

    public static void extractResource(Context context) throws Exception {
        extractResource(context, LibConfiguration.lookupInitializeEnvironment(context));
    }

    /**
     * Does nothing unless needExtractResource reports work to do. Each run replaces the resource
     * directory completely instead of merging into it.
     */
    public static void extractResource(Context context, InitializeEnvironment initializeEnvironment) throws Exception {
        if(!needExtractResource(context)) return;

        File tempDir = new File(initializeEnvironment.getTempDirPath());
        File resDir = new File(initializeEnvironment.getResourceDirPath());
        File metaDir = new File(initializeEnvironment.getMetaDirPath());
        File cfgFile = new File(initializeEnvironment.getCfgFilePath());

        File versionDir = new File(initializeEnvironment.getVersionDirPath());

        // Deleting first means files from an earlier resource set cannot survive beside the new
        // ones.
        if(resDir.exists()) FileUtil.deleteFileWithSub(resDir);

        resDir.mkdirs();
        tempDir.mkdirs();
        metaDir.mkdirs();

        versionDir.mkdirs();

        // Old res_ markers are removed so that, after the touch below, res_13 is the only marker
        // left.
        File[] files = versionDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isDirectory() && pathname.getName().startsWith("res_");
            }
        });
        if(AssignChecker.isAssigned(files)) {
            for(int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        FileUtil.touch(versionDir.getAbsolutePath() + "/res_13");

        InputStream resourceIs = context.getAssets().open("ezpdfresource.zip");

        File resZipFile = new File(tempDir.getAbsolutePath() + "/ezpdfresource.zip");

        IOUtil.writeStreamToFile(resZipFile, resourceIs);
        // The zip copy in the temp directory is only a staging file and is deleted once unpacked.
        ZipUtil.unzip(resZipFile, resDir);
        FileUtil.deleteFileWithSub(resZipFile);

        String cfgFileString = IOUtil.readStringFromInputStream(context.getAssets().open("ezpdfconfiguration"), null);
        // The bundled configuration holds the RESDIR_PREFIX placeholder, which becomes this
        // device's absolute resource path before the file is written.
        cfgFileString = cfgFileString.replaceAll("RESDIR_PREFIX", resDir.getAbsolutePath());
        IOUtil.writeStringToFile(cfgFile, cfgFileString, null);
    }

    /**
     * onFinished always runs on a new background thread, even when no extraction is needed, so
     * callers must not touch views from it directly.
     */
    public static void extractResourceASync(final Activity activity, View parentView, String message, final Runnable onFinished, String errorMessage) {
        if (!needExtractResource(activity)) {
            if (onFinished != null) {
                new Thread() {
                    @Override
                    public void run() {
                        onFinished.run();
                    }
                }.start();
            }
            return;
        }

        // The two defaults use different checks: errorMessage is replaced only when unassigned,
        // message also when empty.
        if (!AssignChecker.isAssigned(errorMessage)) {
            errorMessage = Message.ERROR_SDCARD_ACCESS_FAILURE;
        }

        if (AssignChecker.isEmpty(message)) {
            message = Message.INITIALIZING;
        }

        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        new ResourceExtractThread(parentView, progressDialog, activity, onFinished, errorMessage).start();
    }

    /**
     * Returns true if the resources are missing or older than the required resource version.
     */
    public static boolean needExtractResource(Context context) {
        InitializeEnvironment initializeEnvironment = LibConfiguration.lookupInitializeEnvironment(context);
        File tempDir = new File(initializeEnvironment.getTempDirPath());
        File resDir = new File(initializeEnvironment.getResourceDirPath());
        File fontDir = new File(initializeEnvironment.getFontsDirPath());
        File metaDir = new File(initializeEnvironment.getMetaDirPath());
        File cfgFile = new File(initializeEnvironment.getCfgFilePath());
        File versionDir = new File(initializeEnvironment.getVersionDirPath());
        boolean dirty = false;

        // Here dirty means the resources are current: a res_ marker with version 13 or higher was
        // found.
        File[] files = versionDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isDirectory() && pathname.getName().startsWith("res_");
            }
        });
        if(AssignChecker.isAssigned(files)) {
            for(File f : files) {
                int version = -1;
                try {
                    // A marker whose suffix is not a number is logged and keeps version -1, so it
                    // never counts as current.
                    version = Integer.parseInt(f.getName().replaceAll("res_", ""));
                } catch(Exception e) {
                    LogUtil.e(e);
                }
                if(version >= 13) {
                    dirty = true;
                    break;
                }
            }
        }
        if(!dirty) {
            // A directory named 13 inside the resource directory is also accepted as proof of a
            // current set.
            File vf = new File(initializeEnvironment.getResourceDirPath() + "/13");
            if(vf.exists() && vf.isDirectory()) {
                dirty = true;
            }
        }

        // Extraction is needed if any required directory or the config file is missing, or if no
        // current-version mark was found.
        return !versionDir.exists() ||
            !resDir.exists() ||
            !fontDir.exists() ||
            !tempDir.exists() ||
            !metaDir.exists() ||
            !cfgFile.exists() ||
            !dirty;
    }

    /**
     * Opens the file without a view only to read one document info entry. Returns null when the
     * no-view library is disabled by configuration.
     */
    public static String getDocInfoWithNoView(Context context, String filePath, String key) throws Exception {
        // Sets the global density before opening, as a side effect visible to every later PDF use.
        LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
        boolean useNoViewLibrary = LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY;
        if(useNoViewLibrary) {
            PDF pdf = new PDF(null);
            if(pdf.isOpened()) {
                throw new Exception("A PDF has been opened aleady. Close opend PDF and retry.");
            }
            if(!pdf.open(LibConfiguration.lookupInitializeEnvironment(context), filePath, null, null)) {
                throw new Exception("PDF Open Failure");
            }
            String docInfo = pdf.lookupDocInfoSL(key);
            pdf.close();
            return docInfo;
        } else {
            return null;
        }
    }

    /**
     * Renders one page to a bitmap no wider than maxWidth without creating a view. Returns null
     * when the no-view library is disabled.
     */
    public static Bitmap thumbnailWithNoView(Context context, String filePath, int pageIndex, int maxWidth) throws Exception {
        LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
        boolean useNoViewLibrary = LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY;
        if(useNoViewLibrary) {
            PDF pdf = new PDF(null);
            if(pdf.isOpened()) {
                throw new Exception("A PDF has been opened aleady. Close opend PDF and retry.");
            }
            if(!pdf.open(LibConfiguration.lookupInitializeEnvironment(context), filePath, null, null)) {
                throw new Exception("PDF Open Failure");
            }
            Bitmap bitmap = PageCaptureService.capturePage(pdf, pageIndex, maxWidth);
            pdf.close();
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Same as the overload above, but renders with the given view size, zoom level and pan
     * offsets.
     */
    public static Bitmap thumbnailWithNoView(Context context, String filePath, int pageIndex, int viewWidth, int viewHeight, int zoomLevel, int pan, int panVertical) throws Exception {
        LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
        boolean useNoViewLibrary = LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY;
        if(useNoViewLibrary) {
            PDF pdf = new PDF(null);
            if(pdf.isOpened()) {
                throw new Exception("A PDF has been opened aleady. Close opend PDF and retry.");
            }
            if(!pdf.open(LibConfiguration.lookupInitializeEnvironment(context), filePath, null, null)) {
                throw new Exception("PDF Open Failure");
            }

            Bitmap bitmap = PageCaptureService.capturePage(pdf, pageIndex, viewWidth, viewHeight, zoomLevel, pan, panVertical);
            pdf.close();
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Showing the link items only takes effect when LINK_INDICATE is on, while hiding always
     * applies. The listener is told either way.
     */
    private void setLinkVisible(boolean linkVisible) {
        if(LibConfiguration.LINK_INDICATE || !linkVisible) {
            List<View> toolViews = new ArrayList<View>();
            if (AssignChecker.isAssigned(bottomToolbars)) {
                for (PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                    toolViews.add(bottomToolbar.getToolItemForLink());
                }
            }
            setViewsVisible(toolViews, linkVisible);
        }

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onLinkVisibleUpdated(linkVisible);
        }
    }

    private void setAutoPageFlipVisible(final boolean visible) {
        List<View> toolViews = new ArrayList<View>();
        if(AssignChecker.isAssigned(bottomToolbars)) {
            for(PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                toolViews.add(bottomToolbar.getToolItemForAutoPageFlip());
            }
        }
        setViewsVisible(toolViews, visible);

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onAutoPageFlippingVisibleUpdated(visible);
        }
    }

    private OnBottomToolbarUpdateListener bottomToolbarUpdateListener;

    private void setVoiceReadingVisible(final boolean visible) {
        List<View> toolViews = new ArrayList<View>();
        if(AssignChecker.isAssigned(bottomToolbars)) {
            for(PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                toolViews.add(bottomToolbar.getToolSetForPDFReading());
            }
        }
        // Visibility changes at once. Per-toolbar initialization is posted to run afterwards on
        // the UI thread, and only when showing.
        setViewsVisible(toolViews, visible);

        final PDFView pdfView = this;
        post(new Runnable() {
            @Override
            public void run() {
                if(visible && AssignChecker.isAssigned(bottomToolbars)) {
                    for (PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                        bottomToolbar.getToolSetForPDFReading().initFor(pdfView);
                    }
                }
            }
        });

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onVoiceReadingVisibleUpdated(visible);
        }
    }

    private void setMediaControlVisible(final boolean visible) {
        List<View> toolViews = new ArrayList<View>();
        if(AssignChecker.isAssigned(bottomToolbars)) {
            for(PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                toolViews.add(bottomToolbar.getToolSetForMediaControl());
            }
        }
        setViewsVisible(toolViews, visible);

        final PDFView pdfView = this;
        post(new Runnable() {
            @Override
            public void run() {
                // Toolbars without a media control set are skipped.
                if(visible && AssignChecker.isAssigned(bottomToolbars)) {
                    for (PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                        MediaControlToolbar mc = bottomToolbar.getToolSetForMediaControl();
                        if (mc != null) {
                            MediaPlayView mediaPlayView = mediaControlService.currentMediaView();
                            String playFile = mediaControlService.currentTitle();
                            int playFileIndex = mediaControlService.getPlayFileIndex();
                            boolean isVideoFile = mediaControlService.isCurrentVideo();

                            mc.initFor(pdfView, mediaPlayView, playFile, playFileIndex, isVideoFile);
                            // When media is already playing, the freshly initialized control is
                            // told at once so it reflects the current state.
                            if (mediaPlayView.isMediaActivated()) {
                                mc.onActivated(mediaPlayView);
                            }
                        }
                    }
                }
            }
        });

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onMediaControlVisibleUpdated(visible);
        }
    }

    /**
     * The toolbar items change only when the scroll-lock item is configured. The listener is
     * notified regardless.
     */
    private void setScrollLockVisible(final boolean visible) {
        if(LibConfiguration.USE_TOOLBAR_ITEM_FOR_SCROLL_LOCK_DEACTIVATE) {
            List<View> toolViews = new ArrayList<View>();
            if (AssignChecker.isAssigned(bottomToolbars)) {
                for (PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                    toolViews.add(bottomToolbar.getToolItemForScrollLock());
                }
            }
            setViewsVisible(toolViews, visible);
        }

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onScrollLockDeactivateVisibleUpdated(visible);
        }
    }

    private void setMediaRecordingVisible(final boolean visible) {
        List<View> toolViews = new ArrayList<View>();
        if(AssignChecker.isAssigned(bottomToolbars)) {
            for(PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                toolViews.add(bottomToolbar.getToolSetForMediaRecordingControl());
            }
        }
        setViewsVisible(toolViews, visible);

        final PDFView pdfView = this;
        post(new Runnable() {
            @Override
            public void run() {
                if(visible && AssignChecker.isAssigned(bottomToolbars)) {
                    for (PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                        bottomToolbar.getToolSetForMediaRecordingControl().initFor(pdfView);
                    }
                }
            }
        });

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onMediaRecordingControlVisibleUpdated(visible);
        }
    }

    /**
     * Column fit shows or hides the previous-block and next-block items together.
     */
    private void setColumnFitVisible(final boolean visible) {
        List<View> toolViews = new ArrayList<View>();
        if(AssignChecker.isAssigned(bottomToolbars)) {
            for(PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                toolViews.add(bottomToolbar.getToolItemForPrevBlock());
                toolViews.add(bottomToolbar.getToolItemForNextBlock());
            }
        }
        setViewsVisible(toolViews, visible);

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onColumnFitVisibleUpdated(visible);
        }
    }

    private void setNavTopVisible(final boolean visible) {
        // Does nothing, and does not notify the listener, while this view is not VISIBLE.
        if (getVisibility() != VISIBLE) {
            return;
        }

        // Toggles the whole bottomToolbarViews set. Each change is posted, so it runs on the UI
        // thread after this method returns.
        if(AssignChecker.isEmpty(bottomToolbarViews)) {
            return;
        }

        final PDFView pdfView = this;
        for(final View bottomToolbarView : bottomToolbarViews) {
            pdfView.post(new Runnable() {
                public void run() {
                    bottomToolbarView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onNavTopVisibleUpdated(visible);
        }
    }

    private void setNavBottomVisible(final boolean visible) {
        if (getVisibility() != VISIBLE) {
            return;
        }

        // Toggles bottomToolbarSubViews, with the same early returns as setNavTopVisible.
        if(AssignChecker.isEmpty(bottomToolbarSubViews)) {
            return;
        }

        final PDFView pdfView = this;
        for(final View bottomToolbarView : bottomToolbarSubViews) {
            pdfView.post(new Runnable() {
                public void run() {
                    bottomToolbarView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onNavBottomVisibleUpdated(visible);
        }
    }

    // Menu commands for creating annotations, depending on which annotation types are enabled.
    final List<MenuCommand> createAnnotationCommands() {
        List<MenuCommand> commands = new ArrayList<MenuCommand>();
        if(LibConfiguration.USE_ANNOTATION_HANDLE) {
            if(LibConfiguration.USE_ANNOTATION_CREATE_NOTE) {
                commands.add(new MenuCommand(Message.NOTE, new CreateNoteCommand(this)));
            }
            if(LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
                commands.add(new MenuCommand(Message.FREEHAND, new CreateFreehandCommand(this)));
            }
            // A single figure entry covers rectangle, oval and line. It appears if any one of them
            // is enabled.
            if(LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE || LibConfiguration.USE_ANNOTATION_CREATE_OVAL
                    || LibConfiguration.USE_ANNOTATION_CREATE_LINE) {
                commands.add(new MenuCommand(Message.FIGURE, new CreateFigureCommand(this)));
            }
            if(LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER) {
                commands.add(new MenuCommand(Message.TYPE_WRITER, new CreateTypeWriterCommand(this)));
            }
            if(LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX) {
                commands.add(new MenuCommand(Message.TEXT_BOX, new CreateTextBoxCommand(this)));
            }
            if(LibConfiguration.USE_ANNOTATION_CREATE_IMAGE) {
                commands.add(new MenuCommand(Message.IMAGE, createClearSelectionTask()));
            }
            if(LibConfiguration.USE_ANNOTATION_CREATE_FILEATTACHMENT) {
                commands.add(new MenuCommand(Message.FILE_ATTACHMENT, new CreateFileAttachmentCommand(this)));
            }
        }
        return commands;
    }

    /**
     * Keeps the inner page view at child index 1. Adding at index 1 requires at least one child to
     * exist already.
     */
    private void setupInnerView() {
        final PDFView pdfView = this;
        Providable<PDFViewInnerFactory> pdfViewInnerFactoryProvider = new Providable<PDFViewInnerFactory>() {

            private PDFViewInnerFactory createFactory() {
                PDFViewInnerFactory factory = null;
                // A factory class named in the configuration is loaded by reflection. If it is
                // unset or fails to load, DefaultPDFViewInnerFactory is used.
                if(AssignChecker.isAssigned(LibConfiguration.PDFVIEW_INNER_FACTORY_CLASS)) {
                    try {
                        factory = (PDFViewInnerFactory) Class.forName(LibConfiguration.PDFVIEW_INNER_FACTORY_CLASS).newInstance();
                    } catch(Exception e) {
                        LogUtil.e(e);
                    }
                }
                if(factory == null) {
                    factory = new DefaultPDFViewInnerFactory();
                }
                return factory;
            }

            @Override
            public PDFViewInnerFactory provide() {
                return createFactory();
            }
        };

        // In this mode the inner view is removed and re-added when it is not at index 1, or added
        // when it is not attached yet.
        if(LibConfiguration.SWITCH_INNER_SURFACE_WITH_REGENERATE) {
            if(innerView == null) {
                innerView = pdfViewInnerFactoryProvider.provide().newPDFViewInner(pdfView);
            }
            int innerIndex = -1;
            int childCount = getChildCount();
            if(childCount > 0) {
                for(int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if(child == innerView) {
                        innerIndex = i;
                        if(innerIndex != 1) {
                            // The loop breaks right after removing, so the shifted child indices
                            // are never read.
                            removeView(innerView.asView());
                        }
                        break;
                    }
                }
            }
            boolean changeZIndex = innerIndex != 1;
            if(changeZIndex) {
                LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(innerView.asView(), 1, layoutParams);
            }
        } else {
            // In this mode the inner view is created and added only once. Later calls only make it
            // visible again.
            if (innerView == null) {
                innerView = pdfViewInnerFactoryProvider.provide().newPDFViewInner(pdfView);
                LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(innerView.asView(), 1, layoutParams);
            } else {
                innerView.asView().setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupThumbnailView() {
        // Repeated calls are no-ops while the thumbnail view is still attached.
        if(thumbnailView != null && indexOfChild(thumbnailView) >= 0) return;

        // Starts hidden. It is stacked directly above the inner view so it covers the page when
        // shown.
        thumbnailView = thumbnailFactory != null ? thumbnailFactory.newInstance() : new PDFViewInnerThumbnailDefault(this);
        thumbnailView.setVisibility(GONE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if(innerView == null) {
            addView(thumbnailView, layoutParams);
        } else {
            addView(thumbnailView, indexOfChild(innerView.asView()) + 1, layoutParams);
        }
    }

    private void applyViewMode() {
        ViewMode viewMode = getViewMode();
        if(viewMode == ViewMode.PDF) {
            refreshLinkVisibility();
            refreshScrollLockState();
            refreshColumnFit();
            refreshVoiceReading();
            refreshMediaState();
            refreshAutoPageFlip();
            // Nav items follow page state only for this scroll type. For every other value both
            // groups stay hidden.
            if(pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 1) {
                refreshNavVisibility();
            } else {
                setNavTopVisible(false);
                setNavBottomVisible(false);
            }
            updateToolbarMediaRecordingControl();
            if(LibConfiguration.USE_TOOLBAR) toolbarService.show(true);
        } else if(viewMode == ViewMode.TEXTREFLOW) {
            setLinkVisible(false);
            refreshAutoPageFlip();
            setVoiceReadingVisible(false);
            setMediaControlVisible(false);
            setScrollLockVisible(false);
            setColumnFitVisible(false);
            setNavTopVisible(true);
            setNavBottomVisible(true);
            updateToolbarMediaRecordingControl();
            if(LibConfiguration.USE_TOOLBAR) toolbarService.show(false);
        } else if(viewMode == ViewMode.THUMBNAIL) {
            hideAllToolbarItems();
            if(LibConfiguration.USE_TOOLBAR) toolbarService.show(false);
        }
    }

    /**
     * Also notifies the listener for each group, except where setNavTopVisible or
     * setNavBottomVisible return early.
     */
    private void hideAllToolbarItems() {
        setLinkVisible(false);
        setAutoPageFlipVisible(false);
        setVoiceReadingVisible(false);
        setMediaControlVisible(false);
        setScrollLockVisible(false);
        setColumnFitVisible(false);
        setNavTopVisible(false);
        setNavBottomVisible(false);
        setMediaRecordingVisible(false);
    }

    private void refreshVoiceReading() {
        final PDFReadingService pdfReadingService = readingService;
        // A missing reading service counts as inactive.
        setVoiceReadingVisible(pdfReadingService != null && pdfReadingService.isActivated());
    }

    final void refreshAutoPageFlip() {
        setAutoPageFlipVisible(pageSlideService.isActivated());
    }

    private void refreshNavVisibility() {
        // The top group needs rendering in progress and a previous page. The bottom group needs a
        // touch in progress and a following page.
        setNavTopVisible(isRendering && pdf.hasPrevPage());
        setNavBottomVisible(isTouching && pdf.hasNextPage());
    }

    private void refreshColumnFit() {
        setColumnFitVisible(getTextSelectionService().isColumnFitAvailable());
    }

    private void refreshLinkVisibility() {
        // isOpened is checked before asking for links, so a closed document never reaches the
        // annotation service.
        setLinkVisible(LibConfiguration.LINK_INDICATE && pdf.isOpened() && pdf.getAnnotationService().hasLinks(pdf.getPage()));
    }

	KeyInputServiceSpec keyInputService;

	/** 대기중 액션 */
	Runnable pendingAction;

	private ReflowView textReflowView;

	private PageHighlightService pageHighlightService;

	private PDFViewListenerEx pdfViewListenerEx;

	private OnPreTapListener preTapListener;

	private OnPDFCloseListener pdfCloseListener;

	private Runnable addImageAnnotationCallback;

	public interface OnPreTapListener {
		boolean onPreTap(MotionEvent event);
	}

	public interface OnPDFCloseListener {
		void onRequestPDFClose();
	}

	/**
	 * 하단 툴바 항목과 이전/다음 버튼에 클릭 리스너를 연결한다.
	 */
	private void bindToolbarListeners() {
		if (AssignChecker.isAssigned(bottomToolbars)) {
			for (PDFViewBottomToolbar toolbar : bottomToolbars) {
				toolbar.getToolItemForLink().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						PDFView.this.getAnnotationService().toggleHighlightLinks(PDFView.this.getPage());
					}
				});
				toolbar.getToolItemForAutoPageFlip().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						PDFView.this.deactivateAutoPageFlip();
					}
				});
				toolbar.getToolItemForScrollLock().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						PDFView.this.getInteractionService().deactivateScrollLock();
					}
				});
				toolbar.getToolItemForPrevBlock().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						PDFView.this.getTextSelectionService().prevBlock();
					}
				});
				toolbar.getToolItemForNextBlock().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						PDFView.this.getTextSelectionService().nextBlock();
					}
				});
			}
		}

		// These views go to the previous page and the sub views to the next; in thumbnail mode a
		// click does nothing.
		if (AssignChecker.isAssigned(bottomToolbarViews)) {
			for (View view : bottomToolbarViews) {
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (PDFView.this.getViewMode() == ViewMode.PDF) {
							PDFView.this.prevPage();
						} else if (PDFView.this.getViewMode() == ViewMode.TEXTREFLOW) {
							PDFView.this.textReflowView.prevPage();
						}
					}
				});
			}
		}

		if (AssignChecker.isAssigned(bottomToolbarSubViews)) {
			for (View view : bottomToolbarSubViews) {
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (PDFView.this.getViewMode() == ViewMode.PDF) {
							PDFView.this.nextPage();
						} else if (PDFView.this.getViewMode() == ViewMode.TEXTREFLOW) {
							PDFView.this.textReflowView.nextPage();
						}
					}
				});
			}
		}
	}

	/**
	 * 링크정보를 찾아온다.
	 */
	final void startLinkLookup() {
		// Link lookup is skipped when links are disabled and otherwise runs on its own thread off
		// the UI thread.
		if (!LibConfiguration.USE_LINK) return;
		final PDFView _this = PDFView.this;
		new Thread(){public void run() {_this.refreshLinkVisibility();};}.start();
	}

	final PageHighlightService getPageHighlightService() {
		return pageHighlightService;
	}

	final void showTapContextMenu(float x, float y) {
		List<MenuCommand> menuCommands = new ArrayList<MenuCommand>();
		menuCommands.addAll(getMenuCommandsForLongPress());
		if(LibConfiguration.USE_ANNOTATION && LibConfiguration.USE_ANNOTATION_HANDLE && LibConfiguration.USE_ANNOTATION_ADD_CONTEXTMENU){
			menuCommands.addAll(createAnnotationCommands());
		}

		if(AssignChecker.isEmpty(menuCommands)) return;

		// Clears annotation, text and image selections first so the tap menu is the only active
		// selection.
		AnnotationService annotationService = pdf.getAnnotationService();
		if(annotationService.isSelected()) annotationService.deselect();

		TextSelectionService textSelectionService = getTextSelectionService();
		if(textSelectionService.hasSelection()) textSelectionService.clearSelection();

		ImageSelectionService imageSelectionService = getImageSelectionService();
		if(imageSelectionService.isSelected()) imageSelectionService.deselect();

		// The key joins tap position, zoom and page bounds. A repeat tap at the same spot with an
		// unchanged view gives the same key and shows no second menu; any pan or zoom changes it.
		// Values after the zoom have no separator between them.
		final String key = x + "_" + y + "_" + renderedPdf.getZoom() + renderedPdf.left() + renderedPdf.top() + renderedPdf.right() + renderedPdf.bottom();

		if(contextMenuKey != null && contextMenuKey.equals(key)) return;
		contextMenuKey = key;

		// Widens the tap to a square 5 surface pixels each side (10 x 10) before converting to
		// page coordinates, so a tap has an area to select.
		float incl = 5;
		final int pdfX, pdfY, pdfX2, pdfY2;
		pdfX = (int)renderedPdf.rsX2pdfX(x-incl);
		pdfY = (int)renderedPdf.rsY2pdfY(y-incl);
		pdfX2 = (int)renderedPdf.rsX2pdfX(x+incl);
		pdfY2 = (int)renderedPdf.rsY2pdfY(y+incl);

		final double[] area = pdf.pgPts(getPage(), getZoom(), new int[]{pdfX, pdfY, pdfX2, pdfY2});

		PDFPageSelection rs = new RectangleSelection(pdf, getPage(), area);

		// The menu layer is registered on the UI thread because this method can be reached from a
		// tap thread.
		post(new Runnable() {
			public void run() {

				PDFView.this.contextMenuLayer.uiRegist(key, PDFView.this.renderedPdf, rs,
						new RectF(innerPaddingLeft, innerPaddingTop, getWidth()-innerPaddingRight, getHeight()-innerPaddingBottom), menuCommands, null);
			}
		});
	}

	final void dispatchPageChangeTry(int page) {
		// Annotations are looked up only for valid pages and only once per page, but the listener
		// is told of the attempt even when the page is invalid.
		if ( pdf.isValidPage(page)){
			AnnotationService as = pdf.getAnnotationService();
			
			if ( LibConfiguration.USE_ANNOTATION ){
				if (LibConfiguration.PAGE_CHANGE_TRY_TIME_LOOKUP_ANNOTATION){
					if (!as.isAnnotationsLookupProcessed(page) ) {
						as.lookupAnnotations(page);
					}
				}
			}
		}

		PDFViewEvent event = new PDFViewEvent();
		event.page = page;

		if ( pdfViewListenerEx != null )
			pdfViewListenerEx.onPageChangeTried(event);
	}

	final void startFreeTextEdit(MotionEvent event, final FreeTextAnnotation freeTextAnnotation) {
		if ( keyInputService != null && (keyInputService.getConsumer() == freeTextAnnotation) ){
			// A hit on the last character moves the cursor past it, so typing appends; for "abc" a
			// hit at index 2 becomes 3.
			int csorIdx = freeTextAnnotation.findTextIndex(getZoom(), renderedPdf.rsX2pdfX(event.getX()), renderedPdf.rsY2pdfY(event.getY()) );
			if (csorIdx == freeTextAnnotation.getContents().length()-1) csorIdx++;

			deselectAnnotation();
			final int cursorIndex = csorIdx;
			// Reselection and typing wait 500 ms after the deselect above before starting.
			postDelayed(new Runnable() {
				public void run() {
					PDFView.this.selectAnnotation(freeTextAnnotation, true);
					keyInputService.startTyping(freeTextAnnotation, cursorIndex);
				}
			}, 500);
		}
	}

	/**
	 * Runs at most one tap thread at a time. When async, a new tap only replaces the recorded
	 * thread; it is started here only if none was recorded, otherwise the running thread starts
	 * the newest one when it finishes. Taps replaced before they start are never run. When sync,
	 * the same body runs on the caller's thread.
	 */
	final void processTapAsync(final MotionEvent event, final Workable<Boolean> work, boolean sync) {
		final PDFView _this = this;

		Thread thread = new Thread() {
			public void run() {
				boolean handled = processTap(event);

				// The check and the start share the lock with the enqueue below, so a tap queued
				// while this one ran is either started here or seen by the enqueue, never lost
				// between the two.
				synchronized(_this.lock) {
					if (_this.backgroundThread!=null) {
						// Another thread was queued while this one ran and has not started yet, so
						// this thread hands off to it instead of running the pending action.
						if (_this.backgroundThread != this && !_this.backgroundThread.isAlive()) {
							try { _this.backgroundThread.start(); }
							catch(Exception e){ LogUtil.e(e); }
						}
						else {
							// Only the last thread in the chain runs the pending action, so it
							// runs once after the newest tap has been processed.
							doPendingAction();
						}
					}
				}

				// The callback runs after the hand-off, still on the tap thread, not on the UI
				// thread.
				if (work != null) work.work(handled);
			}
		};

		if (sync) thread.run();
		else {
			synchronized (lock) {
				thread.setDaemon(true);
				boolean idle = (backgroundThread==null);
				backgroundThread = thread;
				if (idle) backgroundThread.start();
			}
		}
	}

	final void firePageChanged(PDFViewEvent event) {
		if( listener != null )
			listener.onPageChanged(event);
	}

	/**
	 * 선택된 어노테이션, 텍스트 또는 이미지에 대한 컨텍스트메뉴 표시.
	 */
	final void showAnnotationContextMenu(boolean isFirst){
		// Later calls are skipped while a finger is still down, so the menu appears only after
		// release; the first call always goes through.
		if(!isFirst && getInteractionState().pointerDown) return;

		try {
			AnnotationService as = pdf.getAnnotationService();
			// With annotation handles off, or no annotation selected, only a text or image
			// selection can get a menu, and the method returns after that branch whatever it
			// found.
			if(!LibConfiguration.USE_ANNOTATION_HANDLE || !as.isSelected()){
				if(LibConfiguration.USE_TEXTSELECTION && getTextSelectionService().hasSelection()){
					final TextSelectionService tss = getTextSelectionService();

					List<MenuCommand> menuCommands = new ArrayList<MenuCommand>();

					menuCommands.addAll(getMenuCommandsForSelectedText());

					if(LibConfiguration.USE_ANNOTATION && LibConfiguration.USE_ANNOTATION_HANDLE && LibConfiguration.USE_ANNOTATION_ADD_CONTEXTMENU){
						List<MenuCommand> aMenuCommands = new ArrayList<MenuCommand>();
						if(LibConfiguration.USE_ANNOTATION_HANDLE){

							if (LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT) {
								aMenuCommands.add(new MenuCommand(Message.HIGHLIGHT, new Runnable() {
									public void run() {
										PDFView.this.pageMarkup("Highlight");
									}
								}));
							}
							if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) {
								aMenuCommands.add(new MenuCommand(Message.UNDERLINE, new Runnable() {
									public void run() {
										PDFView.this.pageMarkup("Underline");
									}
								}));
							}
							if (LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT) {
								aMenuCommands.add(new MenuCommand(Message.STRIKEOUT, new Runnable() {
									public void run() {
										PDFView.this.pageMarkup("StrikeOut");
									}
								}));
							}
						}
						menuCommands.addAll(aMenuCommands);
						// When grouping is on, annotation types are offered only after the
						// annotation area is painted, behind one ADD_ANNOTATION entry, instead of
						// being listed directly.
						if (LibConfiguration.GROUPING_CONTEXTMENU_ADDANNOTATION_FOR_SELECTEDTEXT) {
							menuCommands.add(new MenuCommand(Message.ADD_ANNOTATION, new Runnable() {
								public void run() {
									tss.getSelectorGroup().paintAnnotationArea(new MenuCommand(Message.GROUPING_CONTEXTMENU_ADDANNOTATION_FOR_SELECTEDTEXT_DO, new Runnable() {
										public void run() {
											processMenu(PDFView.this.createAnnotationCommands(), PDFView.this.getContext());
										}
									}));
								}
							}));
						}
						else{
							menuCommands.addAll(createAnnotationCommands());
						}
					}

					if(AssignChecker.isEmpty(menuCommands)) return;

					// The key covers the selection range plus zoom and bounds, so the menu is
					// shown again only when the selection or the view changes.
					String key = tss.getSelectionStart().toString() + tss.getSelectionEnd().toString() + "_" + renderedPdf.getZoom()
							+ renderedPdf.left() + renderedPdf.top() + renderedPdf.right() + renderedPdf.bottom();

					if(contextMenuKey != null && contextMenuKey.equals(key)) return;
					contextMenuKey = key;

					final RectangleSelection rs = getTextSelectionService().getSelection();

					post(new Runnable() {
						public void run() {
							contextMenuLayer.uiRegist(key, renderedPdf, rs,
									new RectF(innerPaddingLeft, innerPaddingTop, getWidth()-innerPaddingRight, getHeight()-innerPaddingBottom),
									menuCommands, null);
						}
					});

				}
				else if(LibConfiguration.USE_IMAGESELECTION && getImageSelectionService().isSelected()){
					List<MenuCommand> menuCommands = new ArrayList<MenuCommand>();

					menuCommands.addAll(getMenuCommandsForSelectedImage());
					menuCommands.addAll(createAnnotationCommands());

					final Image image = getImageSelectionService().getSelected();

					// The image key needs its page points, so a missing image ends here even when
					// commands exist.
					if(AssignChecker.isEmpty(menuCommands) || image == null) return;

					double[] pgPts = image.getPgPts();

					String key = pgPts[0] + "_" + pgPts[1] + "_" + pgPts[2] + "_" + pgPts[3] + "__"
							+ renderedPdf.getZoom()
							+ renderedPdf.left() + renderedPdf.top() + renderedPdf.right() + renderedPdf.bottom();

					if(contextMenuKey != null && contextMenuKey.equals(key)) return;
					contextMenuKey = key;

					post(new Runnable() {
						public void run() {
							contextMenuLayer.uiRegist(key, renderedPdf, image,
									new RectF(innerPaddingLeft, innerPaddingTop, getWidth()-innerPaddingRight, getHeight()-innerPaddingBottom),
									menuCommands, null);
						}
					});
				}
				return;
			}
			else{
				Annotation ann = this.pdf.getAnnotationService().getSelected();
				// Form fields and area selections are handled elsewhere and get no annotation
				// menu.
				if (ann instanceof FormFieldWidget) return;
				if (ann instanceof AreaSelectionAnnotation) return;
			}

			AnnotationService annotationService = this.pdf.getAnnotationService();
			final Annotation annotation = annotationService.getSelected();

			// Stickers in an edupdf document get no context menu.
			if ( LibConfiguration.USE_ANNOTATION_HANDLE && LibConfiguration.USE_ANNOTATION_CONTEXTMENU && annotation != null && !(this.pdf.isEdupdf() && (annotation instanceof StickerAnnotation )) /* ebook 모드시 스티커 어노테이션에 대해 처리메뉴 노출안됨*/)  {
				Context context = getContext();
				List<MenuCommand> menuCommands = new ArrayList<MenuCommand>();

				if(annotation instanceof TextMarkupAnnotation) menuCommands.addAll(getMenuCommandsForSelectedText());

				if (LibConfiguration.ENABLE_DIRECT_USER_INPUT && annotation instanceof FreeTextAnnotation)
					menuCommands.add(new MenuCommand(Message.EDIT, createFreeTextTask((FreeTextAnnotation)annotation)) {
					});

				if (LibConfiguration.USE_ANNOTATION_OPEN) {
					if ( !(annotation instanceof FreeTextTypeWriterAnnotation) )/*직접타이핑 가능한 FreeTextAnnotation은 Open메뉴 제외*/
						menuCommands.add(new MenuCommand(Message.OPEN, createAnnotationTask(annotationService, annotation, false)));
				} else{
					if ( LibConfiguration.FORCE_USE_ANNOTATION_OPEN_FOR_TEXT_ANNOTATION && annotation instanceof TextAnnotation )
						menuCommands.add(new MenuCommand(Message.OPEN, createAnnotationTask(annotationService, annotation, false)));
					else if ( LibConfiguration.FORCE_USE_ANNOTATION_OPEN_FOR_FREETEXT_ANNOTATION && annotation instanceof FreeTextAnnotation )
						menuCommands.add(new MenuCommand(Message.OPEN, createAnnotationTask(annotationService, annotation, false)));
				}


				if ( LibConfiguration.USE_ANNOTATION_REPLY )
					menuCommands.add(new MenuCommand(Message.REPLY, createAnnotationTask(annotationService, annotation, true)));

				if ( LibConfiguration.USE_ANNOTATION_CONTEXTMENU_PROPERTIES )
					menuCommands.add(new MenuCommand(Message.PROPERTIES, new Runnable() {
						public void run() { PDFView.this.annotationManage(annotation, annotationService); }
					}));

				if ( LibConfiguration.USE_ANNOTATION_CONTEXTMENU_DELETE )
					menuCommands.add(new MenuCommand(Message.DELETE, new Runnable() {
						public void run() { PDFView.this.annotationDelete(annotationService, annotation); }
					}));

				if ( LibConfiguration.USE_ANNOTATION_CONTEXTMENU_FLATTEN && !(annotation instanceof TextAnnotation) )
					menuCommands.add(new MenuCommand(Message.FLATTEN, new Runnable() {
						public void run() { PDFView.this.annotationFlatten(annotationService, annotation); }
					}));

				if ( LibConfiguration.USE_ANNOTATION_CONTEXTMENU_CANCEL ) {
					menuCommands.add(new MenuCommand(Message.CANCEL,new Runnable() {
						public void run() { PDFView.this.deselectAnnotation(); }
					}));
				}

				TextView contentsView = null;
				/* Preview는 option */
				boolean useContentsPreview = LibConfiguration.USE_ANNOTATION_CONTENTS_PREVIEW;
				if (useContentsPreview){
					if( useContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_FREETEXT_ANNOTATION 		&& annotation instanceof FreeTextAnnotation) 		useContentsPreview = false;
					if( useContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_INK_ANNOTATION 			&& annotation instanceof InkAnnotation) 			useContentsPreview = false;
					if( useContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_HIGHLIGHT_ANNOTATION 		&& annotation instanceof HighlightAnnotation) 		useContentsPreview = false;
					if( useContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_UNDERLINE_ANNOTATION 		&& annotation instanceof UnderlineAnnotation) 		useContentsPreview = false;
					if( useContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_STRIKEOUT_ANNOTATION 		&& annotation instanceof StrikeOutAnnotation) 		useContentsPreview = false;
					if( useContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_TEXT_ANNOTATION 		&& annotation instanceof TextAnnotation) 			useContentsPreview = false;
				}
				if ( !useContentsPreview ) {
					contentsView = null;
				} else {
					contentsView = new TextView(context);
					contentsView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,	 LayoutParams.WRAP_CONTENT));
					contentsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LibConfiguration.SIZE_DIP_ANNOTATION_CONTENTS_PREVIEW_TEXTSIZE);
					contentsView.setTextColor(LibConfiguration.COLOR_32_TEXT_PALE_IN_BLACK);

					String annotContents = annotation.getContents();
					// Empty or missing contents show a fixed message instead of a blank preview.
					if (AssignChecker.isEmpty(annotContents) ) annotContents = Message.THERE_IS_NO_CONTENT;

					// Long contents are cut to the limit and marked; with a limit of 50, a
					// 60-character text shows 50 characters plus "...", 53 in all.
					if (annotContents.length() > LibConfiguration.ANNOTATION_CONTENTS_PREVIEW_LIMIT)
						annotContents = annotContents.substring(0, LibConfiguration.ANNOTATION_CONTENTS_PREVIEW_LIMIT) + "...";

					contentsView.setText(annotContents);
				}

				String key = annotation.getRefNo() + "_" + renderedPdf.getZoom()
						+ renderedPdf.left() + renderedPdf.top() + renderedPdf.right() + renderedPdf.bottom();

				// The menu is registered only when the key changed: a different annotation, zoom
				// or page bounds.
				if(contextMenuKey == null || !contextMenuKey.equals(key)){
					contextMenuKey = key;
					final View contentsView_ = contentsView;
					post(new Runnable() {
						public void run() {
							contextMenuLayer.uiRegist(key, renderedPdf, annotation,
									new RectF(innerPaddingLeft, innerPaddingTop, getWidth()-innerPaddingRight, getHeight()-innerPaddingBottom),
									menuCommands, contentsView_);
						}
					});
					return;
				}
			}

		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	final boolean dispatchPreTap(MotionEvent event) {
		if (preTapListener != null) return preTapListener.onPreTap(event);
		return false;
	}

	@Override
	public final void actionExecuteFileAttachment(Action action) {
		pdf.getFileAttachmentService().uiHandleAttachedFile(getContext(), action);
	}

	@Override
	public final void actionExecuteGoto(Action action) {
		handleLinkAction(action);
	}

	@Override
	public final void actionExecuteGotoR(Action action) {
		handleLinkAction(action);
	}

	@Override
	public final void actionExecuteLaunch(Action action) {
		handleLinkAction(action);
	}

	@Override
	public final void actionExecuteMultimedia(final Action action, final String oper, final int duration) {
		// Media control calls are made on the UI thread through a copy of the service taken at
		// call time.
		final MediaControlService service = mediaControlService;
		ThreadUtil.checkAndRunOnUiThread(new Runnable() {
			public void run() {
				service.executeMultimedia(action, oper, duration);
			}
		});
	}

	@Override
	public final void actionExecuteNamed(Action action) {
		String dest = action.getDestURI();
		
		if ( "PrevPage".equals(dest) ) {
			prevPage();
		} else if ( "NextPage".equals(dest) ) {
			nextPage();
		} else if ( "FirstPage".equals(dest) ) {
			// Pages are numbered from 1. Names that match no branch are ignored.
			page(1);
		} else if ( "LastPage".equals(dest) ) {
			lastPage();
		} else if ("ezpdf_close_doc".equals(dest)){
			if (pdfCloseListener != null ) pdfCloseListener.onRequestPDFClose();
		/* --------------------------------------
		 * Education Action Named
		 * -------------------------------------- */
		} else if ("ezpdf_reset_page".equals(dest)){
			// Resets stickers, quiz clickers and knowledge taps on the current page, then
			// refreshes its visibility.
			int targetPage = getPage();
			refreshPageStickers(targetPage, 0);
			resetPageQuizClicker(targetPage);
			resetPageQuizKnowledgeTap(targetPage);
			notifyPageVisibility(0, targetPage);
		} else if ("ezpdf_ktap_open_all".equals(dest)){
			int targetPage = getPage();
			openPageQuizKnowledgeTap(targetPage);
		} else if ("ezpdf_ktap_close_all".equals(dest)){
			int targetPage = getPage();
			resetPageQuizKnowledgeTap(targetPage);
		} else if ("ezpdf_check_answers".equals(dest)){
			int targetPage = getPage();
			quizMarkGrade(targetPage);
		} else if ("ezpdf_clear_answers".equals(dest)){
			int targetPage = getPage();
			quizResetGrade(targetPage);
		}
	}

	@Override
	public final void actionExecuteScrollLock(Annotation annotation) {
		if( annotation == null ) return;

		// skip if lock duration not assigned.
		int lockDuration = pdf.getAnnotationIntValue(annotation, "EZPDF_LOCK_DURATION", 0);
		if(lockDuration <= 0) return;

		// prohibit interaction temporarily
		getInteractionService().prohibit(this, lockDuration);

		// determine pan-x, pan-y fit to lock-annotation area.
		float offsetX = 0, offsetY = 0;
		RectF scaledArea = annotation.area(getZoom());
		RectF surfaceBounds = renderedSurface.getBounds();
		// Horizontal offset stays 0 when the page width fits the surface, unless the scroll type
		// is 3.
		if(renderedPdf.innerWidthForSurface() && pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() != 3){
			offsetX = 0;
		}else{
			// An area wider than the surface is aligned by its left edge; otherwise it is centred.
			// Surface centre 500 and area centre 400 give an offset of 100.
			offsetX = surfaceBounds.width() < scaledArea.width()
					? surfaceBounds.left - scaledArea.left
					: surfaceBounds.centerX() - scaledArea.centerX();
		}

		// Vertical offset follows the same rule for height, with scroll type 2 as the exception.
		if(renderedPdf.innerHeightForSurface() && pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() != 2){
			offsetY = 0;
		}else{
			offsetY = surfaceBounds.height() < scaledArea.height()
					? surfaceBounds.top - scaledArea.top
					: surfaceBounds.centerY() - scaledArea.centerY();
		}

		// move to annotation
		getAnimationService().startMoveTo(offsetX, offsetY);
	}

	@Override
	public final void actionExecuteURI(Action action) {
		handleLinkAction(action);
	}

	public final void activateAutoPageFlip(String data, String first, String last, String frequency, String direction, String loop) {
		// Reading mode is ended before auto page flip starts, so only one of them runs.
		if(isReadingModeActivated()) endReading();

		// The start event is posted so it runs on the UI thread after the current work.
		post(new Runnable() { public void run() {
			getReadingService().action(PDFReadingService.START_EVENT, data, first, last, frequency, direction, loop);
		}});
	}

private Thread workerThread;

private boolean stateFlag;

Runnable pendingRunnable;

List<MenuCommand> extraMenuCommands;

public final void activateLeftPageInDoublePageView()
{
    this.checkAndActivateCurrentPageInDoublePageView(this.renderedPdf.left());
}

public final void activateRightPageInDoublePageView()
{
    this.checkAndActivateCurrentPageInDoublePageView(this.renderedPdf.right());
}

public final void addAnnotationArrowStart()
{
    this.addAnnotationArrowStart(null);
}

public final void addAnnotationArrowStart(Workable<Annotation> workable)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_LINE) {
        return;
    }
    
    this.runIfAnnotationAllowed(new Runnable() {
        @Override
        public final void run() {
            AnnotationService annotationService = pdf.getAnnotationService();
            // The shape type string is passed as is. Line, Circle and Square use the same helper.
            startShapeAnnotationCreation(annotationService, "Arrow", workable);
        }
    });
}

public final void addAnnotationAudioStart(final String title, final String subject, final Runnable onComplete)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD) {
        return;
    }
    
    InteractionService interactionService = this.getInteractionService();
    interactionService.setDragListener(new InteractionDragListener() {
        @Override
        public final boolean onDragStart(MotionEvent event) {
            return true;
        }

        @Override
        public final boolean onDragMove(MotionEvent event) {
            return true;
        }

        @Override
        public final boolean onDragEnd(MotionEvent event) {
            // The listener removes itself first, so only one tap adds an annotation. Any text or
            // image selection and the context menu are cleared before the add.
            getInteractionService().setDragListener(null);
            TextSelectionService textSelectionService = getTextSelectionService();
            if (textSelectionService.hasSelection()) {
                textSelectionService.clearSelection();
            }
            ImageSelectionService imageSelectionService = getImageSelectionService();
            if (imageSelectionService.isSelected()) {
                imageSelectionService.deselect();
            }
            uiDeactivateContextMenu();

            float x = event.getX();
            float y = event.getY();
            float z = getZoom();
            // The half-size of the icon box grows with the zoom. At zoom 1.5 it is 30, giving a
            // 60x60 box centred on the tap. These bounds stay in view coordinates and are not
            // converted with rsX2pdfX or rsY2pdfY.
            float diffSize = 20 * z;
            RectF bounds = new RectF(x - diffSize, y - diffSize, x  + diffSize, y + diffSize);
            Bitmap audioIcon = BitmapService.getInstance().getIcon("mic_poster");
            uiAddAnnotationAudio(bounds, title, subject, audioIcon, onComplete);
            return true;
        }
    });
    final PDFView thisView = this;
    // The toast is posted to the view's message queue so that it is shown on the UI thread.
    this.post(new Runnable()
    {
        @Override
        public final void run()
        {
            String message = Message.TAP_THE_SCREEN;
            Toast.makeText(thisView.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    });
}

public final void addAnnotationCompactImage(Bitmap image, RectF willAddBounds)
{
    // The add is posted to the view's message queue and does not run on the calling stack. Either
    // image flag enables it.
    if (!LibConfiguration.USE_ANNOTATION_CREATE_IMAGE && !LibConfiguration.USE_ANNOTATION_CREATE_IMAGE_DRAW) {
        return;
    }

    Context context = this.getContext();
    this.post(new AddCompactImageTask(this, context, image, willAddBounds));
}

// trims the empty margins of the image and shrinks the target bounds to match
public final void addAnnotationCompactImageSync(Bitmap image, RectF willAddBounds)
{
	if (!LibConfiguration.USE_ANNOTATION_CREATE_IMAGE
			&& !LibConfiguration.USE_ANNOTATION_CREATE_IMAGE_DRAW) {
		return;
	}

	// A null result means no trimmed bounds came back for the image, and then no annotation is
	// added at all.
	Rect trimedRect = pdf.getEmptyTrimedBounds(image);
	if (trimedRect == null)
		return;
	// Grows right and bottom by one so the rect can match the full image size in the check below
	// when nothing was trimmed; with Android's Rect, width() is right minus left.
	trimedRect.right += 1;
	trimedRect.bottom += 1;
	
    Rect rectImage = trimedRect;
    // When nothing was trimmed, the source rect is null so the whole bitmap is used and
    // willAddBounds stays unchanged.
    if (trimedRect.width() == image.getWidth() && trimedRect.height() == image.getHeight()) {
        rectImage = null;
    }
    else {
    	// Screen units per bitmap pixel on each axis. Example: a 200x100 image placed in 400x200
    	// bounds gives w1 = h1 = 2; with trimmed left 10 and right 190, left moves in by 20 and
    	// right by 2 * (200 - 190) = 20.
    	float w1 = willAddBounds.width() / image.getWidth();
    	float h1 = willAddBounds.height() / image.getHeight();
    	// Changes the caller's RectF in place, so the caller sees the shrunk bounds after this
    	// returns.
    	willAddBounds.left += w1 * trimedRect.left;
    	willAddBounds.top += h1 * trimedRect.top;
    	willAddBounds.right -= w1 * (image.getWidth() - trimedRect.right);
    	willAddBounds.bottom -= h1 * (image.getHeight() - trimedRect.bottom);
    }
	addAnnotationImageSync(image, rectImage, willAddBounds);
}

public final void addAnnotationFileAttachment(final int pdfX, final int pdfY)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_FILEATTACHMENT) {
        return;
    }
    
    this.runIfAnnotationAllowed(new AddFileAttachmentTask(this, pdfX, pdfY));
}

public final void addAnnotationFileAttachmentStart()
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_FILEATTACHMENT) {
        return;
    }
    
    InteractionService interactionService = this.getInteractionService();
    interactionService.setDragListener(new InteractionDragListener() {
        @Override
        public final boolean onDragStart(MotionEvent event) {
            return true;
        }

        @Override
        public final boolean onDragMove(MotionEvent event) {
            return true;
        }

        @Override
        public final boolean onDragEnd(MotionEvent event) {
            getInteractionService().setDragListener(null);
            TextSelectionService textSelectionService = getTextSelectionService();
            if (textSelectionService.hasSelection()) {
                textSelectionService.clearSelection();
            }
            ImageSelectionService imageSelectionService = getImageSelectionService();
            if (imageSelectionService.isSelected()) {
                imageSelectionService.deselect();
            }
            uiDeactivateContextMenu();

            // The tap is converted from screen to PDF coordinates and truncated to int before the
            // attachment is placed.
            addAnnotationFileAttachment((int)renderedPdf.rsX2pdfX(event.getX()), (int)renderedPdf.rsY2pdfY(event.getY()));
            return true;
        }
    });
    final PDFView thisView = this;
    
    this.post(new Runnable() {
        @Override
        public final void run() {
            String message = Message.TAP_THE_SCREEN;
            Toast.makeText(thisView.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    });
}

public final boolean addAnnotationFreehandCanRedo()
{
    InkAnnotation freehandAnnotation = this.pdf.getAnnotationService().getNowCreatingFreehand();
    return freehandAnnotation != null && freehandAnnotation.canRedo();
}

public final boolean addAnnotationFreehandCanUndo()
{
    InkAnnotation freehandAnnotation = this.pdf.getAnnotationService().getNowCreatingFreehand();
    return freehandAnnotation != null && freehandAnnotation.canUndo();
}

public final void addAnnotationFreehandEndCancel()
{
    InkAnnotation freehandAnnotation = this.pdf.getAnnotationService().getNowCreatingFreehand();
    if (freehandAnnotation != null) {
        this.addAnnotationFreehandEndCancel(freehandAnnotation);
    }
}

public final void addAnnotationFreehandEndCancel(InkAnnotation freehandAnnotation)
{
    this.getInteractionService().setDragListener(null);
    this.pdf.getAnnotationService().addFreehandEndCancel(freehandAnnotation);
    this.renderedPdf.requestRendering();
    // The listener is told about the cancel only outside double page viewing, unless the beta flag
    // allows the callback there too. The same gate guards undo and redo.
    if (this.freehandCreatingListener != null &&
    		(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
    		|| LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)) {
        this.freehandCreatingListener.onEndCancel(freehandAnnotation.getPage(), freehandAnnotation.getNm());
    }
}

public final void addAnnotationFreehandEndConfirm()
{
    InkAnnotation freehandAnnotation = this.pdf.getAnnotationService().getNowCreatingFreehand();
    if (freehandAnnotation != null) {
        this.addAnnotationFreehandEndConfirm(freehandAnnotation, null);
    }
}

public final void addAnnotationFreehandEndConfirm(InkAnnotation freehandAnnotation)
{
    this.addAnnotationFreehandEndConfirm(freehandAnnotation, null);
}

public final void addAnnotationFreehandEndConfirm(final InkAnnotation annotation, Runnable afterConfirm)
{
    // The confirm runs in the background behind a progress dialog. afterConfirm is passed on to
    // ThreadUtil and may be null.
    ThreadUtil.backgroundExecuteWithProgressDialog(this.getContext(), Message.PROCESSING
    		, new Runnable()
    {
        @Override
        public final void run()
        {
            PDFView.this.addAnnotationFreehandEndConfirmX(annotation, true);
        }
    }, afterConfirm);
}

public final void addAnnotationFreehandRedo()
{
    InkAnnotation freehandAnnotation = this.pdf.getAnnotationService().getNowCreatingFreehand();
    if (freehandAnnotation != null && freehandAnnotation.canRedo()) {
        freehandAnnotation.redo();
        this.renderedPdf.requestRendering();
    }
    // The listener gets the XFDF export whenever a freehand is being created, even when nothing
    // was left to redo.
    if (freehandAnnotation != null && this.freehandCreatingListener != null &&
    		(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
    				|| LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)) {
        this.freehandCreatingListener.onRedo(freehandAnnotation.exportToXFDF());
    }
}

public final void addAnnotationFreehandStart()
{
    this.addAnnotationFreehandStart(true);
}

public final void addAnnotationFreehandStart(boolean strokeCount)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
        return;
    }
    
    this.runIfAnnotationAllowed(new AddFreehandStartTask(this, strokeCount));
}

public final void addAnnotationFreehandUndo()
{
    InkAnnotation freehandAnnotation = this.pdf.getAnnotationService().getNowCreatingFreehand();
    if (freehandAnnotation != null && freehandAnnotation.canUndo()) {
        freehandAnnotation.undo();
        this.renderedPdf.requestRendering();
    }
    // The listener gets the XFDF export whenever a freehand is being created, even when nothing
    // was left to undo.
    if (freehandAnnotation != null && this.freehandCreatingListener != null &&
    		(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
    				|| LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)) {
        this.freehandCreatingListener.onUndo(freehandAnnotation.exportToXFDF());
    }
}

public final void addAnnotationHighlightForSelectedText()
{
    this.addAnnotationHighlightForSelectedText(null);
}

public final void addAnnotationHighlightForSelectedText(Workable<Annotation> workable)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT) {
        return;
    }
    
    this.runIfAnnotationAllowed(new AddHighlightTask(this, workable));
}

public final void addAnnotationHighlightStart()
{
    this.addAnnotationHighlightStart(false, null);
}

public final void addAnnotationHighlightStart(boolean lastOrder)
{
    this.addAnnotationHighlightStart(lastOrder, null);
}

public final void addAnnotationHighlightStart(boolean lastOrder, Workable<Annotation> workable)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT) {
        return;
    }
    
    this.textSelectionWorkStart(new Runnable() {
        @Override
        public final void run() {
            addAnnotationHighlightForSelectedText(workable);
        }
    }, lastOrder, true);
}

public final void addAnnotationHighlightStartContinuous()
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT) {
        return;
    }
    
    // Unlike the one-shot start, this passes true and false, and it does not forward a Workable.
    this.textSelectionWorkStart(new Runnable() {
        @Override
        public final void run() {
            addAnnotationHighlightForSelectedText();
        }
    }, true, false);
}

public final void addAnnotationImage(Bitmap bitmap, Rect srcBounds, RectF willAddBounds)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_IMAGE && !LibConfiguration.USE_ANNOTATION_CREATE_IMAGE_DRAW) {
        return;
    }
    
    Context context = this.getContext();
    this.post(new AddImageTask(this, context, bitmap, srcBounds, willAddBounds));
}

public final void addAnnotationImageStart(String data)
{
    this.addAnnotationImageStart(data, null);
}

public final void addAnnotationImageStart(String data, final Runnable addImageAfterForClip)
{
    final AnnotationService annotationService = this.pdf.getAnnotationService();
    FormService formService = this.pdf.getFormService();
    
	    // An image form field pending on the current page takes priority. It is filled even when
	    // the image-annotation and form flags below are both off.
	    PushButtonWidgetAnnotation pushButtonWidgetAnnotation = formService.getClearNowWorkingImageField(this.getPage());
	    if (pushButtonWidgetAnnotation != null) {
	        // The dialog cannot be cancelled and is handed to the fill thread. Nothing in this
	        // method dismisses it.
	        ProgressDialog progressDialog = new ProgressDialog(this.getContext());
	        progressDialog.setCancelable(false);
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.setMessage(Message.PROCESSING);
	        progressDialog.show();

	        new ImageFieldFillThread(this, formService, pushButtonWidgetAnnotation, data, addImageAfterForClip, progressDialog).start();
	        return;
	    }
	    if (!LibConfiguration.USE_ANNOTATION_CREATE_IMAGE && !LibConfiguration.USE_FORM) {
	        return;
	    }

	    this.runIfAnnotationAllowed(new AddImageStartTask(this, annotationService, data, addImageAfterForClip));
}

public final void addAnnotationImageSync(Bitmap bitmap, Rect srcBounds, RectF willAddBounds)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_IMAGE && !LibConfiguration.USE_ANNOTATION_CREATE_IMAGE_DRAW) {
        return;
    }
    
    AnnotationService annotationService = this.pdf.getAnnotationService();
    int page = this.getPage();
    float pageZoom = this.getZoom();
    ImageAnnotation imageAnnotation = annotationService.addImageStart(page, bitmap);
    imageAnnotation.setSrcBounds(srcBounds);
    // Screen coordinates go through rsX2pdfX and rsY2pdfY. Start takes the top-left corner, and
    // both update and end take the bottom-right corner, so the drawn box spans the whole of
    // willAddBounds.
    imageAnnotation.newDrawStart(this.renderedPdf.rsX2pdfX(willAddBounds.left), this.renderedPdf.rsY2pdfY(willAddBounds.top), pageZoom);
    imageAnnotation.newDrawUpdate(this.renderedPdf.rsX2pdfX(willAddBounds.right), this.renderedPdf.rsY2pdfY(willAddBounds.bottom), pageZoom);
    imageAnnotation.newDrawEnd(this.renderedPdf.rsX2pdfX(willAddBounds.right), this.renderedPdf.rsY2pdfY(willAddBounds.bottom), pageZoom);

    // in double page viewing, the image goes to the half of the screen it mostly covers
    float fadj;
    if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
    	RectF sr = new RectF(willAddBounds);
    	// The two halves of the rendered area stand for the left and right pages.
    	RectF left = new RectF(0, 0, this.renderedPdf.width() * 0.5F, this.renderedPdf.height());
    	RectF right = new RectF(this.renderedPdf.width() * 0.5F, 0, this.renderedPdf.width(), this.renderedPdf.height());
    	// RectF.intersect replaces each half with its overlap with the image bounds, so the
    	// width() values compared below are overlap widths, not half widths.
    	boolean isLeft = left.intersect(sr);
    	boolean isRight = right.intersect(sr);
    	
    	boolean isLeftInDouble = this.pdf.isLeftInDoublePageView();
    	
    	// The right page wins if the image misses the left half entirely, or if it overlaps the
    	// right half more. An equal overlap goes to the left page.
    	if (!isLeft || isRight && right.width() > left.width()) {
    		if (isLeftInDouble) {
    			activateRightPageInDoublePageView();
    		}
        	// getPage() is read after the activation above, so the annotation is moved to the page
        	// that is active at that point.
        	this.pdf.getAnnotationService().updateCreatingAnnotationPage(imageAnnotation, this.getPage());
        	// Only the right page gets a negative x shift of half of getPageWidth100(). For the
        	// left page it stays 0, so the check after confirm skips it.
        	fadj = 0.0F - this.pdf.getPageWidth100() * 0.5F;
    	} else {
    		if (!isLeftInDouble) {
    			activateLeftPageInDoublePageView();
    		}
    		fadj = 0;
    	}
    }
    else
    	fadj = 0;
    
    annotationService.addImageEndConfirm(imageAnnotation);
    
    // The shift is applied only after addImageEndConfirm, and only in double page viewing.
    if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && fadj != 0) {
	    imageAnnotation.setPositionXAdj(fadj);
        pdf.getAnnotationService().updateFinalizeAnnotationTransformAdj(imageAnnotation);
    }

}

public final void addAnnotationLineStart()
{
    this.runIfAnnotationAllowed(null);
}

public final void addAnnotationLineStart(Workable<Annotation> workable)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_LINE) {
        return;
    }
    
    this.runIfAnnotationAllowed(new Runnable() {
        @Override
        public final void run() {
            AnnotationService annotationService = pdf.getAnnotationService();
            startShapeAnnotationCreation(annotationService, "Line", workable);
        }
    });
}

public final void addAnnotationNote(String title, String text, int x, int y)
{
    this.addAnnotationNote(title, text, x, y, null, null);
}

public final void addAnnotationNote(String title, String text, int x, int y, Runnable runnableAfter)
{
    this.addAnnotationNote(title, text, x, y, null, runnableAfter);
}

public final void addAnnotationNote(String title, String text, int x, int y, TextAnnotationUserData userdata)
{
    this.addAnnotationNote(title, text, x, y, userdata, null);
}

public final void addAnnotationNote(String title, String text, int x, int y, TextAnnotationUserData userdata, Runnable runnableAfter)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_NOTE) {
        return;
    }
    
    this.runIfAnnotationAllowed(new AddNoteTask(this, x, title, text, y, userdata, runnableAfter));
}

public final void addAnnotationNoteStart()
{
    this.addAnnotationNoteStart(null, null, null);
}

public final void addAnnotationNoteStart(final Runnable runnableAfter)
{
    this.addAnnotationNoteStart(null, null, runnableAfter);
}

public final void addAnnotationNoteStart(final TextAnnotationUserData userdata, final String text)
{
    this.addAnnotationNoteStart(userdata, text, null);
}

public final void addAnnotationNoteStart(final TextAnnotationUserData userdata, final String text, final Runnable runnableAfter)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_NOTE) {
        return;
    }
    
    InteractionService interactionService = this.getInteractionService();
    interactionService.setDragListener(new InteractionDragListener() {
        @Override
        public final boolean onDragStart(MotionEvent event) {
            return true;
        }

        @Override
        public final boolean onDragMove(MotionEvent event) {
            return true;
        }

        @Override
        public final boolean onDragEnd(MotionEvent event) {
            getInteractionService().setDragListener(null);
            TextSelectionService textSelectionService = getTextSelectionService();
            if (textSelectionService.hasSelection()) {
                textSelectionService.clearSelection();
            }
            ImageSelectionService imageSelectionService = getImageSelectionService();
            if (imageSelectionService.isSelected()) {
                imageSelectionService.deselect();
            }
            uiDeactivateContextMenu();

            // The title is always null on this path. The tap is converted to PDF coordinates and
            // truncated to int.
            addAnnotationNote(null, text, (int)renderedPdf.rsX2pdfX(event.getX()), (int)renderedPdf.rsY2pdfY(event.getY()), userdata, runnableAfter);
            return true;
        }
    });
    final PDFView thisView = this;
    this.post(new Runnable() {
        @Override
        public final void run() {
            String text = Message.TAP_THE_SCREEN;
            Toast.makeText(thisView.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    });
}

public final void addAnnotationOvalStart()
{
    this.addAnnotationOvalStart(null);
}

public final void addAnnotationOvalStart(Workable<Annotation> workable)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_OVAL) {
        return;
    }
    
    this.runIfAnnotationAllowed(new Runnable() {
        @Override
        public final void run() {
            AnnotationService annotationService = pdf.getAnnotationService();
            startShapeAnnotationCreation(annotationService, "Circle", workable);
        }
    });
}

public final void addAnnotationPolygonStart(int n)
{
    this.addAnnotationPolygonStart(n, null);
}

public final void addAnnotationPolygonStart(final int n, final Workable<Annotation> workable)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_POLYGON) {
        return;
    }
    
    this.runIfAnnotationAllowed(new Runnable() {
        @Override
        public final void run() {
            final AnnotationService annotationService = pdf.getAnnotationService();
            final PDFView thisView = PDFView.this;
            // Holds the polygon under construction, shared with the drag listener. It starts empty
            // and is filled in as points are added.
            final StateObject polygonAnnotationRef = new StateObject<>(null);
            thisView.getInteractionService()
                    .setDragListener(new PolygonDragListener(thisView, polygonAnnotationRef, annotationService, n, workable));
            thisView.post(new PolygonStartNotice(thisView));
        }
    });
}

public final void addAnnotationRectangleStart()
{
    this.addAnnotationRectangleStart(null);
}

public final void addAnnotationRectangleStart(Workable<Annotation> workable)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE) {
        return;
    }
    
    this.runIfAnnotationAllowed(new Runnable() {
        @Override
        public final void run() {
            AnnotationService annotationService = pdf.getAnnotationService();
            startShapeAnnotationCreation(annotationService, "Square", workable);
        }
    });
}

public final void addAnnotationStrikeOutForSelectedText()
{
    this.addAnnotationStrikeOutForSelectedText(null);
}

public final void addAnnotationStrikeOutForSelectedText(Workable<Annotation> workable)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT) {
        return;
    }
    
    this.runIfAnnotationAllowed(new AddStrikeOutTask(this, workable));
}

public final void addAnnotationStrikeOutStart()
{
    this.addAnnotationStrikeOutStart(false, null);
}

public final void addAnnotationStrikeOutStart(boolean lastOrder)
{
    this.addAnnotationStrikeOutStart(lastOrder, null);
}

public final void addAnnotationStrikeOutStart(boolean lastOrder, Workable<Annotation> workable)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT) {
        return;
    }
    
    this.textSelectionWorkStart(new Runnable() {
        @Override
        public final void run() {
            addAnnotationStrikeOutForSelectedText(workable);
        }
    }, lastOrder, true);
}

public final void addAnnotationStrikeOutStartContinuous()
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT) {
        return;
    }
    
    // Unlike the one-shot start, this passes true and false, and it does not forward a Workable.
    this.textSelectionWorkStart(new Runnable() {
        @Override
        public final void run() {
            addAnnotationStrikeOutForSelectedText();
        }
    }, true, false);
}

/**
 * No configuration flag is checked here. The cancel goes straight to the annotation service.
 */
public final void addAnnotationTextBoxEndCancel(FreeTextAnnotation freeTextAnnotation)
{
    this.pdf.getAnnotationService().addClosedFigureEndCancel(freeTextAnnotation);
}

/**
 * No configuration flag is checked here. The confirm goes straight to the annotation service.
 */
public final void addAnnotationTextBoxEndConfirm(FreeTextAnnotation freeTextAnnotation)
{
    this.pdf.getAnnotationService().addClosedFigureEndConfirm(freeTextAnnotation);
}

public final void addAnnotationTextBoxStart()
{
    this.addAnnotationTextBoxStart(null);
}

public final void addAnnotationTextBoxStart(Workable<Annotation> workable)
{
    if (!LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX) {
        return;
    }
    
    this.runIfAnnotationAllowed(new AddTextBoxStartTask(this, workable));
}

    public interface OnMediaPopupListener {
        void onFullScreenEnd(View currentPlayer);

        void onFullScreenStart(View currentPlayer);

        void onPDFFullScreen(File mediaFile);

        void onPDFHiddenWindow(File mediaFile);

        void onPDFPopUp(File mediaFile);

        void onPopdown(View currentPlayer);

        void onPopup(View currentPlayer);

        void onFullScreenFinish();
    }

    private boolean busy;

    private boolean initialized;

    private OnPDFOpenFailureListener openFailureListener;

    private boolean pendingLayout;

    private OnMediaPopupListener mediaPopupListener;

    private OverlayedViewStack overlayStack;

    private List<Annotation> annotationList;

    private View auxViewOne;

    private View auxViewTwo;

    private View topLayerView;

    ScrapService scrapService;

    /**
     * Places a typewriter annotation at a screen point by turning it into PDF coordinates and
     * drawing a fixed 10 by 10 box from there. In double page view the half that was tapped
     * becomes the active page first, so the annotation lands on the page under the finger.
     */
    public final void addAnnotationTypeWriter(float x, float y) {
        if (LibConfiguration.USE_ANNOTATION_TYPEWRITER && LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER && LibConfiguration.ENABLE_DIRECT_USER_INPUT) {
            final AnnotationService annotationService = this.pdf.getAnnotationService();
            final FreeTextTypeWriterAnnotation task = annotationService.addTypeWriterStart(getPage());
            if (task != null) {
                float ptx = this.renderedPdf.rsX2pdfX(x);
                float pty = this.renderedPdf.rsY2pdfY(y);
                if (this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                    // The tapped side is decided in PDF coordinates against half of the rendered
                    // width. With a width of 1200, ptx 800 counts as the right page.
                    boolean isLeft = ptx < this.renderedPdf.width() * 0.5f;
                    boolean oldLeft = this.pdf.isLeftInDoublePageView();
                    if (isLeft != oldLeft) {
                        // The raw screen x is passed here, not ptx. The annotation in progress is
                        // then moved to the newly active page.
                        checkAndActivateCurrentPageInDoublePageView(x);
                        annotationService.updateCreatingAnnotationPage(task, getPage());
                    }
                    if (!isLeft) {
                        // Right-page points are shifted to that page's own origin. With a width of
                        // 1200, ptx 800 becomes 200.
                        ptx -= this.renderedPdf.width() * 0.5f;
                    }
                }
                task.newDrawStart(ptx, pty, this.renderedPdf.getZoom());
                task.newDrawUpdate(ptx + 10.0f, pty + 10.0f, this.renderedPdf.getZoom());
                task.newDrawEnd(ptx + 10.0f, 10.0f + pty, this.renderedPdf.getZoom());
                annotationService.addClosedFigureEndConfirm(task);
                // The edit task is built off the UI thread and then handed back to the UI thread
                // through post().
                new Thread() {
                    @Override
                    public final void run() {
                        post(createAnnotationEditTask(annotationService, task, true));
                    }
                }.start();
            }
        }
    }

    /**
     * Clears every selection and the context menu, then arms a one-shot tap handler and asks the
     * user to tap. Start and move events are consumed, so the page does not scroll while it waits.
     */
    public final void addAnnotationTypeWriterStart() {
        if (LibConfiguration.USE_ANNOTATION_TYPEWRITER && LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER && LibConfiguration.ENABLE_DIRECT_USER_INPUT) {
            TextSelectionService textService = getTextSelectionService();
            if (textService.hasSelection()) {
                textService.clearSelection();
            }
            ImageSelectionService imageService = getImageSelectionService();
            if (imageService.isSelected()) {
                imageService.deselect();
            }
            AnnotationService annotationService = this.pdf.getAnnotationService();
            annotationService.deselect();
            deactivateContextMenu();
            // the next tap places the typewriter annotation
            getInteractionService().setDragListener(new InteractionDragListener() {
                @Override
                public final boolean onDragEnd(MotionEvent event) {
                    // The listener removes itself before placing the annotation, so each start
                    // places exactly one annotation.
                    getInteractionService().setDragListener(null);
                    addAnnotationTypeWriter(event.getX(), event.getY());
                    return true;
                }

                @Override
                public final boolean onDragMove(MotionEvent event) {
                    return true;
                }

                @Override
                public final boolean onDragStart(MotionEvent event) {
                    return true;
                }
            });
            post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(PDFView.this.getContext(), Message.TAP_THE_SCREEN, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public final void addAnnotationUnderlineForSelectedText() {
        addAnnotationUnderlineForSelectedText(null);
    }

    /**
     * Creation runs only if runIfAnnotationAllowed lets it. With no selection or no selected
     * rectangles it returns without creating anything or calling the handler. The handler may be
     * null.
     */
    public final void addAnnotationUnderlineForSelectedText(final Workable<Annotation> doActionAsyncTaskHandler) {
        if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) {
            runIfAnnotationAllowed(new Runnable() {
                @Override
                public final void run() {
                    AnnotationService annotationService = PDFView.this.pdf.getAnnotationService();
                    TextSelectionService textService = PDFView.this.getTextSelectionService();
                    if (!textService.hasSelection()) {
                        return;
                    }
                    List<RectF> contourList = textService.getSelectedTextRects();
                    if (contourList.isEmpty()) {
                        return;
                    }
                    Annotation annotation = annotationService.addUnderline(contourList);
                    if (doActionAsyncTaskHandler != null) {
                        doActionAsyncTaskHandler.work(annotation);
                    }
                }
            });
        }
    }

    public final void addAnnotationUnderlineStart() {
        addAnnotationUnderlineStart(false, null);
    }

    public final void addAnnotationUnderlineStart(boolean autoRepeatEnabled) {
        addAnnotationUnderlineStart(autoRepeatEnabled, null);
    }

    public final void addAnnotationUnderlineStart(boolean autoRepeatEnabled, final Workable<Annotation> doActionAsyncTaskHandler) {
        if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) {
            textSelectionWorkStart(new Runnable() {
                @Override
                public final void run() {
                    addAnnotationUnderlineForSelectedText(doActionAsyncTaskHandler);
                }
            }, autoRepeatEnabled, true);
        }
    }

    /**
     * Same as addAnnotationUnderlineStart(true) except for the last flag passed to
     * textSelectionWorkStart.
     */
    public final void addAnnotationUnderlineStartContinuous() {
        if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) {
            textSelectionWorkStart(new Runnable() {
                @Override
                public final void run() {
                    addAnnotationUnderlineForSelectedText();
                }
            }, true, false);
        }
    }

    public final void addBookmarkAtPage(int page) {
        getBookmarkService().addBookmarks(getContext(), page);
    }

    public final void addBookmarkAtPage(int page, String name) {
        getBookmarkService().addBookmarks(getContext(), page, name);
    }

    public final boolean addEmptyPageAfter(int page) {
        return this.pdf.getPageTransformService().addEmptyPageAfter(page);
    }

    /**
     * The rectangle is in PDF page coordinates, not screen pixels.
     */
    public final void addInstantView(View view, int page, RectF pageRectOnPdfCoordSystem) {
        this.overlayStack.addOverlayedView(view, new OverlayedViewInfo(page, pageRectOnPdfCoordSystem, null, null));
    }

    /**
     * Uses the page current at call time. The overlay keeps that page if the user turns pages
     * later.
     */
    public final void addInstantView(View view, RectF pageRectOnPdfCoordSystem) {
        this.overlayStack.addOverlayedView(view, new OverlayedViewInfo(getPage(), pageRectOnPdfCoordSystem, null, null));
    }

    /**
     * addFirst inserts the whole list at the front in its own order, otherwise it is appended.
     * Unlike the other adders this one has no configuration gate. Long-press commands go into
     * imageMenuCommands.
     */
    public final void addMenuCommandsForLongPress(List<MenuCommand> menuCommands, boolean addFirst) {
        this.imageMenuCommands.addAll(addFirst ? 0 : this.imageMenuCommands.size(), menuCommands);
    }

    /**
     * Selected-image commands are stored in contextMenuCommands.
     */
    public final void addMenuCommandsForSelectedImage(List<MenuCommand> menuCommands, boolean addFirst) {
        if (LibConfiguration.USE_IMAGESELECTION) {
            this.contextMenuCommands.addAll(addFirst ? 0 : this.contextMenuCommands.size(), menuCommands);
        }
    }

    /**
     * Selected-scrap commands are stored in menuCommands.
     */
    public final void addMenuCommandsForSelectedScrap(List<MenuCommand> menuCommands, boolean addFirst) {
        if (LibConfiguration.USE_SCRAP) {
            this.menuCommands.addAll(addFirst ? 0 : this.menuCommands.size(), menuCommands);
        }
    }

    public final void addMenuCommandsForSelectedText(List<MenuCommand> menuCommands, boolean addFirst) {
        if (LibConfiguration.USE_TEXTSELECTION) {
            this.menuCommandsForSelectedText.addAll(addFirst ? 0 : this.menuCommandsForSelectedText.size(), menuCommands);
        }
    }

    // only listeners from the library's own packages may access the document
    public final void addPDFListener(PDFListener pdfListener) {
        // The check is on the listener's package name, so any class under a package starting with
        // "udk.android." passes. Others get an Error rather than an Exception, which a catch
        // (Exception) will not intercept. A null listener fails here with a NullPointerException.
        if (pdfListener.getClass().getPackage().getName().startsWith("udk.android.")) {
            this.pdf.addListener(pdfListener);
            return;
        }
        throw new Error("NO PERMISSION FOR PDF ACCESSING");
    }

    public final void addScrapEndCancel() {
        this.scrapService.addScrapEndCancel();
    }

    public final void addScrapFreeManagedStart() {
        startScrapDrawing(DrawingScrap.DrawingType.Free);
    }

    public final void addScrapRighAngledManagedStart() {
        startScrapDrawing(DrawingScrap.DrawingType.RightAngled);
    }

    public final void addScrapStart(DrawingScrap.DrawingType type, Workable<Scrap> doActionAsyncTaskHandler) {
        if (LibConfiguration.USE_SCRAP) {
            this.scrapService.addScrapStart(type, doActionAsyncTaskHandler);
        }
    }

    public final void appendFullPageImageWithLock(int page, Bitmap image, Rect rect) throws PDFException {
        appendFullPageImageWithLock(page, image, rect, null);
    }

    /**
     * The WithLock variants pass false where the other variants pass true, and never re-render the
     * view themselves.
     */
    public final void appendFullPageImageWithLock(int page, Bitmap image, Rect rect, String id) throws PDFException {
        this.pdf.appendFullPageImage(image, rect, page, true, false, id);
    }

    public final void appendFullPageMonoColorImageWithLock(int page, Bitmap bitmap, Rect rect, int color1, int color2, int color3) throws PDFException {
        appendFullPageMonoColorImageWithLock(page, bitmap, rect, color1, color2, color3, null);
    }

    public final void appendFullPageMonoColorImageWithLock(int page, Bitmap bitmap, Rect rect, int color1, int color2, int color3, String id) throws PDFException {
        this.pdf.appendFullPageMonoColorImage(bitmap, rect, color1, color2, color3, page, false, id);
    }

    public final void appendImage(int page, Bitmap image, Rect rect, float transparency, String id, boolean pageTreeCacheInvalide) throws PDFException {
        this.pdf.appendImage(image, page, transparency, rect.left, rect.top, rect.right, rect.bottom, true, true, id);
        if (pageTreeCacheInvalide) {
            // This re-renders the current page at the current zoom, not the page argument. An
            // image appended to another page is not redrawn here.
            this.renderedPdf.swapRenderPage(getPage(), getZoom(), true);
        }
    }

    public final void appendImage(int pdfPageNumber, Bitmap bitmap, Rect bitmapRectInPdfPage, float alpha, boolean renderPageNeeded) throws PDFException {
        appendImage(pdfPageNumber, bitmap, bitmapRectInPdfPage, alpha, null, renderPageNeeded);
    }

    public final void appendImage(int page, Bitmap image, String id, boolean pageTreeCacheInvalide) throws PDFException {
        this.pdf.appendImage(image, page, true, true, id);
        if (pageTreeCacheInvalide) {
            this.renderedPdf.swapRenderPage(getPage(), getZoom(), true);
        }
    }

    public final void appendImage(int pdfPageNumber, Bitmap bitmap, boolean renderPageNeeded) throws PDFException {
        appendImage(pdfPageNumber, bitmap, null, renderPageNeeded);
    }

    public final void appendImageWithLock(int page, Bitmap image) throws PDFException {
        appendImageWithLock(page, image, null);
    }

    public final void appendImageWithLock(int page, Bitmap image, Rect rect, float transparency) throws PDFException {
        appendImageWithLock(page, image, rect, transparency, null);
    }

    public final void appendImageWithLock(int page, Bitmap image, Rect rect, float transparency, String id) throws PDFException {
        this.pdf.appendImage(image, page, transparency, rect.left, rect.top, rect.right, rect.bottom, true, false, id);
    }

    public final void appendImageWithLock(int page, Bitmap image, String id) throws PDFException {
        this.pdf.appendImage(image, page, true, false, id);
    }

    public final void appendMonoColorImage(int page, Bitmap image, int color1, int color2, int color3, Rect rect, float transparency, String id, boolean pageTreeCacheInvalide) throws PDFException {
        this.pdf.appendMonoColorImage(image, color1, color2, color3, page, transparency, rect.left, rect.top, rect.right, rect.bottom, true, id);
        if (pageTreeCacheInvalide) {
            this.renderedPdf.swapRenderPage(getPage(), getZoom(), true);
        }
    }

    public final void appendMonoColorImage(int pdfPageNumber, Bitmap bitmap, int red, int green, int blue, Rect bitmapRectInPdfPage, float alpha, boolean renderPageNeeded) throws PDFException {
        appendMonoColorImage(pdfPageNumber, bitmap, red, green, blue, bitmapRectInPdfPage, alpha, null, renderPageNeeded);
    }

    public final void appendMonoColorImage(int page, Bitmap image, int color1, int color2, int color3, String id, boolean pageTreeCacheInvalide) throws PDFException {
        this.pdf.appendMonoColorImage(image, color1, color2, color3, page, true, id);
        if (pageTreeCacheInvalide) {
            this.renderedPdf.swapRenderPage(getPage(), getZoom(), true);
        }
    }

    public final void appendMonoColorImage(int pdfPageNumber, Bitmap bitmap, int red, int green, int blue, boolean renderPageNeeded) throws PDFException {
        appendMonoColorImage(pdfPageNumber, bitmap, red, green, blue, null, renderPageNeeded);
    }

    public final void appendMonoColorImageWithLock(int page, Bitmap image, int color1, int color2, int color3) throws PDFException {
        appendMonoColorImageWithLock(page, image, color1, color2, color3, null);
    }

    public final void appendMonoColorImageWithLock(int page, Bitmap image, int color1, int color2, int color3, Rect rect, float transparency) throws PDFException {
        appendMonoColorImageWithLock(page, image, color1, color2, color3, rect, transparency, null);
    }

    public final void appendMonoColorImageWithLock(int page, Bitmap image, int color1, int color2, int color3, Rect rect, float transparency, String id) throws PDFException {
        this.pdf.appendMonoColorImage(image, color1, color2, color3, page, transparency, rect.left, rect.top, rect.right, rect.bottom, false, id);
    }

    public final void appendMonoColorImageWithLock(int page, Bitmap image, int color1, int color2, int color3, String id) throws PDFException {
        this.pdf.appendMonoColorImage(image, color1, color2, color3, page, false, id);
    }

    public final void asyncGetMultimediaList(Workable<PlayableMediaInfo[]> doActionAsyncTaskHandler) {
        this.mediaControlService.asyncGetMultimediaPlayList(doActionAsyncTaskHandler, true);
    }

    /**
     * Differs from asyncGetMultimediaList only in passing false for the second argument.
     */
    @Deprecated
    public final void asyncGetMultimediaPlayList(Workable<PlayableMediaInfo[]> doActionAsyncTaskHandler) {
        this.mediaControlService.asyncGetMultimediaPlayList(doActionAsyncTaskHandler, false);
    }

    final OnMediaPopupListener getMediaPopupListener() {
        return this.mediaPopupListener;
    }

    final void notifyZoomChanged(PDFViewEvent event) {
        if (this.listener != null) {
            this.listener.onZoomChanged(event);
        }
    }

    protected final void setBusy(boolean busy) {
        this.busy = busy;
    }

    final PlayingTextHighlightService getPlayingTextHighlightService() {
        return this.playingTextHighlightService;
    }

    final void notifySingleTapUp(PDFViewEvent event) {
        if (this.listener != null) {
            this.listener.onSingleTapUp(event);
        }
    }

    /**
     * Deactivating is always honoured, but activating is ignored while input is blocked.
     * Deactivation sets pendingLayout and then blocks the calling thread in 10 ms sleeps until
     * busy is cleared, so whoever sets busy must clear it or this never returns. Activating only
     * clears the flag and never waits.
     */
    final void setActive(boolean active) {
        if (!this.inputBlocked || !active) {
            boolean pending = !active;
            if (this.pendingLayout != pending) {
                this.pendingLayout = pending;
                // wait until the running work has finished
                while (this.pendingLayout && this.busy) {
                    ThreadUtil.sleepQuietly(10);
                }
            }
        }
    }

    /**
     * Switching mode first drops every text, image and annotation selection and the context menu,
     * so none of them carries over into a mode that cannot show them. The reflow and thumbnail
     * views are built lazily on first use. Does nothing if the mode is unchanged or view modes are
     * disabled.
     */
    public final void changeViewMode(ViewMode viewMode) {
        if (LibConfiguration.USE_VIEW_MODE && getViewMode() != viewMode) {
            TextSelectionService textService = getTextSelectionService();
            if (textService.hasSelection()) {
                textService.clearSelection();
            }
            ImageSelectionService imageService = getImageSelectionService();
            if (imageService.isSelected()) {
                imageService.deselect();
            }
            AnnotationService annotationService = this.pdf.getAnnotationService();
            if (annotationService.isSelected()) {
                annotationService.deselect();
            }
            deactivateContextMenu();
            if (viewMode == ViewMode.TEXTREFLOW && this.textReflowView == null) {
                if (this.textReflowView == null || indexOfChild(this.textReflowView) < 0) {
                    this.textReflowView = new ReflowViewImpl(this);
                    // The reflow view sits just above the PDF view in the child order.
                    this.textReflowView.setVisibility(View.GONE);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    if (this.innerView == null) {
                        addView(this.textReflowView, layoutParams);
                    } else {
                        addView(this.textReflowView, indexOfChild(this.innerView.asView()) + 1, layoutParams);
                    }
                }
            } else if (viewMode == ViewMode.THUMBNAIL && this.thumbnailView == null) {
                setupThumbnailView();
            }
            endLoading();
            boolean isPdfMode = viewMode == ViewMode.PDF;
            View pdfView = this.innerView.asView();
            if (pdfView != null) {
                pdfView.setVisibility(isPdfMode ? View.VISIBLE : View.GONE);
            }
            if (this.auxViewOne != null) {
                this.auxViewOne.setVisibility(isPdfMode ? View.VISIBLE : View.GONE);
            }
            if (this.auxViewTwo != null) {
                this.auxViewTwo.setVisibility(isPdfMode ? View.VISIBLE : View.GONE);
            }
            if (this.topLayerView != null) {
                this.topLayerView.setVisibility(isPdfMode ? View.VISIBLE : View.GONE);
            }
            boolean isTextReflowMode = viewMode == ViewMode.TEXTREFLOW;
            View textReflow = this.textReflowView;
            if (textReflow != null) {
                textReflow.setVisibility(isTextReflowMode ? View.VISIBLE : View.GONE);
            }
            boolean isThumbnailMode = viewMode == ViewMode.THUMBNAIL;
            if (this.thumbnailView != null) {
                this.thumbnailView.setVisibility(isThumbnailMode ? View.VISIBLE : View.GONE);
            }
            // Only PDF mode restarts loading and rendering. Reflow and thumbnail modes just end
            // the loading state.
            if (viewMode == ViewMode.PDF) {
                startLoading();
                this.renderedPdf.requestRendering();
            }
            applyViewMode();
            notifyViewUpdated();
        }
    }

    /**
     * In double page view, a tap on the half opposite the active page moves activation one page
     * over. Left to right, the left half holds the lower page. Right to left, it holds the higher
     * one. With right 1000 and width 800 the midpoint is 600, so x 700 with the left page active
     * and left-to-right reading goes to page + 1. A tap exactly on the midpoint changes nothing,
     * and invalid targets such as past the last page are ignored.
     */
    public final void checkAndActivateCurrentPageInDoublePageView(float x) {
        if (this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            int oldPage = this.pdf.getPage();
            boolean oldLeft = this.pdf.isLeftInDoublePageView();
            boolean isFirstOnLeft = !this.pdf.isBookReadDirectionR2L();
            int newPage = oldPage;
            if (oldLeft && x > this.renderedPdf.right() - this.renderedPdf.width() / 2) {
                newPage = isFirstOnLeft ? oldPage + 1 : oldPage - 1;
            } else if (!(oldLeft || !(x < this.renderedPdf.right() - this.renderedPdf.width() / 2))) {
                newPage = isFirstOnLeft ? oldPage - 1 : oldPage + 1;
            }
            if (newPage != oldPage && this.pdf.isValidPage(newPage)) {
                // The current fit mode is kept for the new page. When neither fit applies, the
                // current zoom and bounds are reused.
                if (this.pdf.isWidthFit()) {
                    updateWidthFitDirectly(newPage, null);
                } else if (this.pdf.isHeightFit()) {
                    updateHeightFitDirectly(newPage, null);
                } else {
                    updateDirectly(newPage, this.pdf.getZoom(), this.renderedPdf.getBounds());
                }
            }
        }
    }

    public final void clearAnnotationEnd() {
        getInteractionService().setDragListener(null);
    }

    /**
     * Eraser mode: every drag event, not just the end, clears the annotation under the finger. It
     * stays armed until clearAnnotationEnd() removes the listener.
     */
    public final void clearAnnotationStart() {
        final PDFView pdfView = this;
        getInteractionService().setDragListener(new InteractionDragListener() {
            @Override
            public final boolean onDragEnd(MotionEvent event) {
                pdfView.clearAnnotationAt(event.getX(), event.getY());
                return true;
            }

            @Override
            public final boolean onDragMove(MotionEvent event) {
                pdfView.clearAnnotationAt(event.getX(), event.getY());
                return true;
            }

            @Override
            public final boolean onDragStart(MotionEvent event) {
                pdfView.clearAnnotationAt(event.getX(), event.getY());
                return true;
            }
        });
    }

    /**
     * Only the current page's area selection is removed. It is deselected first when selected, so
     * the selection never points at a removed annotation.
     */
    public final void clearAreaSelection() {
        AnnotationService annotationService = getAnnotationService();
        int pn = getPage();
        AreaSelectionAnnotation reservedSelectionAnnot = annotationService.getAreaSelection(pn);
        if (reservedSelectionAnnot != null) {
            if (annotationService.getSelected() == reservedSelectionAnnot) {
                annotationService.deselect();
            }
            annotationService.removeAreaSelection(pn);
            this.renderedPdf.requestRendering();
        }
    }

    public final void clearFormFieldValues() {
        if (LibConfiguration.USE_FORM) {
            this.pdf.getFormService().clearFormFieldValues();
        }
    }

    public final void clearFormFieldValues(int startPage, int endPage) {
        if (LibConfiguration.USE_FORM) {
            this.pdf.getFormService().clearFormFieldValues(startPage, endPage);
        }
    }

    public final void clearPageTextHighlight() {
        this.pageHighlightService.clearPageTextHighlight();
    }

    /**
     * Order matters here. An unfinished freehand stroke that can still be undone is committed
     * before closing, and page state is saved. Selections and the web viewer are released, and the
     * app context is told of the close, all before pdf.close(). Returns false, doing nothing, if
     * no document is open.
     */
    public final boolean closePDF() {
        LibLog.infoClose(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.ClosePDF CALLED");
        if (this.pdf.isOpened()) {
            synchronized (this.annotationList) {
                this.annotationList.clear();
            }
            if (this.pageSlideService.isActivated()) {
                // Deactivating the page slide touches UI, so it is posted to the UI thread and may
                // run after close has returned.
                post(new Runnable() {
                    @Override
                    public final void run() {
                        pageSlideService.uiDeactivate(getContext());
                    }
                });
            }
            if (LibConfiguration.USE_ANNOTATION && LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
                InkAnnotation freeHandTask = this.pdf.getAnnotationService().getNowCreatingFreehand();
                if (freeHandTask != null && freeHandTask.canUndo()) {
                    addAnnotationFreehandEndConfirm(freeHandTask, null);
                }
            }
            treatBannerViewForPageClose();
            savePageState();
            AnnotationService annotationService = this.pdf.getAnnotationService();
            if (annotationService.isSelected()) {
                annotationService.deselect();
            }
            if (this.webViewerClientService.isActive()) {
                this.webViewerClientService.deactivate();
            }
            ReaderAppContext.getInstance().documentClose(this.pdf);
            this.pdf.close();
            LibLog.infoClose(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.ClosePDF DONE");
            return true;
        }
        LibLog.infoClose(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.ClosePDF CANCEL - BAD STATE");
        return false;
    }

    public final void columnFit() {
        if (LibConfiguration.USE_COLUMNFIT) {
            getTextSelectionService().columnFitNext();
        }
    }

    /**
     * When column fit is not active yet, both directions start it with a forward step.
     */
    public final void columnFitNext() {
        if (LibConfiguration.USE_COLUMNFIT) {
            if (isColumnFitActivated()) {
                getTextSelectionService().columnFitNext();
            } else {
                columnFit();
            }
        }
    }

    public final void columnFitPrev() {
        if (LibConfiguration.USE_COLUMNFIT) {
            if (isColumnFitActivated()) {
                getTextSelectionService().columnFitPrev();
            } else {
                columnFit();
            }
        }
    }

    public final boolean compactAs(String targetPdfPath) {
        return this.pdf.compactAs(targetPdfPath);
    }

	private DrawService drawService;

	private AnimationService animationService;

	private TextSelectionService textSelectionService;

	private ImageSelectionService imageSelectionService;

	/** BGM서비스 */
	private BGMControlService bgmControlService;

	private ImageBitmapFactory imageBitmapFactory;

	private PDFViewRenderListener renderListener;

	PDFViewContextMenuListener contextMenuListener;

	private RelativeLayout overlayLayout;

	private ImageView loadingImage;

	private ScrollbarView scrollbarView;

	boolean loading;

	private int mode;

	String extraInfo;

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

	final ZoomService getZoomService()
	{
		return this.zoomService;
	}

	final void notifyDoubleTapUp(PDFViewEvent event)
	{
		// The listener is read once into a local, so the null check and the call see the same
		// value.
		PDFViewListener listener = this.listener;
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

	final void notifyLongPress(PDFViewEvent event)
	{
		PDFViewListener listener = this.listener;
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

	private String instanceId;

	/** PageCurl (finger folding) */
	private PageCurlingService pageCurlingService;

	private MediaRecordingService mediaRecordingService;

	private float zoomScale;

	private int alpha;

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

	public final String getFormFieldTitleFromAnnotation(final int page, final String annotKey) {
		return pdf.getAnnotationService().getFormFieldTitleFromAnnotation(page, annotKey);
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
		return mediaControlService.currentPosition();
	}

	public final int getMediaDuration() {
		return mediaControlService.currentDuration();
	}

	public final int getMediaPage() {
		return mediaControlService.currentPage();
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
		return mediaControlService.currentMediaUri(null);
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

	public final RectF getTextBlockBoundsForAnntotaionQuizWordBlock(final int pageNum, final String annotKey, final float zoom) {
		if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
		// Returns null when annotation handles are disabled or when no text block is hit. The area
		// is returned scaled by zoom.
		RectF annotBounds = getAnnotationBounds(pageNum, annotKey, zoom);
		RectangleSelection hit = pdf.getHittedTextBlockBounds(pageNum, zoom, annotBounds, true);
		if (hit == null) return null;
		return hit.area(zoom);
	}

	@Deprecated
	public final RectF getTextColumnBoundsForAnntoationQuizWordBlock(final int pageNum, final String annotKey, final float zoom) {
		if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
		RectF annotBounds = getAnnotationBounds(pageNum, annotKey, zoom);
		RectangleSelection hit = pdf.getHittedTextColumnBounds(pageNum, zoom, annotBounds, true);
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
				(mediaControlService.mainPdfView() != null && mediaControlService.mainPdfView().hasQuiz()) ||
				(mediaControlService.secondaryPdfView() != null && mediaControlService.secondaryPdfView().hasQuiz()));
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
				(mediaControlService.mainPdfView() != null && mediaControlService.mainPdfView().hasQuiz(mediaControlService.mainPdfView().getPage()) ||
				(mediaControlService.secondaryPdfView() != null && mediaControlService.secondaryPdfView().hasQuiz(mediaControlService.secondaryPdfView().getPage()))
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
				(mediaControlService.mainPdfView() != null && mediaControlService.mainPdfView().hasQuizClicker(mediaControlService.mainPdfView().getPage()) ||
						(mediaControlService.secondaryPdfView() != null && mediaControlService.secondaryPdfView().hasQuizClicker(mediaControlService.secondaryPdfView().getPage()))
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

	public interface OnJavascriptAppMessageListener {
		public void onExternalMessage(String message);
		public void onInternalMessage(String message);
	}

	/**
	 * This flag is the repaint thread's loop condition and also the monitor that setDirtyRender
	 * synchronizes on.
	 */
	private Boolean dirtyRenderFlag;

	private CollaborationService collaborationService;

	private PDFViewFormListener formListener;

	private OnAnnotationTapListener annotationTapListener;

	private OnJavascriptAppMessageListener javascriptAppMessageListener;

	private Thread renderThread, dirtyRenderThread;

	boolean dialogShowing;

	private boolean attached;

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
		return mediaControlService.hasActiveMedia(null);
	}

	public final boolean isMediaActivatedAsPausing() {
		return mediaControlService.isPaused(null);
	}

	public final boolean isMediaActivatedAsPlaying() {
		return mediaControlService.isPlaying(null);
	}

	public final boolean isMediaActivatedWithVideo() {
		return mediaControlService.isVideoPlaying();
	}

	public final boolean isMediaListActivated() {
		return mediaControlService.hasPendingMultimedia();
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
		return this.restoreLastReadPage;
	}

	final void refreshMediaState() {
		setMediaControlVisible(this.mediaControlService.hasActiveMedia(null));
	}

	public final void lastPage() {
		this.page(this.pdf.getPageCount());
	}

	public final void lockForAppendImage() {
		setActive(false);
	}

	public final String lookupOriginDocumentIDInTrailer() {
		return this.pdf.lookupOriginalDocumentIDInTrailer();
	}

	protected final void refreshScrollLockState() {
		final InteractionService interactionService = getInteractionService();
		setScrollLockVisible(interactionService.getHScrollLock() || interactionService.getVScrollLock());
	}

	public final void mediaListStop() {
		mediaControlService.stopMediaAndScreens();
	}

	public final void mediaPause() {
		this.mediaControlService.pauseCurrentMedia();
	}

	public final void mediaResume() {
		this.mediaControlService.resumeCurrentMedia();
	}

	public final void mediaSeekTo(int position) {
		mediaControlService.seekTo(position);
	}

	public final void mediaStop() {
		mediaControlService.stopCurrentMedia();
	}

	public final void mediaStop(final boolean enforcing) {
		mediaControlService.stopMediaOnly(enforcing);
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
		boolean actsOnTapOnly = (e.current instanceof StickerAnnotation) || (e.current instanceof SignWidgetAnnotation) || (e.current instanceof ButtonWidgetAnnotation)
		|| (e.current instanceof LinkAnnotation) || (e.current instanceof MediaAnnotation) || (e.current instanceof FileAttachmentAnnotation);

		if (!(workedAsQuiz || actsOnTapOnly)) {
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

    public interface OnPageChangeInBackgroundListener {
        public void onPageChangeInBackground(int backgroundPage);
    }

    private Runnable memoryLackCallback;

    private PDFView.OnPDFReadyListener onPDFReadyListener;

    private PDFView.OnPageChangeInBackgroundListener pageChangeInBackgroundListener;

    private OverlayedViewStack secondaryOverlayStack;

    public final boolean onCheckIsTextEditor() {
        return keyInputService.onCheckIsTextEditor();
    }

    public final void onClose(PDFEvent v) {
        mediaControlService.stopAudioPlayback();
        mediaControlService.stopVideoPlayback();
        mediaControlService.stopSoundPlayback();
        mediaControlService.stopAnimationPlayback();
        // Stopping is requested first, then this blocks for up to 2000 ms, polling every 100 ms
        // (about 20 checks), until all playback reports stopped.
        long now = System.currentTimeMillis();
        // Wait up to two seconds for media playback to finish stopping.
        while((mediaControlService.isAudioPlaying(null) || mediaControlService.isVideoPlaying() || mediaControlService.isSoundPlaying() || mediaControlService.isAnimationPlaying())
                && System.currentTimeMillis() - now < 2000L) {
            ThreadUtil.sleepQuietly(100L);
        }

        // The view is marked closed only after the wait, whether or not playback actually stopped.
        viewState.setOpened(false);
        viewState.setOpenCompleteDone(false);
    }

    public final void onColumnFitActivated(TextSelectionEvent v) {
        refreshColumnFit();
        PDFViewEvent event = new PDFViewEvent();
        event.page = getPage();
        event.zoom = getZoom();
        if(listener != null) {
            listener.onColumnFitActivated(event);
        }
    }

    public final void onColumnFitDeactivated(TextSelectionEvent v) {
        refreshColumnFit();
        PDFViewEvent event = new PDFViewEvent();
        event.page = getPage();
        event.zoom = getZoom();
        if(listener != null) {
            listener.onColumnFitDeactivated(event);
        }
    }

    public final void onColumnFitTargetChanged(TextSelectionEvent v) {
    }

    public final InputConnection onCreateInputConnection(EditorInfo editorinfo) {
        return keyInputService.onCreateInputConnection(editorinfo);
    }

    protected final void onDetachedFromWindow() {
        viewState.setAttached(false);
        attached = true;
        super.onDetachedFromWindow();
        // dispose runs after super.onDetachedFromWindow.
        dispose();
    }

    public final void onFieldValueUpdated(FormEvent formevent) {
        if(formevent.current != null && formListener != null) {
            PDFViewFormEvent pdfvieweformevent = new PDFViewFormEvent();
            pdfvieweformevent.formFieldType = formevent.current.getTypeName();
            pdfvieweformevent.formFieldTitle = formevent.current.getTitle();

            if(formListener != null) {
                formListener.onFormFieldValueUpdated(pdfvieweformevent);
            }
        }
    }

    public final void onFrameRendered(RenderEvent event) {
        if(pdf.isEdupdf()) {
            auxViewOne.postInvalidate();
            auxViewTwo.postInvalidate();
        }
        if(LibConfiguration.USE_TOP_LAYER_ANNOTATION) {
            topLayerView.postInvalidate();
        }

        if(scrollbarView != null) {
            scrollbarView.onFrameRendered();
        }

        // frameRenderedOnce is set only here, so the open-completed handling runs once per view
        // instance.
        final boolean triggerOpenCompletedEvent = !frameRenderedOnce;
        if(triggerOpenCompletedEvent) {
            frameRenderedOnce = true;

            final PDFViewEvent openCompletedEvent = new PDFViewEvent();
            openCompletedEvent.page = event.page;
            openCompletedEvent.zoom = event.zoom;
            getAnimationService().startAlignMoveImadiately();
            setLinkVisible(false);
            startLinkLookup();
            deactivateContextMenu();
            // When a pending action is queued, the first frame runs it and reports onSavedAs
            // instead of onOpenCompleted. In that case openCompleteDone is not set.
            if(pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
                if(listener != null) {
                    listener.onSavedAs(openCompletedEvent);
                }
            } else {
                if(LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION) {
                    final AnnotationService annotationService = getAnnotationService();
                    annotationService.lookupAnnotationsWithCheck(event.page, false);
                    // In double page view, the partner page's annotations are looked up too, but
                    // only if that page number is valid.
                    if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                        final int otherPage = pdf.getOtherPageInDoublePageView(event.page);
                        if(pdf.isValidPage(otherPage)) {
                            annotationService.lookupAnnotationsWithCheck(otherPage, false);
                        }
                    }
                    notifyPageVisibility(0, event.page);
                }

                treatBannerViewForPageOpen();
                LibLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check open listener");
                if(listener != null) {
                    LibLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check callback start for open listener");
                    listener.onOpenCompleted(openCompletedEvent);
                    LibLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check callback done for open listener");
                }
                viewState.setOpenCompleteDone(true);
                if(LibConfiguration.PRELOAD_OUTLINES_AFTER_OPEN) {
                    (new Thread() {
                        public final void run() {
                            ThreadUtil.sleepQuietly(100L);
                            outlineGetKidObjects(null);
                        }

                    }).start();
                }
            }
        }

        // Page change work runs on its own thread, so it may finish after this method returns.
        if(event.pageChanged) {
            final PageChangedTask pageTask = new PageChangedTask(this, triggerOpenCompletedEvent, event);
            (new Thread(pageTask)).start();
        }

        // Zoom is not reported on the first frame because the open-completed event already carries
        // it.
        if(event.zoomChanged && !triggerOpenCompletedEvent) {
            final Runnable zoomTask = new  Runnable() {
                public void run() {
                    PDFViewEvent zoomEvent = new PDFViewEvent();
                    zoomEvent.page = event.page;
                    zoomEvent.zoom = event.zoom;
                    getAnimationService().startAlignMove();
                    notifyZoomChanged(zoomEvent);
                }

            };
            (new Thread(((Runnable) (zoomTask)))).start();
        }

        if(event.rendermode == 1) {
            if(pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 1) {
                boolean oldIsTop = isRendering;
                boolean oldIsBottom = isTouching;
                // isRendering holds whether the rendered page is at its top, and isTouching
                // whether it is at its bottom.
                isRendering = renderedPdf.isPageTop();
                isTouching = renderedPdf.isPageBottom();
                // In ebook mode, top and bottom only count when the rendered page is larger than
                // the surface in at least one dimension.
                if(LibConfiguration.USE_EBOOK_MODE) {
                    boolean widthIsOverflow = renderedPdf.width() > renderedSurface.width;
                    boolean heightIsOverflow = renderedPdf.height() > renderedSurface.height;
                    isRendering = isRendering && (widthIsOverflow || heightIsOverflow);
                    isTouching = isTouching && (widthIsOverflow || heightIsOverflow);
                }
                // Navigation visibility is refreshed only when the page changed or either edge
                // flag flipped.
                boolean changed = event.pageChanged || oldIsTop != isRendering || oldIsBottom != isTouching;
                if(changed) {
                    refreshNavVisibility();
                }
            }

            if(overlayStack.hasVisibleOverlay()) {
                overlayStack.relayout();
            }
            if(secondaryOverlayStack != null && secondaryOverlayStack.hasVisibleOverlay()) {
                secondaryOverlayStack.relayout();
            }
        } else if(event.rendermode == 2) {
            if(event.tempBounds != null) {
                if(overlayStack.hasVisibleOverlay()) {
                    overlayStack.relayoutTo(event.tempBounds);
                }
                if(secondaryOverlayStack != null && secondaryOverlayStack.hasVisibleOverlay()) {
                    secondaryOverlayStack.relayoutTo(event.tempBounds);
                }
            }

            // zoomScale keeps the in-progress zoom factor of this frame.
            zoomScale = event.zooming;
        }
    }

    /**
     * Image, text and annotation selections exclude each other. Selecting an image clears the
     * other two.
     */
    public final void onImageSelectionChanged(ImageSelectionEvent event) {
        if(event.current != null) {
            final TextSelectionService textSelectionService = getTextSelectionService();
            if(textSelectionService.isActivated()) {
                textSelectionService.deactivate();
            }
            final AnnotationService annotationService = pdf.getAnnotationService();
            if(annotationService.isSelected()) {
                annotationService.deselect();
            }
            showAnnotationContextMenu(true);
        } else {
            deactivateContextMenu();
        }
        renderedPdf.requestRendering();
    }

    public final boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        if(LibConfiguration.ENABLE_DIRECT_USER_INPUT && keyInputService != null) {
            // The key is forwarded to the key input service and still passed to super, so both
            // handle it.
            keyInputService.processKeyDownEvent(keyCode, keyevent);
        }
        return super.onKeyDown(keyCode, keyevent);
    }

    public final boolean onKeyPreIme(int keyCode, KeyEvent keyevent) {
        // Back clears any annotation selection before the IME sees the key.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            deselectAnnotation();
        }

        return super.onKeyPreIme(keyCode, keyevent);
    }

    public final boolean onKeyUp(int keyCode, KeyEvent keyevent) {
        if(LibConfiguration.ENABLE_DIRECT_USER_INPUT && keyInputService != null) {
            keyInputService.processKeyUpEvent(keyCode, keyevent);
        }
        return super.onKeyUp(keyCode, keyevent);
    }

    public final void onMemoryLack(PDFEvent pdfevent) {
        if(memoryLackCallback != null) {
            memoryLackCallback.run();
        }

        final int memoryLackCount = pdf.getMemoryLackCount();
        // From the third reported memory shortage onward, caching is reduced. These are static
        // LibConfiguration fields, so the change applies process-wide and is never undone here.
        final boolean isMemoryPhobia = (memoryLackCount >= 3);
        if(isMemoryPhobia) {
            LibConfiguration.DONT_MEMORY_CACHE_BAGIC_IN_ZOOM = true;
            LibConfiguration.CACHING_CURRENT_BASIC_ONLY = true;
            LibConfiguration.PREPARE_LAST_ZOOMED_SCREENSHOT = false;
            LibConfiguration.TRY_FIND_CACHED_TILE = false;
        }
    }

    public final void onNeedLoadingEnd() {
        endLoading();
    }

    public final void onNeedLoadingStart() {
        startLoading();
    }

    public final void onNoSelectableTextInPage(TextSelectionEvent v) {
        // post shows the toast on the UI thread, whatever thread reports this.
        post(new Runnable() {
            public final void run() {
                Toast.makeText(getContext(), Message.NO_SELECTABLE_TEXT, Toast.LENGTH_SHORT).show();
            }

        });
    }

    public final void onOpen(PDFEvent v) {
        viewState.setOpened(true);
        if(webViewerClientService.hasPendingWork()) {
            webViewerClientService.runPendingWork();
        }

        if(LibConfiguration.SUPPORT_BGM) {
            bgmControlService.play();
        }
    }

    public final void onPDFReady(PDFEvent v) {
        LibLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.check ready listener");
        if(onPDFReadyListener != null) {
            LibLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.callback start for ready listener");
            onPDFReadyListener.onPDFReady();
            LibLog.infoOpen(getInstanceId(), getUnsafeUidForOpenTime(), "VIEWER.callback done for ready listener");
        }
    }

    public final void onPageAdded(PageTransformEvent pagetransformevent) {
        // The current page is read before render data is cleared, so the fit is restored to the
        // same page.
        final int currentPage = getPage();
        renderedPdf.forceClearAllRenderData(true);
        renderedPdf.invalidateBasicZoom();
        if(LibConfiguration.USE_ANNOTATION || LibConfiguration.USE_FORM) {
            pdf.getAnnotationService().clearCachedAnnotations(true);
        }

        updateFitDirectly(currentPage, null);
        // If the page was inserted right after the current one, the view moves onto it. For
        // example, on page 4 with a page added as 5, it goes to 5.
        if((currentPage + 1) == pagetransformevent.page) {
            nextPage();
        }
    }

    public final void onPageContentsInvalidated(PageTransformEvent pagetransformevent) {
        renderedPdf.swapRenderPage(pagetransformevent.page, getZoom(), true);
    }

    public final void onPageRemoved(PageTransformEvent pagetransformevent) {
        renderedPdf.forceClearAllRenderData(true);
        renderedPdf.invalidateBasicZoom();
        // With forms enabled, the AcroForm is reloaded. Otherwise, only cached annotations are
        // cleared.
        if(LibConfiguration.USE_FORM) {
            pdf.getFormService().reloadAcroForm(false);
        } else if(LibConfiguration.USE_ANNOTATION) {
            pdf.getAnnotationService().clearCachedAnnotations(false);
        }

        final int currentPage = getPage();
        int targetPage = currentPage;
        // When the current page itself is removed, the view goes to the previous page if that is
        // valid, otherwise to the next. For example, removing page 7 while on it goes to 6, or to
        // 8 if 6 is invalid.
        if(pagetransformevent.page == currentPage) {
            if(pdf.isValidPage(pagetransformevent.page - 1)) {
                targetPage = pagetransformevent.page - 1;
            } else {
                targetPage = pagetransformevent.page + 1;
            }
        }
        updateFitDirectly(targetPage, null);
    }

    public final void onPageTransformed(PageTransformEvent pagetransformevent) {
        renderedPdf.forceClearAllRenderData(true);
        renderedPdf.invalidateBasicZoom();
        if(LibConfiguration.USE_ANNOTATION || LibConfiguration.USE_FORM) {
            pdf.getAnnotationService().clearCachedAnnotations(true);
        }
        // The page is updated at the current page and zoom before refitting, because all render
        // data was just discarded.
        pdf.updatePage(getPage(), getZoom());
        zoomToFit();
    }

    public final void onPredrawnAnnotationBitmapInvalidated(AnnotationEvent annotationevent) {
        if(annotationevent.current != null) {
            annotationevent.current.setPredrawnBitmapInvalidated(true);
        }
        if(annotationevent.currents != null) {
            for(Annotation annotation : annotationevent.currents) {
                annotation.setPredrawnBitmapInvalidated(true);
            }
        }
        onAnnotationAppearenceChanged(annotationevent);
    }

    public final void onSelectedAnnotationChanged(AnnotationEvent event) {
        final Annotation current = event.current;
        final Annotation prev = event.prev;
        // Nothing to do when there is neither a new selection nor a previous one.
        if(current == null && prev == null) {
            return;
        }
        if(current == null) {
            triggerContinuousRendering();
            deactivateContextMenu();
        }

        // Despite its name, this flag only checks that the previous selection was a
        // FreeTextAnnotation while direct user input is enabled.
        boolean isTextWidgetAnnotationDirectInput = prev != null && LibConfiguration.ENABLE_DIRECT_USER_INPUT && prev instanceof FreeTextAnnotation;
        boolean isTextWidgetAnnotation = current != null && LibConfiguration.ENABLE_DIRECT_USER_INPUT && current instanceof TextWidgetAnnotation
                && !((TextWidgetAnnotation) current).getField().isReadOnly();

        Runnable callbackAfterDeselect = null;
        if(isTextWidgetAnnotationDirectInput) {
            // The edited text is saved only when the previous annotation is still the key input
            // consumer. Otherwise nothing is written back.
            if(prev != keyInputService.getConsumer()) {
                callbackAfterDeselect = null;
            } else {
                callbackAfterDeselect = new  Runnable() {
                    public void run() {
                        try {
                            if(prev instanceof TextWidgetAnnotation) {
                                TextWidgetAnnotation prevTextWidgetAnnotation = (TextWidgetAnnotation)prev;
                                pdf.getFormService().update(prevTextWidgetAnnotation);
                            } else if(prev instanceof FreeTextAnnotation) {
                                final FreeTextAnnotation prevFreeTextAnnotation = (FreeTextAnnotation)prev;
                                String toSave = prevFreeTextAnnotation.getContents();

                                // Contents starting with the debug prefix go to the debug service
                                // with the prefix removed. They are then still saved like any
                                // other contents.
                                if(LibConfiguration.DEBUGCONSOLE
                                        && toSave != null && toSave.startsWith("ezpdfview.debugcommand: \n") ) {
                                    PDFViewDebugService pDFViewDebugService = new PDFViewDebugService(PDFView.this, renderedPdf);
                                    pDFViewDebugService.acceptDebugCommand(toSave.replace("ezpdfview.debugcommand: \n", ""));
                                }

                                final boolean isEmpty = AssignChecker.isEmpty(toSave);
                                final boolean isTypeWriterPrev = prev instanceof FreeTextTypeWriterAnnotation;
                                // An empty typewriter annotation is removed instead of being saved
                                // with empty contents, but only when
                                // INSTANT_DELETE_EMPTY_TYPEWRITER is set.
                                if(isEmpty && LibConfiguration.INSTANT_DELETE_EMPTY_TYPEWRITER && isTypeWriterPrev) {
                                    pdf.getAnnotationService().removeAnnotation(prev);
                                } else {
                                    pdf.getAnnotationService().updateAnnotationContents(prev, toSave, true, true);
                                }
                            }
                            getAnimationService().startAlignMoveImadiately();
                        } catch(Exception e) {
                            LogUtil.e("handled error - prev input", e);
                        }
                    }
                };
            }
            // The second argument is true when the new selection will not start its own direct
            // input.
            keyInputService.clearFinalize(callbackAfterDeselect, !isTextWidgetAnnotation);
            triggerContinuousRendering();
        }

        if(current != null) {
            final TextSelectionService textSelectionService = getTextSelectionService();
            if(textSelectionService.isActivated()) {
                textSelectionService.deactivate();
            }

            final ImageSelectionService imageSelectionService = getImageSelectionService();
            if(imageSelectionService.isSelected()) {
                imageSelectionService.deselect();
            }
            showAnnotationContextMenu(false);
        }

        boolean forcesOnSelectDirectImmediateForAnnotationSelecting = false;
        if(current != null && current instanceof FreeTextAnnotation) {
            final FreeTextAnnotation cur = (FreeTextAnnotation)current;
            // && short-circuits, so tempForceProhibitBitmapLookupTimePredraw is called only when
            // the first two checks pass. Reordering these terms changes when it runs.
            forcesOnSelectDirectImmediateForAnnotationSelecting = cur.isForceDirectImmediateDrawOnSelected() && cur.isBitmapLookupTimePredraw() && cur.tempForceProhibitBitmapLookupTimePredraw();
        }

        if(isTextWidgetAnnotation) {
            // Direct input is started later on the UI thread, after this change has finished.
            post(new DirectInputStarter(this, current));
        }

        if(prev != null) {
            try {
                pdf.getActionService().onBlur(prev);

                // Here too, tempRestoreBitmapLookupTimePredraw is reached only after the two
                // preceding checks pass.
                if(prev != null && prev.isForceDirectImmediateDrawOnSelected() && !prev.isBitmapLookupTimePredraw() && prev.tempRestoreBitmapLookupTimePredraw()) {
                    forcesOnSelectDirectImmediateForAnnotationSelecting = true;
                }

                if(LibConfiguration.ENABLE_FORMFIELD_TAP_ACTION && prev instanceof FormFieldWidget && !((FormFieldWidget) prev).getField().isReadOnly() && formListener != null) {
                    final FormFieldWidget formFieldWidget = (FormFieldWidget)prev;
                    FormField formField = formFieldWidget.getField();

                    PDFViewFormEvent formEvent = new PDFViewFormEvent();
                    formEvent.formFieldType = formField.getTypeName();
                    formEvent.formFieldTitle = formField.getTitle();
                    formEvent.annotationIndexInFormField = formFieldWidget.getIndexInField();
                    formEvent.motionEvent = null;

                    if(formListener != null) {
                        formListener.onFormFieldBlured(formEvent);
                    }
                }
            } catch(Exception e) {
                LogUtil.e("handled error - prev", e);
            }
        }

        // A full page swap replaces the lighter redraw request when either annotation's predraw
        // mode was just toggled.
        if(forcesOnSelectDirectImmediateForAnnotationSelecting) {
            renderedPdf.swapRenderPage(getPage(), getZoom(), false);
        } else {
            renderedPdf.requestRendering();
        }

        // A swap happens only when the previous selection was a FreeTextAnnotation and the new one
        // does not take direct text input.
        boolean needSwap = isTextWidgetAnnotationDirectInput && !isTextWidgetAnnotation;
        if(needSwap) {
            if(renderedPdf.isEbookMode()) {
                final RectF bounds = renderedPdf.getBounds();
                // Centres the page horizontally, but the top is half the surface height minus the
                // full page height. For example, a 1080x1920 surface and 800x600 bounds give left
                // 540 - 400 = 140 and top 960 - 600 = 360.
                bounds.offsetTo((renderedSurface.width / 2) - bounds.width() / 2.0F, (renderedSurface.height / 2) - bounds.height());
                updateDirectly(getPage(), getZoom(), bounds);
            } else {
                getAnimationService().startAlignMoveImadiately();
            }
        }
    }

    public final boolean onSelectedAnnotationChanging(AnnotationEvent v) {
        return false;
    }

    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtil.d("## ON SIZE CHANGED");
        super.onSizeChanged(w, h, oldw, oldh);
        invalidateViewForSizeChanged(w, h);
    }

    public final void onStatusChanged(PDFEvent v) {
        // Only page events are handled. dialogShowing, set in onStatusChanging, is reset here.
        if(!v.pageEvented) {
            return;
        }
        dialogShowing = false;

        // Before the first frame, page visibility is not reported here. The first frame reports it
        // itself from page 0.
        if(frameRenderedOnce) {
            if(LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION) {
                notifyPageVisibility(v.prevPage, v.page);
                mediaControlService.onPageChanged(v.prevPage, v.page);
            }

            // Without a valid surface, the page change is reported to the background listener.
            if(!innerView.isValidSurface() && pageChangeInBackgroundListener != null) {
                pageChangeInBackgroundListener.onPageChangeInBackground(v.page);
            }
        }
    }

    public final void onStatusChanging(PDFEvent v) {
        if(!v.pageEvented) {
            return;
        }

        treatAllOverlayForPageChanging(v.page);
        final int prevPage = getPage();
        // dialogShowing is set unless double page viewing is on and the new page is the current
        // page's partner, that is, the same spread.
        if(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() || pdf.getOtherPageInDoublePageView(v.page) != prevPage) {
            dialogShowing = true;
        }
        if(isEdupdf() && dialogShowing) {
            if(auxViewOne != null) {
                auxViewOne.postInvalidate();
            }
            if(auxViewTwo != null) {
                auxViewTwo.postInvalidate();
            }
        }
        if(LibConfiguration.USE_TOP_LAYER_ANNOTATION && dialogShowing && topLayerView != null) {
            topLayerView.postInvalidate();
        }

        if(LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION) {
            final int newPage = v.page;
            // The previous page is always closed, but it is only made invisible when the new page
            // is outside the current spread.
            pdf.getActionService().onPageClosed(prevPage);
            if(pdf.isEdupdf()) {
                refreshPageStickers(prevPage, 1);
            }
            if(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() || pdf.getOtherPageInDoublePageView(newPage) != prevPage) {
                pdf.getActionService().onPageInvisibled(prevPage);
                if(pdf.isEdupdf()) {
                    refreshPageStickers(prevPage, 2);
                }
                // In double page view, the partner of the previous page is made invisible as well,
                // if valid.
                if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                    final int otherPage = pdf.getOtherPageInDoublePageView(prevPage);
                    if(pdf.isValidPage(otherPage)) {
                        pdf.getActionService().onPageInvisibled(otherPage);
                        if(pdf.isEdupdf()) {
                            refreshPageStickers(prevPage, 2);
                        }
                    }
                }
            }
        }
        deactivateContextMenu();
    }

    public final void onTextSearchDisposed(TextSearchEvent v) {
        renderedPdf.requestRendering();
    }

    public final void onTextSearchFinished(TextSearchEvent v) {
        renderedPdf.requestRendering();
    }

    public final void onTextSearchStarted(TextSearchEvent v) {
    }

    public final void onTextSearchedInPage(TextSearchEvent textsearchevent) {
        // Only a hit on the current page needs a redraw.
        if(textsearchevent.page == getPage()) {
            renderedPdf.requestRendering();
        }
    }

    public final void onTextSelectionActivated(TextSelectionEvent textselectionevent) {
        final AnnotationService annotationService = pdf.getAnnotationService();
        annotationService.deselect();

        final ImageSelectionService imageSelectionService = getImageSelectionService();
        imageSelectionService.deselect();
        showAnnotationContextMenu(true);
    }

    @Override
    public final void onTextSelectionDeactivated(TextSelectionEvent v) {
        // This event can arrive after the view has been disposed, when renderedPdf may no longer
        // be usable.
        if(isDisposed()) {
            return;
        }
        renderedPdf.requestRendering();
        deactivateContextMenu();
    }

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

	private boolean opening;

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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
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

			if (currPdfView.mediaControlService.secondaryPdfView() != null) {
				currPdfView.mediaControlService.secondaryPdfView()
					.openPageQuizKnowledgeTap(currPdfView.mediaControlService.secondaryPdfView().getPage());
			}

			if (currPdfView.mediaControlService.mainPdfView() == null) {
				return;
			}

			PDFView nextView = currPdfView.mediaControlService.mainPdfView();
			currPageNumber = currPdfView.mediaControlService.mainPdfView().getPage();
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

			if (currPdfView.mediaControlService.secondaryPdfView() != null) {
				currPdfView.mediaControlService.secondaryPdfView().quizMarkGrade();
			}

			if (currPdfView.mediaControlService.mainPdfView() == null) {
				return;
			}

			currPdfView = currPdfView.mediaControlService.mainPdfView();
		}
	}

	private View dirtyRenderOverlay;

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

	public static interface MediaPlayStateListener {
		public void onActivate(boolean hideContinueOption);

		public void onDeactivate();

		public void onPlayStateChanged();

		public void onStop(Uri media);

		public void onUpdate(Uri media, int position, int duration);

		public void onCompleted(Uri media);

		public void onError(Uri media);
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
			if (pdfView.mediaControlService.mainPdfView() != null)
				pdfView.mediaControlService.mainPdfView().quizResetGrade(pdfView.mediaControlService.mainPdfView().getPage());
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
			if (pdfView.mediaControlService.mainPdfView() != null)
				pdfView.mediaControlService.mainPdfView().quizMarkGrade(pdfView.mediaControlService.mainPdfView().getPage());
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
			if (pdfView.mediaControlService.mainPdfView() != null)
				pdfView.mediaControlService.mainPdfView().quizUnmarkGrade();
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
			if (pdfView.mediaControlService.mainPdfView() != null)
				pdfView.mediaControlService.mainPdfView().resetPageQuizKnowledgeTap(pdfView.mediaControlService.mainPdfView().getPage());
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
		this.mediaControlService.setMediaPlayStateListener(mediaPlayStateListener);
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

    public enum SmartNavDirection {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    public interface OnPDFOpenFailureListener {
        void onPDFOpenFailure(String reason);
    }

    public interface OnViewPageChangeListener {
        void onViewPageChange(int pageIndex);
    }

    public interface OnPDFReadyListener {
        void onPDFReady();
    }

    OnViewPageChangeListener viewPageChangeListener;

    private PDFViewReopenListener reopenListener;

    public final void setOnJavascriptAppMessageListener(OnJavascriptAppMessageListener l) {
        javascriptAppMessageListener = l;
    }

    public final void setOnMediaPopupListener(OnMediaPopupListener l) {
        mediaPopupListener = l;
    }

    public final void setOnMemoryLack(Runnable runnable) {
        memoryLackCallback = runnable;
    }

    public final void setOnPDFOpenFailureListener(OnPDFOpenFailureListener l) {
        openFailureListener = l;
    }

    public final void setOnPDFReadyListener(OnPDFReadyListener l) {
        onPDFReadyListener = l;
    }

    public final void setOnPageChangeInBackgroundListener(OnPageChangeInBackgroundListener l) {
        pageChangeInBackgroundListener = l;
    }

    public final void setOnPreTapListener(OnPreTapListener listener) {
        this.preTapListener = listener;
    }

    public final void setOnViewPageChangeListener(OnViewPageChangeListener l) {
        viewPageChangeListener = l;
    }

    public final void setPDFCloseListener(OnPDFCloseListener l) {
        pdfCloseListener = l;
    }

    public final void setPDFViewContextMenuListener(PDFViewContextMenuListener l) {
        // When context menu listening is disabled, the listener is silently dropped and the field
        // keeps its previous value.
        if (!LibConfiguration.USE_CONTEXTMENU_LISTENER) {
            return;
        }

        this.contextMenuListener = l;
    }

    public final void setPDFViewFormListener(PDFViewFormListener formListener) {
        // When forms are disabled, the listener is silently dropped.
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        this.formListener = formListener;
    }

    public final void setPDFViewListener(PDFViewListener listener) {
        this.listener = listener;
    }

    public final void setPDFViewListenerEx(PDFViewListenerEx listener) {
        this.pdfViewListenerEx = listener;
    }

    public final void setPDFViewRenderListener(PDFViewRenderListener renderListener) {
        this.renderListener = renderListener;
    }

    public final void setPDFViewReopenListener(PDFViewReopenListener reopenListener) {
        this.reopenListener = reopenListener;
    }

    public final void setPackagedPDFDocumentListener(PDF.PackagedPDFDocumentListener packagedPDFDocumentListener) {
        pdf.setPackagedPDFDocumentListener(packagedPDFDocumentListener);
    }

    public final void setPageCropBox(int pageIndex, int boxType, double[] box) {
        pdf.getPageTransformService().setPageCropBox(pageIndex, boxType, box);
    }

    public final void setPaperColor(int color) {
        pdf.setPaperColor(color);
        // Cached render data was drawn with the old paper color, so it is cleared to force a
        // redraw.
        renderedPdf.forceClearAllRenderData(true);
    }

    public final void setProhibitedPages(ProhibitedPages prohibitedPages) {
        pdf.setProhibitedPages(prohibitedPages);
    }

    public final void setQuizClickerListener(QuizClickerListener l) {
        quizClickerListener = l;
    }

    public final void setRenderDefinition(int alpha) {
        // These are static settings, so every view using LibConfiguration gets white render
        // definition channels.
        LibConfiguration.RENDER_DEFINITION_R = 0xFF;
        LibConfiguration.RENDER_DEFINITION_G = 0xFF;
        LibConfiguration.RENDER_DEFINITION_B = 0xFF;

        // clamp to the 0..255 range
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 0xff) {
            alpha = 0xff;
        }

        this.alpha = alpha;

        // A re-render is requested so the new alpha takes effect.
        renderedPdf.requestRendering();
    }

    public final void setReservedZoom(float reservedZoom) {
        renderedPdf.setReservedZoom(reservedZoom);
    }

    public final void setStrikeOutAnnotationDrawingColor(int color) {
        // This sets a static color shared by all views. It is ignored unless both annotation
        // handling and strikeout creation are enabled.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        if (!LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT) return;

        LibConfiguration.ANNOTATION_COLOR_STRIKEOUT = color;
    }

    public final void setThumbBookmarkImageFactory(ImageBitmapFactory f) {
        // The thumbnail view is created on first use, so this setter works before thumbnail mode
        // is ever shown.
        if (thumbnailView == null) {
            setupThumbnailView();
        }
        thumbnailView.setRibonImageFactory(f);
    }

    public final void setUnderlineAnnotationDrawingColor(int color) {
        // This sets a static color shared by all views. It is ignored unless both annotation
        // handling and underline creation are enabled.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;
        if (!LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) return;

        LibConfiguration.ANNOTATION_COLOR_UNDERLINE = color;
    }

    public final void setUseBGM(boolean useBGM) {
        LibConfiguration.USE_BGM = useBGM;
    }

    public final void setViewOverlayedArgb(int argb) {
        overlayStack.setBackgroundColor(argb);
    }

    @Override
    public final void setVisibility(int visibility) {
        // Toolbar items are hidden before the view goes invisible.
        if (visibility != VISIBLE) {
            hideAllToolbarItems();
        }

        super.setVisibility(visibility);

        // The view mode is applied and toolbar listeners are bound only after the view has become
        // visible.
        if (visibility == VISIBLE) {
            applyViewMode();

            bindToolbarListeners();
        }
    }

    @Deprecated
    public final void signCommit(PDFSignData pdfSignData) throws Exception {
        if (AssignChecker.isEmpty(pdfSignData.getSigned())) {
            throw new Exception(Message.ERROR_INCORRECT_SIGNED_DATA);
        }

        pdf.signCommit(pdfSignData);
    }

    public final void signDetachedCommit(PDFSignData pdfSignData) throws Exception {
        // Empty signed data throws before setActive(true) runs, so the view stays inactive. The
        // caller still has to roll back.
        if (AssignChecker.isEmpty(pdfSignData.getSigned())) {
            throw new Exception(Message.ERROR_INCORRECT_SIGNED_DATA);
        }

        pdf.signDetachedCommit(pdfSignData);

        setActive(true);
    }

    public final PDFSignData signDetachedPrepare(int pageIndex, float zoomSnapshot, String reason, RectF signArea, Bitmap signImage, RectF crop, String address, RectF location, float fontSize, int foregroundColor, int backgroundColor, Date date, int flags) throws PDFException {
        // The view stays inactive from prepare until signDetachedCommit or signDetachedRollback
        // calls setActive(true). Every prepare must end in one of those two calls.
        setActive(false);

        renderedPdf.endLQLoop();
        return pdf.signDetachedPrepareAsVisible(reason, flags, pageIndex, zoomSnapshot, signArea, signImage, crop, address, location, fontSize, foregroundColor, backgroundColor, date);
    }

    public final PDFSignData signDetachedPrepare(String reason) {
        // Uses the same default flags value, 6, as the area-based overload.
        return signDetachedPrepare(reason, 6);
    }

    public final PDFSignData signDetachedPrepare(String reason, int flags) {
        setActive(false);

        renderedPdf.endLQLoop();

        return pdf.signDetachedPrepare(reason, flags);
    }

    public final PDFSignData signDetachedPrepare(String reason, RectF signArea, Bitmap signImage, RectF crop, String address, RectF location, float fontSize, int foregroundColor, int backgroundColor, Date date) throws PDFException {
        return signDetachedPrepare(reason, signArea, signImage, crop, address, location, fontSize, foregroundColor, backgroundColor, date, 6);
    }

    public final PDFSignData signDetachedPrepare(String reason, RectF signArea, Bitmap signImage, RectF crop, String address, RectF location, float fontSize, int foregroundColor, int backgroundColor, Date date, int flags) throws PDFException {
        setActive(false);

        renderedPdf.endLQLoop();

        int pageIndex = getPage();
        float zoomSnapshot = getZoom();

        // signArea is in rendered-surface coordinates and is converted to PDF coordinates. The
        // page and zoom are taken from the current view state.
        float x1 = renderedPdf.rsX2pdfX(signArea.left);
        float y1 = renderedPdf.rsY2pdfY(signArea.top);
        float x2 = renderedPdf.rsX2pdfX(signArea.right);
        float y2 = renderedPdf.rsY2pdfY(signArea.bottom);

        RectF pdfInnerSnapshot = new RectF(x1, y1, x2, y2);

        return pdf.signDetachedPrepareAsVisible(reason, flags, pageIndex, zoomSnapshot, pdfInnerSnapshot, signImage, crop, address, location, fontSize, foregroundColor, backgroundColor, date);
    }

    public final void signDetachedRollback(PDFSignData pdfSignData) {
        pdf.signDetachedRollback(pdfSignData);

        setActive(true);
    }

    @Deprecated
    public final PDFSignData signPrepare(String reason) {
        return pdf.signPrepare(reason);
    }

    @Deprecated
    public final PDFSignData signPrepare(String reason, int flags) {
        return pdf.signPrepare(reason, flags);
    }

    @Deprecated
    public final void signRollback(PDFSignData pdfSignData) {
        pdf.signRollback(pdfSignData);
    }

    public final boolean simulateTapUpAnnotation(MotionEvent e, boolean singleMode) {
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            if (!pdf.isLeftInDoublePageView()) {
                // The shift is applied to a copy so the caller's event keeps its original
                // coordinates.
                e = MotionEvent.obtain(e);

                // In double page view with the right page active, the tap is shifted left by half
                // the rendered width so annotation hit-testing sees coordinates relative to the
                // right page. With a rendered width of 2000, a tap at x 1500 is tested at x 500.
                e.offsetLocation(0F - renderedPdf.width() * 0.5F, 0F);
            }
        }

        boolean result = interactionService.handleAnnotationTap(e);

        return result;
    }

    public final boolean smartNav(SmartNavDirection direction) {
        // Returns false without moving when no document is open or smart navigation is disabled.
        if (!isOpened()) return false;
        if (!LibConfiguration.USE_SMART_NAVIGATION) return false;

        boolean result = false;

        ViewMode viewMode = getViewMode();

        if (viewMode == ViewMode.PDF) {
            // At basic zoom every direction is a page turn. For right-to-left books, LEFT and
            // RIGHT swap between next and previous. TOP and BOTTOM only turn pages when the
            // continuous scroll type is 2, otherwise the result stays false.
            if (renderedPdf.isInnerOfBasicZoom()) {
                if (direction == SmartNavDirection.RIGHT) {
                    if (!pdf.isBookReadDirectionR2L()) {
                        result = nextPage();
                    } else {
                        result = prevPage();
                    }
                } else if (direction == SmartNavDirection.LEFT) {
                    if (pdf.isBookReadDirectionR2L()) {
                        result = nextPage();
                    } else {
                        result = prevPage();
                    }
                } else if (direction == SmartNavDirection.TOP) {
                    if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
                        result = prevPage();
                    }
                } else if (direction == SmartNavDirection.BOTTOM) {
                    if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
                        result = nextPage();
                    }
                }
            } else {
                // When zoomed in, the view first scrolls within the page. A page turns only if
                // that scroll did not move the view, no scroll lock is set and no text selection
                // is in progress.
                TextSelectionService textSelectionService = getTextSelectionService();

                if (direction == SmartNavDirection.TOP) {
                    if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
                        if (interactionService.getVScrollLock()) {
                            return result;
                        }

                        // A true result means the view moved toward the top edge, so the page is
                        // not also turned in the same step.
                        result = clampTop();

                        if (result) {
                            return result;
                        }

                        if (textSelectionService.isSelecting()) {
                            return result;
                        }

                        result = prevPage();
                    }
                } else if (direction == SmartNavDirection.BOTTOM) {
                    if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
                        if (interactionService.getVScrollLock()) {
                            return result;
                        }

                        result = clampBottom();

                        if (result) {
                            return result;
                        }

                        if (textSelectionService.isSelecting()) {
                            return result;
                        }

                        result = nextPage();
                    }
                } else if (direction == SmartNavDirection.LEFT) {
                    // While text is being selected, LEFT and RIGHT move the selection instead of
                    // scrolling, and the step always reports true.
                    if (textSelectionService.isSelecting()) {
                        textSelectionService.selectPrevious();
                        return true;
                    }

                    if (interactionService.getHScrollLock()) {
                        return result;
                    }

                    float moveStep = renderedSurface.width;

                    // scroll one screen width to the left before turning the page
                    if (!pdf.isWidthFit()) {
                        if (renderedPdf.width() > renderedSurface.width) {
                            // A left edge at or right of zero is already visible, so no scroll
                            // happens and the step falls through to a page turn.
                            boolean isLeftSide = renderedPdf.left() >= 0F;

                            if (!isLeftSide) {
                                // The page's left is zero or negative while scrolled, so adding
                                // one screen width moves it right by a screen. Surface 1080 and
                                // left -1500 give dx -420; left -600 would give 480, which is
                                // clamped to 0 so the page's left edge stops at the screen's left
                                // edge.
                                float dx = moveStep + renderedPdf.left();

                                if (dx > 0F) {
                                    dx = 0F;
                                }

                                getAnimationService().startMoveTo(dx, renderedPdf.top());

                                result = true;
                            }
                        }
                    }

                    if (result) {
                        return result;
                    }

                    // Horizontal page turns while zoomed happen only for continuous scroll type 3.
                    // Any other type leaves the result false once the page edge is reached.
                    if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3) {
                        if (pdf.isBookReadDirectionR2L()) {
                            result = nextPage();
                        } else {
                            result = prevPage();
                        }
                    }
                } else if (direction == SmartNavDirection.RIGHT) {
                    if (textSelectionService.isSelecting()) {
                        textSelectionService.selectNext();
                        return true;
                    }

                    if (interactionService.getHScrollLock()) {
                        return result;
                    }

                    float moveStep = renderedSurface.width;

                    // scroll one screen width to the right before turning the page
                    if (!pdf.isWidthFit()) {
                        if (renderedPdf.width() > renderedSurface.width) {
                            // A right edge at or inside the surface width means the end of the
                            // page is already visible, so the step falls through to a page turn.
                            boolean isRightSide = renderedPdf.right() <= renderedSurface.width;

                            if (!isRightSide) {
                                // Moves the page one screen width further left. Surface 1080, page
                                // width 3000 and left -1200 give dx -2280. Since 3000 - 2280 = 720
                                // is not more than 1080, dx is clamped to 1080 - 3000 = -1920 so
                                // the page's right edge lines up with the screen's right edge.
                                float dx = renderedPdf.left() - moveStep;

                                if (renderedPdf.width() + dx <= renderedSurface.width) {
                                    dx = renderedSurface.width - renderedPdf.width();
                                }

                                getAnimationService().startMoveTo(dx, renderedPdf.top());

                                result = true;
                            }
                        }
                    }

                    if (result) {
                        return result;
                    }

                    if (pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3) {
                        if (!pdf.isBookReadDirectionR2L()) {
                            result = nextPage();
                        } else {
                            result = prevPage();
                        }
                    }
                }
            }
        }

        return result;
    }

    public final boolean smartNavNext() {
        if (getViewMode() == ViewMode.PDF) {
            TextSelectionService textSelectionService = getTextSelectionService();

            if (textSelectionService.isSelecting()) {
                textSelectionService.selectNext();
                return true;
            }

            // Outside ebook mode the view first scrolls to the page's bottom edge. Only when it is
            // already there does the page turn.
            if (!isEbookMode()) {
                if (clampBottom()) {
                    return true;
                }
            }

            return nextPage();
        } else if (getViewMode() == ViewMode.TEXTREFLOW) {
            // The reflow page change is posted, so it runs after this method returns. The return
            // value reports whether a next page existed at call time, not whether the turn
            // happened.
            post(new Runnable() {
                @Override
                public void run() {
                    textReflowView.showNextPage();
                }
            });

            return pdf.hasNextPage();
        } else {
            return false;
        }
    }

    public final boolean smartNavPrev() {
        if (getViewMode() == ViewMode.PDF) {
            TextSelectionService textSelectionService = getTextSelectionService();

            if (textSelectionService.isSelecting()) {
                textSelectionService.selectPrevious();
                return true;
            }

            if (!isEbookMode()) {
                if (clampTop()) {
                    return true;
                }
            }

            return prevPage();
        } else if (getViewMode() == ViewMode.TEXTREFLOW) {
            // Posted like the forward case. The return value reflects hasPrevPage before the turn
            // runs.
            post(new Runnable() {
                @Override
                public void run() {
                    textReflowView.showPrevPage();
                }
            });

            return pdf.hasPrevPage();
        } else {
            return false;
        }
    }

    public final void snapshot(Canvas canvas) {
        // Draws the view's own children first, then renders the current page frame over them.
        PDFView.super.draw(canvas);

        renderedPdf.requestRendering();

        innerView.renderFrameForCurrentPage(canvas, false);
    }

    /**
     * The clip path is applied while the origin sits at pdfArea's top-left, then the canvas is
     * shifted by the view bounds. Canvas (0,0) ends up at the view position of pdfArea's corner,
     * clipped to the path.
     */
    public final void snapshot(Canvas canvas, RectF pdfArea, Path clipPath) {
        RectF rs = convertPageBoundsToViewBounds(pdfArea);

        canvas.save();
        canvas.translate(-pdfArea.left, -pdfArea.top);
        canvas.clipPath(clipPath);
        canvas.translate(pdfArea.left, pdfArea.top);

        canvas.translate(-rs.left, -rs.top);

        PDFView.this.snapshot(canvas);
        canvas.restore();
    }

    public final void snapshotWithSelectedScrapArea(Canvas canvas) {
        // With no selected scrap, the canvas is left untouched.
        Scrap scrap = scrapService.getSelected();

        if (scrap == null) {
            return;
        }

        float refZoom = getZoom();

        RectF pdfArea = scrap.area(refZoom);
        Path clipPath = scrap.getPath(refZoom);

        RectF rs = convertPageBoundsToViewBounds(pdfArea);

        canvas.save();
        canvas.translate(-pdfArea.left, -pdfArea.top);
        canvas.clipPath(clipPath);
        canvas.translate(pdfArea.left, pdfArea.top);

        canvas.translate(-rs.left, -rs.top);

        PDFView.this.snapshot(canvas);
        canvas.restore();
    }

    public final void startInstantReading(String text) {
        if (!LibConfiguration.USE_TTS) {
            return;
        }

        // Both paths do nothing when TTS is disabled or no reading service exists.
        if (readingService == null) {
            return;
        }

        readingService.startInstantReading(text);
    }

    public final void startLoading() {
        // A second call while loading is already set does nothing, so only one delayed task is
        // pending at a time.
        if (loading) {
            return;
        }

        if (getViewMode() != ViewMode.PDF) {
            return;
        }

        loading = true;

        final PDFView that = PDFView.this;

        // The spinner appears only after 500 ms, and only if loading is still set then. Loads that
        // finish sooner never show it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!that.loading) {
                    return;
                }

                try {
                    // Retries making the image visible every 10 ms until it sticks or loading is
                    // cleared.
                    while (that.loading) {
                        if (that.loadingImage.getVisibility() == VISIBLE) {
                            break;
                        }

                        that.loadingImage.setVisibility(VISIBLE);

                        if (that.loadingImage.getVisibility() == VISIBLE) {
                            break;
                        }

                        ThreadUtil.sleepQuietly(10);
                    }

                    // A drawable that is not an AnimationDrawable throws ClassCastException here,
                    // which the catch ignores, so no animation starts.
                    AnimationDrawable frameAnimation = (AnimationDrawable) that.loadingImage.getDrawable();

                    if (frameAnimation != null) {
                        frameAnimation.start();
                    }
                } catch (Exception ignore) {
                }
            }
        }, 500);
    }

    public final void startReading() {
        startReading(Message.NOTIFY, Message.CURRUNT_LANGUAGE_FOR_VOICE_READING, Message.CHANGE_LANGUAGE_FOR_VOICE_READING, Message.CONFIRM, Message.NO_LANGUAGE_FOR_PLAY, Message.IGNORE_AND_START, Message.FIND_LANGUAGE_DATA, Message.NO_TEXT_IN_PAGE, Message.NO_TEXT_IN_COLUMN);
    }

    public final void startReading(String notify, String currentLanguageForReading, String changeLanguageForReading, String confirm, String noLanguageForPlay, String ignoreAndStart, String findLanguageData, String noTextInPage, String noTextInColumn) {
        if (!LibConfiguration.USE_TTS) {
            return;
        }

        if (readingService == null) {
            return;
        }

        // Auto page flip is turned off before TTS reading starts. The callback refreshes voice
        // reading.
        if (isAutoPageFlipActivated()) {
            deactivateAutoPageFlip();
        }

        final PDFView that = PDFView.this;

        readingService.startReading(new Runnable() {
            @Override
            public void run() {
                that.refreshVoiceReading();
            }
        }, notify, currentLanguageForReading, changeLanguageForReading, confirm, noLanguageForPlay, ignoreAndStart, findLanguageData, noTextInPage, noTextInColumn);
    }

    public final void startSquareAreaSelection() {
        startSquareAreaSelection((Runnable) null, true);
    }

    public final void startSquareAreaSelection(Runnable doneCallback, boolean showMessage) {
        final AnnotationService annotationService = pdf.getAnnotationService();

        // Any selected annotation is deselected before a new area selection begins.
        annotationService.deselect();

        final SquareAreaSelectionAnnotation selection = annotationService.addSquareAreaSelectionStart(getPage());
        // If no selection could be started, no drag listener is installed and no message is shown.
        if (selection == null) {
            return;
        }

        final PDFView that = PDFView.this;

        getInteractionService().setDragListener(new SquareAreaSelectionDragListener(this, annotationService, selection, doneCallback));

        // The toast is posted so it is shown on the UI thread.
        if (showMessage) {
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(that.getContext(), Message.DRAW_ON_THE_SCREEN, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public final void startZoomSelectedArea() {
        startSquareAreaSelection(new Runnable() {
            @Override
            public void run() {
                if (!isAreaSelectionExists()) {
                    return;
                }

                int page = getPage();

                // The area is read at zoom 1. An unassigned result leaves the selection and zoom
                // untouched.
                RectF rs = getAreaSelection(page, 1F);

                if (!AssignChecker.isAssigned(rs)) {
                    return;
                }

                // The selection is cleared before the view zooms to fit the area.
                clearAreaSelection();

                updateFitAreaDirectly(getPage(), rs);
            }
        }, true);
    }

    public final void stopBGM() {
        if (LibConfiguration.SUPPORT_BGM) {
            // USE_BGM is also cleared, so the global setting records that BGM is off. Nothing
            // happens when SUPPORT_BGM is false.
            LibConfiguration.USE_BGM = false;

            bgmControlService.stop();
        }
    }

    public final void swapReservedAsNextMultimedia(PlayableMediaInfo[] mediaInfos) {
        pdf.getActionService().swapReservedAsNextMultimedia(mediaInfos);
    }

    public final void textSelectionWorkStart(Runnable runnable, boolean workForTTSReading, boolean immediately) {
        TextSelectionService textSelectionService = getTextSelectionService();

        final InteractionState state = getInteractionState();
        final TextSelectionService selectionService = textSelectionService;

        // Any existing selection is cleared before the drag listener for the new one is installed.
        if (textSelectionService.hasSelection()) {
            textSelectionService.clearSelection();
        }

        final PDFView that = PDFView.this;

        getInteractionService().setDragListener(new TextSelectionDragListener(this, state, selectionService, runnable, immediately));

        // The hint toast is skipped when the selection is for TTS reading.
        if (!workForTTSReading) {
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(that.getContext(), Message.DRAG_TEXT_ON_THE_SCREEN, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public final Bitmap thumbnail(int pageIndex, int length) throws Exception {
        // Returns null when data extraction is disabled, so callers must handle a null bitmap.
        if (!LibConfiguration.USE_EXTRACT_DATA) {
            return null;
        }

        return PageCaptureService.capturePage(pdf, pageIndex, length);
    }

    public final Bitmap thumbnail(int pageIndex, int clipLeft, int clipTop, int clipRight, int clipBottom, int length) throws Exception {
        if (!LibConfiguration.USE_EXTRACT_DATA) {
            return null;
        }

        return PageCaptureService.capturePage(pdf, pageIndex, clipLeft, clipTop, clipRight, clipBottom, length);
    }

    public final void thumbnail(int pageIndex, Bitmap.CompressFormat format, String savePath, int length) throws Exception {
        // When data extraction is disabled, nothing is written to savePath.
        if (!LibConfiguration.USE_EXTRACT_DATA) {
            return;
        }

        PageCaptureService.capturePage(pdf, pageIndex, format, savePath, length);
    }

    public final void thumbnail(int pageIndex, Bitmap.CompressFormat format, String savePath, int clipLeft, int clipTop, int clipRight, int clipBottom, int length) throws Exception {
        if (!LibConfiguration.USE_EXTRACT_DATA) {
            return;
        }

        PageCaptureService.capturePage(pdf, pageIndex, format, savePath, clipLeft, clipTop, clipRight, clipBottom, length);
    }

    public final void thumbnail(String dirPath, int quality) {
        renderedPdf.thumbnail(dirPath, quality);
    }

    public final void treatAllOverlayForPageChanging(int page) {
        mediaControlService.onPageChange(page);
    }

  Runnable pendingTask;

	public final void treatBannerViewForPageClose() {
    // Removal is skipped when the banner is not in the stack, so closing a page twice does nothing
    // extra.
    if (pdf.isUseBannerView(0)) {
      ThreadUtil.checkAndRunOnUiThread(new Runnable() {
        public void run() {
          View bannerView = pdf.getBannerView();
          if (overlayStack.contains(bannerView)) {
            overlayStack.remove(bannerView);
          }
        }
      });
    }
  }

  public final void treatBannerViewForPageOpen() {
    if (pdf.isUseBannerView(0)) {
      // The add is posted from a separate thread, so it never runs inside the caller's own call
      // stack, even when the caller is already on the UI thread. Unlike the close path, there is
      // no contains check before adding.
      new Thread(new Runnable() {
        public void run() {
          ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            public void run() {
              overlayStack.add(pdf.getBannerView());
            }
          });
        }
      }).start();
    }
  }

	public final void triggerContinuousRendering(){
    // Continuous rendering is forced off unless direct input is enabled and a key input service
    // exists. With direct input on but cursor blink off, the current setting is left unchanged.
    if (!LibConfiguration.ENABLE_DIRECT_USER_INPUT || (keyInputService == null)) {
      renderedPdf.setContinuousRendering(false);
    }
    else {
      if(LibConfiguration.DIRECT_INPUT_CURSOR_BLINK){
        // direct user input is accepted
        renderedPdf.setContinuousRendering(keyInputService.isInited());
      }
    }
	}

	public final void trimAndAppendFullPageImageWithLock(final int pageIndex, Bitmap fullPage) throws PDFException {
    trimAndAppendFullPageImageWithLock(pageIndex, fullPage, null);
  }

	public final void trimAndAppendFullPageImageWithLock(int pageIndex, Bitmap fullPageBitmap, String tag) throws PDFException {
    // Aspect ratios are compared with exact float equality; the page ratio is taken at zoom 100.
    // For example, a 600x800 bitmap gives 0.75, while a 612x792 page gives about 0.7727, so this
    // throws.
    float btm_ar = (float) fullPageBitmap.getWidth() / fullPageBitmap.getHeight();
    float pdf_ar = pdf.getPageWidth(pageIndex, 100f) / pdf.getPageHeight(pageIndex, 100f);
    if (btm_ar != pdf_ar) {
      throw new PDFException("Wrong Bitmap Ratio");
    }
    // A null result is passed through as is. Otherwise right and bottom are widened by one pixel,
    // because Rect treats them as exclusive.
    Rect bounds = pdf.getEmptyTrimedBounds(fullPageBitmap);
    if (bounds != null) {
      ++bounds.right;
      ++bounds.bottom;
    }
    pdf.appendFullPageImage(fullPageBitmap, bounds, pageIndex, true, false, tag);
  }

	public final void trimAndAppendFullPageMonoColorImageWithLock(final int pageIndex, Bitmap fullPageBitmap, int mcCold, int mcHot, int thumbThreashHold) throws PDFException {
    trimAndAppendFullPageMonoColorImageWithLock(pageIndex, fullPageBitmap, mcCold, mcHot, thumbThreashHold, null);
	}

	/**
	 * Unlike the full-colour variant, no aspect-ratio check is made here.
	 */
	public final void trimAndAppendFullPageMonoColorImageWithLock(int pageIndex, Bitmap fullPageBitmap, int mcCold, int mcHot, int thumbThreashHold, String tag) throws PDFException {
    Rect bounds = pdf.getEmptyTrimedBounds(fullPageBitmap);
    if (bounds != null) {
      ++bounds.right;
      ++bounds.bottom;
    }
    pdf.appendFullPageMonoColorImage(fullPageBitmap, bounds, mcCold, mcHot, thumbThreashHold, pageIndex, false, tag);
  }

	/**
	 * The annotation uid passed to the Workable is discarded. onComplete runs after both success
	 * and failure.
	 */
	public final void uiAddAnnotationAudio(final RectF viewBounds, String fullAudioAbsPath, String tag, Bitmap resourceImage, final Runnable onComplete) {
	  uiAddAnnotationMedia(
	      getPage(),
	      getZoom(),
	      convertViewBoundsToPageBounds(viewBounds),
	      fullAudioAbsPath,
	      tag,
	      resourceImage,
	      new Workable<String>() {
          public void work(String annotationUid) {
            if (onComplete != null) {
              onComplete.run();
            }
          }
	      });
	}

	public final void uiAddAnnotationMedia(int pageIndex, float zoom, RectF pageBounds,
	    final String mediaFileAbsPath, final String contents, final Bitmap resourceImage, final Workable<String> onComplete) {
	  // When the feature is off, this returns without calling onComplete.
	  if (!LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD) {
      return;
    }
	  final int _pageIndex = pageIndex;
	  final float _zoom = zoom;
	  final RectF _pageBounds = pageBounds;
	  runIfAnnotationAllowed(new Runnable() {
	    public void run() {
	      // The view is deactivated while the annotation is built. Every exit path below calls
	      // setActive(true) again and re-renders the current page.
	      setActive(false);
	      try {
          int pageIdx = _pageIndex;
          int pageWidth = (int) pdf.getPageWidth(pageIdx, _zoom);
          int pageHeight = (int) pdf.getPageHeight(pageIdx, _zoom);
          int thumbDimension = LibConfiguration.ANNOTATION_AUDIO_THUMBNAIL_DEFAULT_DIMENSION_FOR_SCREEN;
          Bitmap thumbnail;

  	      // The resource image must be non-null. A null
  	      // value throws here and ends in the catch block. Worked example: dimension 100, page
  	      // 600x800 (ratio 0.75), resource 200x100 (ratio 2). The first branch applies, giving a
  	      // 100x75 thumbnail with the resource scaled to 100x50 and drawn at (0,12).
  	      float resourceRatio = (float) resourceImage.getWidth() / (float) resourceImage.getHeight();
  	      float backgroundRatio = (float) pageWidth / (float) pageHeight;
  	      int alignedResourceWidth = 0;
  	      int alignedResourceHeight = 0;
  	      
  	      if (resourceRatio > backgroundRatio) {
  	        thumbnail = Bitmap.createBitmap(thumbDimension, (int) (thumbDimension * backgroundRatio), Bitmap.Config.ARGB_8888);
  	        alignedResourceWidth = thumbnail.getWidth();
  	        alignedResourceHeight = (int) (alignedResourceWidth / resourceRatio);
  	      } else {
  	        thumbnail = Bitmap.createBitmap((int) (thumbDimension / backgroundRatio), thumbDimension, Bitmap.Config.ARGB_8888);
  	        alignedResourceHeight = thumbnail.getHeight();
  	        alignedResourceWidth = (int) (resourceRatio * alignedResourceHeight);
  	      }
  	      
  	      Graphics imageGraphics = new Graphics(thumbnail);
  	      // The thumbnail is cleared to transparent so the letterbox areas around the centered
  	      // resource stay empty.
  	      imageGraphics.clear(0x00000000);
  	      Bitmap resourceBitmap = Bitmap.createScaledBitmap(resourceImage, alignedResourceWidth, alignedResourceHeight, true);
  	      int x = (thumbnail.getWidth() - resourceBitmap.getWidth()) / 2;
  	      int y = (thumbnail.getHeight() - resourceBitmap.getHeight()) / 2;
  	      imageGraphics.drawBitmap(resourceBitmap, x, y);
  	      imageGraphics.freeRenderer();
  	      
          pdf.getAnnotationService().addAnnotation(pageIdx, _pageBounds, mediaFileAbsPath, contents, null, thumbnail, new ProcessCallback<AnnotationAddResult, Throwable>() {
            public void onSuccess(AnnotationAddResult result) {
              validateActivity();
              // On success onComplete receives the new annotation's uid; on every failure path it
              // receives null.
              if (onComplete != null) {
                onComplete.work(result.annotation.getUid());
              }
              ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                public void run() {
                  setActive(true);
                  renderedPdf.swapRenderPage(getPage(), getZoom(), true);
                }
              });
            }
            
            public void onFailure(Throwable error) {
              validateActivity();
              ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                public void run() {
                  setActive(true);
                  renderedPdf.swapRenderPage(getPage(), getZoom(), true);
                }
              });
              // The alert and onComplete run on the callback's thread, while reactivation is
              // posted to the UI thread.
              Alert.alertError(getContext(), Message.ERROR_CANNOT_HANDLE_ANNOTATION);
              if (onComplete != null) {
                onComplete.work(null);
              }
            }
          });
        } catch (Throwable th) {
          LogUtil.e(th);
          setActive(true);
          renderedPdf.swapRenderPage(getPage(), getZoom(), true);
          Alert.alertError(getContext(), Message.ERROR_CANNOT_HANDLE_ANNOTATION);
          if (onComplete != null) {
            onComplete.work(null);
          }
        }
	    }
	  });
	}

	public final void uiAddScrapEndConfirm(String title, String methodName, ProcessCallback<Scrap, Throwable> onComplete) {
	  if (!LibConfiguration.USE_SCRAP) {
      return;
    }
	  scrapService.uiAddScrapEndConfirm(getContext(), title, methodName, onComplete);
	}

	public final void uiAnnotV2CreateArrow() {
	  getToolbarService().uiAnnotationCreateArrow(this);
	}

	public final void uiAnnotV2CreateFreehand() {
	  getToolbarService().uiAnnotationCreateFreehand(this);
  }

	public final void uiAnnotV2CreateHighlight() {
	  getToolbarService().uiAnnotationCreateHighlight(this);
  }

	public final void uiAnnotV2CreateLine() {
	  getToolbarService().uiAnnotationCreateLine(this);
  }

	public final void uiAnnotV2CreateNote() {
	  getToolbarService().uiAnnotationCreateNote(this);
  }

	public final void uiAnnotV2CreateOval() {
	  getToolbarService().uiAnnotationCreateOval(this);
  }

	public final void uiAnnotV2CreateRectangle() {
	  getToolbarService().uiAnnotationCreateRectangle(this);
  }

	public final void uiAnnotV2CreateStrikeOut() {
	  getToolbarService().uiAnnotationCreateStrikeOut(this);
  }

	public final void uiAnnotV2CreateTextBox() {
	  getToolbarService().uiAnnotationCreateTextBox(this);
  }

	public final void uiAnnotV2CreateUnderline() {
	  getToolbarService().uiAnnotationCreateUnderline(this);
  }

	public final void uiClearFormFieldValues() {
	  if (!LibConfiguration.USE_FORM) {
      return;
    }
    new AlertDialog.Builder(getContext())
      .setMessage(Message.WOULDYOU_CLEAR_ALL_FORM_FIELD_DATA)
      .setPositiveButton(Message.YES, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          clearFormFieldValues();
        }
      })
      .setNegativeButton(Message.NO, null)
      .show();
	}

	public final void uiCollaborarionInit(CollaborationServerConnector connector){
	  if (!LibConfiguration.USE_COLLABORATION) {
      return;
    }
	  collaborationService.initCollaborationSystem(getContext(), connector);
	}

	public final void uiCollaborationSync() {
	  if (!LibConfiguration.USE_COLLABORATION) {
      return;
    }
	  // A null error is shown as the text "null" rather than dereferenced.
	  collaborationService.uiSync(this, new PlainProcessCallback(){
      public void onFailure(Throwable error) {
        Alert.alert(getContext(), Message.SYNCHRONIZATION_FAILED + ":" +
            (error == null ? "null" : error.toString()));
      }
      public void onSuccess() {
        validateActivity();
        try{
          // A listener error is only logged, so the success alert is still shown.
          trigger(DocumentListener.EVT_DOCUMENT_CHANGED, "?", Boolean.TRUE);
        } catch(Throwable th){
          LogUtil.e(th);
        }
        Alert.alert(getContext(), Message.SYNCHRONIZED);
      }
    });
	}

	public final void uiCollaborationSyncAfterConfirm() {
	 if (!LibConfiguration.USE_COLLABORATION) {
      return;
    }
   collaborationService.uiSyncAfterConfirm(this, new PlainProcessCallback(){
      public void onFailure(Throwable error) {
      Alert.alert(getContext(), error.getMessage());
      }
      public void onSuccess() {
        validateActivity();
        try{
          trigger(DocumentListener.EVT_DOCUMENT_CHANGED, "?", Boolean.TRUE);
        } catch (Throwable th){
          LogUtil.e(th);
        }
      Alert.alert(getContext(), Message.COLLABORATION_SYNCED);
      }
    });
  }

	public final void uiCompactSign(final Bitmap signBitmapFullFlat, RectF viewBounds, final Runnable onDone) {
	  if (!LibConfiguration.USE_SIGNATURE_TOOLKIT) {
	    if (onDone != null) {
        onDone.run();
      }
      return;
    }
	  // A signature image with no trimmed content returns here without calling onDone.
	  Rect bounds = pdf.getEmptyTrimedBounds(signBitmapFullFlat);
	  if (bounds == null) {
	    return;
	  }
	  ++bounds.right;
	  ++bounds.bottom;
	  // Only a cropped copy is recycled, never the caller's bitmap. When the trimmed bounds
	  // already cover the whole image, the original is used directly.
	  final boolean recyclable = (signBitmapFullFlat.getWidth() != bounds.width() ||
	      signBitmapFullFlat.getHeight() != bounds.height()) ? true : false;
	  final Bitmap signBitmap = recyclable ? Bitmap.createBitmap(
	      signBitmapFullFlat, bounds.left, bounds.top, bounds.width(), bounds.height()) : signBitmapFullFlat;
	  int pageIndex = getPage();
	  float zoom = getZoom();
	  
	  // The trim is mapped onto viewBounds, which is modified in place. Example: a 400x200 bitmap
	  // shown in a 200x100 view gives hs = vs = 0.5. Trimmed bounds of 10,20,390,180 move left by
	  // +5 and top by +10, and pull right in by 5 and bottom in by 10.
	  float hs = viewBounds.width() / signBitmapFullFlat.getWidth();
	  float vs = viewBounds.height() / signBitmapFullFlat.getHeight();
	  viewBounds.left += (bounds.left * hs);
	  viewBounds.top += (bounds.top * vs);
	  viewBounds.right -= ((signBitmapFullFlat.getWidth() - bounds.right) * hs);
	  viewBounds.bottom -= ((signBitmapFullFlat.getHeight() - bounds.bottom) * vs);
	  RectF pageBounds = renderedPdf.rs2pdf(viewBounds);
	  
	  // Both outcomes release the cropped copy and run onDone.
	  pdf.getSignService().uiSignature(getContext(), signBitmap, pageIndex, zoom, pageBounds, new PlainProcessCallback() {
      public void onFailure(Throwable error) {
        if (recyclable) {
          signBitmap.recycle();
        }
        if (onDone != null) {
          onDone.run();
        }
      }
      public void onSuccess() {
        if (recyclable) {
          signBitmap.recycle();
        }
        if (onDone != null) {
          onDone.run();
        }
      }
    });
	}

	public final void uiCropPage() {
	  uiCropPage(null);
	}

	public final void uiCropPage(Runnable onSuccess) {
	  pdf.getPageTransformService().uiCrop(this, onSuccess);
	}

	public final void uiDeactivateContextMenu(){
		// The key is cleared before the listener is notified. The layer is unregistered only if it
		// is currently registered.
		contextMenuKey = null;
    if(contextMenuListener != null) contextMenuListener.onDeactivateContextMenu();
    if(contextMenuLayer.isRegisted()) {
      contextMenuLayer.uiUnregist();
    }
	}

	public final void uiExportStandardUserData() {
	  pdf.getUserDataService().uiExportStandardUserData(getContext());
	}

  public final void uiExportXFDF() {
    pdf.getUserDataService().uiExportXFDF(getContext(), true, true);
  }

  public final void uiFlattenAllAnnotationExceptWidget() {
    if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
      return;
    }

    final Context context = getContext();
    // Flattening cannot be undone, so it only runs after explicit confirmation.
    new AlertDialog.Builder(context)
        .setMessage(Message.IT_IS_IMPOSSIBLE_TO_RESTORE_FLATTENED_ANNOTATION_ABORIGINALLY_LATER)
        .setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // The progress dialog cannot be cancelled; it is dismissed on the UI thread after both
            // success and failure.
            final ProgressDialog progress = ProgressDialog.show(context, null,
                Message.FLATTENING_ANNOTATIONS_PLEASE_WAIT, true, false);
            final Runnable dismissDialog = new Runnable() {
              public void run() {
                validateActivity();
                if (progress.isShowing()) {
                  progress.dismiss();
                }
              }
            };
            new Thread() {
              public void run() {
                try {
                  validateActivity();
                  pdf.getAnnotationService().flattenAnnotationsExceptWidget();
                  ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                    public void run() {
                      dismissDialog.run();
                      Alert.alert(getContext(), Message.ANNOTATIONS_ARE_FLATTENED);
                    }
                  });
                } catch (final Throwable th) {
                  ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                    public void run() {
                      dismissDialog.run();
                      LogUtil.e(th);
                    }
                  });
                }
              }
            }.start();
          }
        })
        .setNegativeButton(Message.CANCEL, null)
        .show();
  }

  public final void uiFlattenSaveAs(final boolean compact, String title, final String label) {
    if (!LibConfiguration.USE_FORM) {
      return;
    }
    if (!isOpened()) {
      return;
    }
    final Context context = getContext();
    String initPath = pdf.getFilePath();
    // Example: "/a/Book.PDF" becomes "/a/Book.flatten.pdf", and "/a/book" becomes
    // "/a/book.flatten.pdf". A document without a file path defaults to the book directory and its
    // open-time uid.
    if (AssignChecker.isAssigned(initPath)) {
      if (initPath.toLowerCase().endsWith(".pdf")) {
        initPath = initPath.replaceAll("(?i)\\.pdf$", ".flatten.pdf");
      } else {
        initPath += ".flatten.pdf";
      }
    } else {
      initPath = LibConfiguration.getBookDir(context) + File.separator + pdf.getUnsafeUidForOpenTime() + ".pdf";
    }
    final FileDialog dialog = new FileDialog(context, new File(initPath), null, null, false, true, true);
    dialog.setTitle(title);
    dialog.setPositiveButton(label, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialogInterface, int i) {
        String path = dialog.getPath();
        try {
          // A null path from the dialog throws here and ends in the toast.
          if (!path.toLowerCase().endsWith(".pdf")) {
            path += ".pdf";
          }
          File f;
          // Existing names are numbered: "out.pdf" becomes "out_1.pdf", then "out_2.pdf", and so
          // on until a free name is found. After the first step the extension is already lower
          // case, so the case-sensitive replacement still matches.
          for (int k = 1; (f = new File(path)).exists(); ++k) {
            // avoid conflict
            if (k == 1) {
              path = path.replaceAll("(?i)\\.pdf$", "_" + k + ".pdf");
            } else {
              path = path.replaceAll("_" + (k - 1) + "\\.pdf$", "_" + k + ".pdf");
            }
          }
          // f is the free path found above. Creating and then deleting it probes that the location
          // is writable before flattening starts.
          FileUtil.touch(path);
          f.delete();
          flattenSaveAs(compact, path, null);
        } catch (Exception e) {
          LogUtil.e(e);
          Toast.makeText(context, Message.ERROR_INCORRECT_FILEPATH, Toast.LENGTH_SHORT).show();
        }
      }
    });
    dialog.show();
  }

  public final void uiImportSinglePagePDF(final RectF viewBounds, final String PDFFileAbsPath, final Runnable onComplete){
    ThreadUtil.backgroundExecuteWithProgressDialog(getContext(), Message.PROCESSING, new Runnable() {
      public void run() {
        // Page and zoom are read when the background task runs, not when this method is called.
        pdf.getPageTransformService().importPDF(getPage(), getZoom(), convertViewBoundsToPageBounds(viewBounds), PDFFileAbsPath, 1);
      }
    }, new Runnable() {
      public void run() {
        if (onComplete != null) {
          onComplete.run();
        }
      }
    });
  }

  public final void uiImportSinglePagePDF(final String PDFFileAbsPath, final Runnable onComplete){
    ThreadUtil.backgroundExecuteWithProgressDialog(getContext(), Message.PROCESSING, new Runnable() {
      public void run() {
        pdf.getPageTransformService().importPDF(getPage(), PDFFileAbsPath, 1);
      }
    }, new Runnable() {
      public void run() {
        if (onComplete != null) {
          onComplete.run();
        }
      }
    });
  }

  public final void uiImportStandardUserData() {
    pdf.getUserDataService().uiImportStandardUserData(getContext());
  }

  public final void uiImportXFDF() {
    pdf.getUserDataService().uiImportXFDF(getContext());
  }

  @Deprecated
  public final void uiMultimediaList() {
    mediaControlService.uiMultimediaList();
  }

  public final void uiPageLayout() {
    final Context context = getContext();
    final String[] labels = new String[] {
        Message.PAGE_LAYOUT_SINGLE_PAGE,
        Message.PAGE_LAYOUT_DOUBLE_PAGE_COVER,
        Message.PAGE_LAYOUT_DOUBLE_PAGE_NO_COVER
    };
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // The choice is matched by label text, so the order of labels does not matter.
        if (Message.PAGE_LAYOUT_SINGLE_PAGE.equals(labels[which])) {
          setDoublePageViewing(false);
        } else if (Message.PAGE_LAYOUT_DOUBLE_PAGE_COVER.equals(labels[which])) {
          setDoublePageViewing(true);
          setDoublePageCoverExists(true);
        } else if (Message.PAGE_LAYOUT_DOUBLE_PAGE_NO_COVER.equals(labels[which])) {
          setDoublePageViewing(true);
          setDoublePageCoverExists(false);
        }
      }
    };
    new AlertDialog.Builder(context).setTitle(Message.PAGE_LAYOUT).setItems(labels, listener).show();
  }

  @Deprecated
  public final void uiPlayAllMultimedia(final Context context, final Runnable onComplete) {
    mediaControlService.uiPlayAllMultimedia(context, onComplete);
  }

  @Deprecated
  public final void uiPlayMultimedia(final Context context,
      final PlayableMediaInfo[] medias, final int sourcePage, final float screenScale, final PointF startPos, final Runnable onComplete) {
    mediaControlService.uiPlayMultimedia(context, medias, sourcePage, screenScale, startPos, onComplete);
  }

  @Deprecated
  public final void uiPlayMultimedia(final Context context,
      final PlayableMediaInfo[] medias, final int sourcePage, final float screenScale, final PointF startPos, final boolean skipContentCheck, final Runnable onComplete) {
    mediaControlService.uiPlayMultimedia(context, medias, sourcePage, screenScale, startPos, skipContentCheck, onComplete);
  }

  @Deprecated
  public final void uiPlayMultimedia(final Context context, final PlayableMediaInfo[] medias, final Runnable onComplete) {
    mediaControlService.uiPlayMultimedia(context, medias, onComplete);
  }

  public final void uiPunchWithAreaSelection() {
    if (!LibConfiguration.USE_PAGE_TRANSFORM || !LibConfiguration.USE_PAGE_TRANSFORM_PUNCH) {
      return;
    }
    startSquareAreaSelection(new ProcessCallback<RectF, Throwable>() {
      public void onFailure(Throwable error) {
        // A null error is not logged.
        if (error != null) {
          LogUtil.e(error);
        }
      }
      public void onSuccess(final RectF pageBounds) {
        final Context context = getContext();
        new AlertDialog.Builder(context)
            .setMessage(Message.DELETE_CONTENTS_IN_THE_SELECTED_AREA)
            .setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                ThreadUtil.backgroundExecuteWithProgressDialog(context, Message.PROCESSING, new Runnable() {
                  public void run() {
                    pdf.getPageTransformService().punch(pageBounds);
                  }
                }, null);
              }
            })
            .setNegativeButton(Message.CANCEL, null)
            .show();
      }
    }, true);
  }

  public final void uiPunchWithTextSelection() {
    if (!LibConfiguration.USE_PAGE_TRANSFORM || !LibConfiguration.USE_PAGE_TRANSFORM_PUNCH) {
      return;
    }
    TextSelectionService textSelectionService = getTextSelectionService();
    if (!textSelectionService.hasSelection()) {
      return;
    }
    // The caret positions are captured before the selection is cleared, because afterwards they
    // could no longer be read from the service.
    final CaretPosition caretPositionBegin = textSelectionService.getSelectionBegin();
    final CaretPosition caretPositionEnd = textSelectionService.getSelectionEnd();
    getTextSelectionService().clearSelection();
    final Context context = getContext();
    new AlertDialog.Builder(context)
        .setTitle(Message.PUNCH)
        .setMessage(Message.DELETE_CONTENTS_IN_THE_SELECTED_AREA)
        .setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            ThreadUtil.backgroundExecuteWithProgressDialog(context, Message.PROCESSING, new Runnable() {
              public void run() {
                pdf.getPageTransformService().punch(caretPositionBegin, caretPositionEnd);
              }
            }, null);
          }
        })
        .setNegativeButton(Message.CANCEL, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {}
        })
        .setCancelable(false)
        .show();
  }

	/** Shows a confirm dialog, then reports to callback whether the page was removed. */
	public final void uiRemoveAddedPage(final int pageIndex, final PlainProcessCallback callback) {
		final Context context = getContext();
		// Refusal and a failed removePage both report onFailure with a null error.
		if (!isAddedPage(pageIndex)) {
			Alerter.shortNotice(context, Message.YOU_CAN_REMOVE_ONLY_ADDED_PAGE);
			if (callback != null) {
        callback.onFailure(null);
      }
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(Message.NOTIFY)
				.setMessage(Message.WOULDYOU_DELETE_THIS_PAGE)
				.setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						boolean success = removePage(pageIndex);
						if (callback != null) {
              if (success) {
                callback.onSuccess();
              }
              else {
                callback.onFailure(null);
              }
						}
					}
				})
				.setNegativeButton(Message.CANCEL, null)
				.show();
	}

	public final void uiRotatePage() {
	  pdf.getPageTransformService().uiRotate(getContext());
	}

	public final void uiSaveAs(final String filepath,
	    final boolean compact, final boolean async, final PlainProcessCallback callback) {
	  // When the document is not open, this returns without calling the callback.
	  if (!isOpened()) {
      return;
    }
	  if (async) {
	    runWithProgress(filepath, compact, callback);
	  } else {
  	  // With async false, saving runs on the caller's thread.
  	  boolean r = compact ? pdf.compactAs(filepath) : pdf.saveAs(filepath);
  	  if (callback != null) {
        if (r) {
          callback.onSuccess();
        } else {
          callback.onFailure(new Exception(Message.ERROR_CANT_SAVE_THIS_DOCUMENT));
        }
      }
	  }
	}

	public final void uiSaveAs(final boolean compact, File path, final PlainProcessCallback callback) {
	  if (!isOpened()) {
      return;
    }
    final Context context = getContext();
    
    String initFilePath = pdf.getFilePath();
    if (AssignChecker.isAssigned(initFilePath)) {
      if (initFilePath.toLowerCase().endsWith(".pdf")) {
        initFilePath = initFilePath.replaceAll("(?i)\\.pdf$", ".copy.pdf");
      } else {
        initFilePath += ".copy.pdf";
      }
    } else {
      initFilePath = LibConfiguration.getBookDir(context) + File.separator + pdf.getUnsafeUidForOpenTime() + ".pdf"; 
    }
    // A given directory replaces only the directory part of the suggested name.
    if (path != null) {
      initFilePath = path.getAbsolutePath() + File.separator + new File(initFilePath).getName(); 
    }
    final FileDialog dialog = new FileDialog(context, new File(initFilePath), null, null, false, true, true);
    dialog.setTitle(Message.SAVE_AS);
    dialog.setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialogInterface, int i) {
        final String path = dialog.getPath();
        final ProgressDialog progress = ProgressDialog.show(context, null, Message.PROCESSING, true, false);
        final Runnable dismissDialog = new Runnable() {
          public void run() {
            validateActivity();
            if (progress.isShowing()) {
              progress.dismiss();
            }
          }
        };
        new Thread() {
          public void run() {
            try {
              final boolean r = compact ? pdf.compactAs(path) : pdf.saveAs(path);
              ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                public void run() {
                  dismissDialog.run();
                  // The callback is used only on success. With no callback, success shows a toast.
                  // A false result shows an error alert without informing the callback.
                  if (r && (callback != null)) {
                    callback.onSuccess();
                  } else {
                    if (r) {
                      Toast.makeText(context, Message.COMPLETE, Toast.LENGTH_SHORT).show();
                    } else {
                      Alert.alertError(context, Message.ERROR_CANT_SAVE_THIS_DOCUMENT);
                    }
                  }
                }
              });
            } catch (final Throwable th) {
              ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                public void run() {
                  dismissDialog.run();
                  LogUtil.e(th);
                }
              });
            }
          }
        }.start();
      }
    });
    dialog.show();
	}

	public final void uiSaveAs(boolean compact, final PlainProcessCallback callback) {
	  uiSaveAs(compact, null, callback);
	}

	public final void uiSnapShot() {
	  if (!LibConfiguration.USE_EXTRACT_DATA) {
      return;
    }
	  final Context context = getContext();
	  final ProgressDialog progress = ProgressDialog.show(context, null, Message.PROCESSING, true, false);
	  new ScreenSnapShot(this, progress, context).start();
	}

	public final void unlockForAppendImage() {
	  // The save runs before reactivation, so the re-render reflects the appended images.
	  pdf.save();
    setActive(true);
    renderedPdf.swapRenderPage(getPage(), getZoom(), true);
	}

  public final void unlockForAppendImageAndLazyRender(final int delayMillis) {
    // The uid is captured before saving, so the delayed render can be skipped if a different
    // document was opened during the delay.
    final String uid = pdf.getUnsafeUidForOpenTime();
    pdf.save();
    Thread th = new Thread() {
      public void run() {
        ThreadUtil.sleepQuietly(delayMillis);
        // skip rendering if another document was opened meanwhile
        if (!uid.equals(pdf.getUnsafeUidForOpenTime())) {
          return;
        }
        setActive(true);
        renderedPdf.swapRenderPage(getPage(), getZoom(), true);
      }
    };
    // The thread is a daemon, so a pending delayed render does not keep the process alive.
    th.setDaemon(true);
    th.start();
  }

  public final void unlockForAppendImageAndNoMoreRender() {
    // The view is left inactive and no re-render is scheduled.
    inputBlocked = true;
    pdf.save();
  }

	public final void updateAnnotationAuthor(
	    int uid, String author, String flattenedAppearanceStreamContent) {
	  if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
      return;
    }
	  pdf.getAnnotationService().updateAnnotationAuthor(uid, author, flattenedAppearanceStreamContent);
	}

	public final void updateAnnotationColor(int uid, String hex, int color) {
	  if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
      return;
    }
	  pdf.getAnnotationService().updateAnnotationColor(uid, hex, color);
	}

    /**
     * Annotation 텍스트 변경
     *
     * @param pageNumber 페이지 번호
     * @param indexed    Annotation Indexed ID
     * @param contents   텍스트
     */
    public final void updateAnnotationContents(final int pageNumber, final String indexed, String contents) {
        // When annotation handling is turned off, this and the other annotation update methods
        // return without changing anything.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;

        pdf.getAnnotationService().updateAnnotationContents(pageNumber, indexed, contents);
    }

    /**
     * Annotation 의 이름과 값을 변경한다.
     *
     * @param pageNumber 페이지 번호
     * @param indexed    Annotation Indexed ID
     * @param nm         NM Name
     * @param value      Value
     */
    public final void updateAnnotationNameValue(int pageNumber, String indexed, String nm, String value) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;

        pdf.getAnnotationService().updateAnnotationNameValue(pageNumber, indexed, nm, value);
    }

    /**
     * Annotation Subject 변경
     *
     * @param pageNumber 페이지 번호
     * @param indexed    Annotation Indexed ID
     * @param subject    Subject 명
     */
    public final void updateAnnotationSubject(int pageNumber, String indexed, String subject) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;

        pdf.getAnnotationService().updateAnnotationSubject(pageNumber, indexed, subject);
    }

    /**
     * Updates the PDF directly.<br>
     * Running animations are canceled.
     * @param pageNumber Page number
     * @param zoom Zoom quantity
     * @param x X  - zoom center
     * @param y  Y  - zoom center
     */
    public final void updateDirectly(int pageNumber, float zoom, float x, float y) {
        // The scale passed is relative to the current zoom: going from zoom 2 to zoom 3 gives 1.5.
        updateDirectly(pageNumber, zoom, DrawUtil.zoomedRect(renderedPdf.getBounds(), new PointF(x, y), new PointF(renderedSurface.width/2, renderedSurface.height/2), zoom / getZoom()));
    }

    /**
     * Updates the PDF directly.<br>
     * Running animations are canceled.
     * @param pageNumber Page number
     * @param zoom Zoom quantity
     * @param bounds PDF Page's bounds
     */
    public final void updateDirectly(int pageNumber, float zoom, RectF bounds) {
        // The page and zoom are updated before the position is computed, and animations are
        // canceled so they do not move the page afterwards.
        pdf.updatePage(pageNumber, zoom);
        getAnimationService().cancelAllAnimation();
        // The aligned point becomes the new top-left position of the rendered PDF.
        PointF pixelAlignXY = DrawUtil.align(bounds, renderedSurface.width, renderedSurface.height);

        renderedPdf.setX(pixelAlignXY.x);
        renderedPdf.setY(pixelAlignXY.y);

        renderedPdf.requestRendering();
    }

    /**
     * 현재 페이지에 있는 필드로 이동
     * @param zoom 이동 상태에서 여기서 설정한 zoom 레벨로 적용한다.
     * @param fieldName 필드명
     */
    public final void updateDirectlyToFormField(float zoom, String fieldName) {
        if (!LibConfiguration.USE_FORM) return;

        List<RectangleSelection> list = getFormFieldBounds(fieldName);
        // Only the first bounds entry for the field is used, and only when it lies on the page now
        // shown; otherwise nothing happens.
        if (AssignChecker.isAssigned(list) && list.get(0).getPage() == getPage()) {
            getAnimationService().cancelAllAnimation();

            // The area is taken at the current zoom and its center converted to surface
            // coordinates, which serve as the zoom center.
            RectF area = list.get(0).area(getZoom());

            updateDirectly(getPage(), zoom, renderedPdf.pdfX2rsX(area.centerX()), renderedPdf.pdfY2rsY(area.centerY()));
        }
    }

    /**
     * 지정 영역이 화면에 맞게 보이도록 pdf 영역을 위치시킨다.
     *
     * @param pageNumber Page number
     * @param pageRect   Page area
     */
    public final void updateFitAreaDirectly(int pageNumber, RectF pageRect) {
        // The smaller ratio keeps the whole area on screen. For a 1080x1920 surface and a 540x480
        // area this gives min(2, 4) = 2.
        float zoom = Math.min(renderedSurface.width / pageRect.width(), renderedSurface.height / pageRect.height());

        // fit zoom 과의 차이가 0.1 미만이면 fit 방식으로 갱신한다.
        if (zoom - zoomService.getFitZoom(getPage()) < 0.1f) {
            // ebook 모드에서는 아무것도 하지 않는다.
            if (!renderedPdf.isEbookMode()) {
                updateFitDirectly(pageNumber);

                return;
            }

        } else {
            // The page's left edge is placed so the area's center lands at the surface center;
            // right and bottom add the page size at the new zoom to that edge.
            float right = (renderedSurface.width / 2 - pageRect.centerX() * zoom) + pdf.getPageWidth(pageNumber, zoom);
            float bottom  = (renderedSurface.height / 2 - pageRect.centerY() * zoom) + pdf.getPageHeight(pageNumber, zoom);

            RectF realRect = new RectF(renderedSurface.width / 2 - pageRect.centerX() * zoom, renderedSurface.height / 2 - pageRect.centerY() * zoom, right, bottom);

            updateDirectly(getPage(), zoom, realRect);
        }
    }

    /**
     * 현재 적용된 fit 방식으로 진행한다.
     *
     * @param pageNumber Page number
     */
    public final void updateFitDirectly(int pageNumber) {
        updateFitDirectly(pageNumber, null);
    }

    /**
     * 현재 적용된 fit 방식으로 한다.
     *
     * @param pageNumber Page number
     * @param pdfPoint 기준이 되는 뷰 좌표 (null 가능)
     */
    public final void updateFitDirectly(final int pageNumber, PointF pdfPoint) {
        ZoomService.FittingType fittingType = zoomService.getFittingType(pageNumber);
        // Fitting types other than WIDTHFIT and HEIGHTFIT leave the view unchanged.
        if (fittingType == ZoomService.FittingType.WIDTHFIT) {
            updateWidthFitDirectly(pageNumber, pdfPoint);

        } else if (fittingType == ZoomService.FittingType.HEIGHTFIT) {
            updateHeightFitDirectly(pageNumber, pdfPoint);
        }
    }

    /**
     * 세로 fit 방식으로 한다.
     * @param pageNumber Page number
     */
    public final void updateHeightFitDirectly(int pageNumber) {
        updateHeightFitDirectly(pageNumber, null);
    }

    /**
     * 세로 fit 방식으로 한다.
     * @param pageNumber Page number
     * @param pdfPoint 가로 위치의 기준이 되는 뷰 좌표 (null 가능)
     */
    public final void updateHeightFitDirectly(int pageNumber, PointF pdfPoint) {
        float beforeZoom = getZoom();

        PointF zoomedRectPdfPoint = null;
        // The point must be converted before updatePageHeightFit changes the zoom, because the
        // conversion depends on the current zoom.
        if (pdfPoint != null) zoomedRectPdfPoint= convertViewPositionToPagePosition(pdfPoint);

        pdf.updatePageHeightFit(pageNumber, getHeight());

        getAnimationService().cancelAllAnimation();

        if (pdfPoint != null) {
            // Scales the page point by newZoom / beforeZoom; for example, 300 at zoom 1.5 becomes
            // 200 at zoom 1.0. The page is then shifted so that point sits at the horizontal
            // center.
            PointF zoomedRectPdfPoint2 = new PointF(getZoom() * zoomedRectPdfPoint.x / beforeZoom, getZoom() * zoomedRectPdfPoint.y / beforeZoom);
            renderedPdf.setX(renderedSurface.width / 2 - zoomedRectPdfPoint2.x);
        }

        PointF pixelAlignXY = DrawUtil.align(new RectF(renderedPdf.left(), renderedPdf.top(), renderedPdf.right(), renderedPdf.bottom()), renderedSurface.width, renderedSurface.height);
        renderedPdf.setX(pixelAlignXY.x);
        renderedPdf.setY(pixelAlignXY.y);

        renderedPdf.requestRendering();
    }

    /**
     * 노트 Annotation 위치를 변경한다.
     * @param pageIdx 페이지 인덱스
     * @param indexed 인덱스 아이디
     */
    public final void updateNoteAnnotationPosition(int pageIdx, String indexed, float x, int px, int py) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) return;

        pdf.getAnnotationService().updateNoteAnnotationPosition(pageIdx, indexed, x, px, py);
    }

    /**
     * 녹음 중인지에 따라 툴바의 미디어 녹음 컨트롤 표시를 갱신한다.
     */
    public final void updateToolbarMediaRecordingControl() {
        // The recording service is only asked when audio recording annotations are enabled.
        setMediaRecordingVisible(LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD && getMediaRecordingService().isNowAudioRecording());
    }

    /**
     * 가로 fit 방식으로 한다.
     * @param pageNumber Page number
     */
    public final void updateWidthFitDirectly(int pageNumber) {
        updateWidthFitDirectly(pageNumber, null);
    }

    /**
     * 가로 fit 방식으로 한다.
     * @param pageNumber Page number
     * @param pdfPoint 세로 위치의 기준이 되는 뷰 좌표 (null 가능)
     */
    public final void updateWidthFitDirectly(final int pageNumber, PointF pdfPoint) {
        float beforeZoom = getZoom();

        PointF zoomedRectPdfPoint = null;
        // As in the height-fit case, the point is converted under the old zoom and must come
        // before updatePageWidthFit.
        if (pdfPoint != null) zoomedRectPdfPoint = convertViewPositionToPagePosition(pdfPoint);

        pdf.updatePageWidthFit(pageNumber, getWidth());

        getAnimationService().cancelAllAnimation();

        if (pdfPoint != null) {
            // Only y is used here, so the chosen point ends up at the vertical center after the
            // fit.
            PointF zoomedRectPdfPoint2 = new PointF(getZoom() * zoomedRectPdfPoint.x / beforeZoom, getZoom() * zoomedRectPdfPoint.y / beforeZoom);
            renderedPdf.setY(renderedSurface.height / 2 - zoomedRectPdfPoint2.y);
        }

        PointF pixelAlignXY = DrawUtil.align(new RectF(renderedPdf.left(), renderedPdf.top(), renderedPdf.right(), renderedPdf.bottom()), renderedSurface.width, renderedSurface.height);
        renderedPdf.setX(pixelAlignXY.x);
        renderedPdf.setY(pixelAlignXY.y);

        renderedPdf.requestRendering();
    }

    /**
     * Zoom to fixed quantity
     *
     * @param zoom Zoom quantity
     */
    public final void zoomTo(float zoom) {
        // The center uses integer division, so a width of 1081 gives 540.
        zoomTo(zoom, getWidth()/2, getHeight()/2);
    }

    /**
     * Zoom-in to fixed quantity
     *
     * @param zoom   Zoom quantity
     * @param centerX zoom center X
     * @param centerY zoom center Y
     */
    public final void zoomTo(float zoom, float centerX, float centerY) {
        zoomService.zoomTo(zoom, centerX, centerY, true);
    }

    /**
     * 뷰 모드에 따른 기본 줌으로 되돌린다.
     */
    public final void zoomToBasic() {
        final ViewMode mode = getViewMode();
        // THUMBNAIL mode has no basic zoom and is left as it is.
        if (mode == ViewMode.PDF) {
            zoomToFit();

        } else if (mode == ViewMode.TEXTREFLOW) {
            textReflowView.setZoom(1f);
        }
    }

    /**
     * 현재 fit 방식의 줌 사이즈로 한다.
     */
    public final void zoomToFit() {
        zoomService.zoomToFit(getWidth()/2, getHeight()/2);
    }

    /**
     * 필드 위치를 중심으로 줌한다.
     * @param zoom 적용할 zoom 값
     * @param fieldName 필드명
     */
    public final void zoomToFormField(float zoom, String fieldName) {
        if (!LibConfiguration.USE_FORM) return;

        List<RectangleSelection> list = getFormFieldBounds(fieldName);

        // Unlike updateDirectlyToFormField, the page of the field is not checked here.
        if (AssignChecker.isAssigned(list)) {
            getAnimationService().cancelAllAnimation();

            RectF area = list.get(0).area(getZoom());

            zoomTo(zoom, renderedPdf.pdfX2rsX(area.centerX()), renderedPdf.pdfY2rsY(area.centerY()));
        }
    }

    /**
     * 가로 fit 줌
     */
    @Deprecated
    public final void zoomToWidthFit() {
        zoomService.zoomToWidthFit(getWidth()/2, getHeight()/2);
    }

    /**
     * 자동 줌을 멈춘다.
     */
    public final void zoomingAutoEnd() {
        if (renderThread != null && renderThread.isAlive()) {
            Thread thread = renderThread;
            // The field is cleared before joining, since the loop in run() only exits once it sees
            // null; joining first would wait forever.
            renderThread = null;
            try {
                // The join is skipped when the auto-zoom thread stops itself through
                // continueZoomingBy returning false, because a thread joining itself would never
                // return.
                if (!Thread.currentThread().equals(thread)) {
                    thread.join();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * 자동 zoom 시작
     * @param delta 양수면 확대, 음수면 축소
     */
    public final void zoomingAutoStart(final float delta) {
        final float minZoomLevel = zoomService.getFitZoom(pdf.getPage());
        final ViewMode finalMode = getViewMode();

        // 진행 중인 자동 줌을 멈춘다.
        zoomingAutoEnd();
        if (finalMode == ViewMode.PDF) {
            // 멈추어야 할 지점에 있다면 return 한다.
            if (delta > 0f && getZooming() >= LibConfiguration.ZOOM_MAX) return;
            if (delta < 0f && getZooming() <= minZoomLevel) return;

        } else if (finalMode == ViewMode.TEXTREFLOW) {
            // 멈추어야 할 지점에 있다면 return 한다.
            if (delta > 0f && textReflowView.getZoom() >= LibConfiguration.ZOOM_MAX) return;
            if (delta < 0f && textReflowView.getZoom() <= LibConfiguration.ZOOM_MIN) return;
        }

        renderThread = new Thread() {
            @Override
            public void run() {
                if (finalMode == ViewMode.PDF) {
                    zoomService.startZooming();
                }

                // The loop ends only when renderThread becomes null, so any stop request goes
                // through zoomingAutoEnd.
                while (renderThread != null) {
                    // zooming continue
                    if (finalMode == ViewMode.PDF) {
                        boolean zooming = zoomService.continueZoomingBy(delta);

                        if (!zooming) {
                            zoomingAutoEnd();
                        }

                    } else if (finalMode == ViewMode.TEXTREFLOW) {
                        // The text reflow zoom changes by a factor each tick: with delta 0.05 it
                        // grows 5% about every 48 ms.
                        textReflowView.zoomBy(1f + delta);
                    }

                    try {
                        sleep(48L);

                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }

                // This runs on every exit of the loop, in text reflow mode too, matching the
                // startZooming call made only for PDF mode.
                zoomService.endZooming();
            }
        };
        // As a daemon, the thread does not keep the process alive if the view goes away while
        // zooming.
        renderThread.setDaemon(true);
        renderThread.start();
    }

    /**
     * 현재 줌 기준으로 이어서 줌한다.
     * @param value zoom value
     */
    public final void zoomingByContinue(float value) {
        if (getViewMode() == ViewMode.PDF) {
            zoomService.continueZoomingBy(value);
        }
    }

    /**
     * zoom 종료
     */
    public final void zoomingEnd() {
        if (getViewMode() == ViewMode.PDF) {
            zoomService.endZooming();
        }
    }

    /**
     * zoom 시작
     */
    public final void zoomingStart() {
        if (getViewMode() == ViewMode.PDF) {
            zoomService.startZooming();
        }
    }

    /**
     * 지정한 줌 값으로 이어서 줌한다.
     * @param value zoom value
     */
    public final void zoomingToContinue(float value) {
        if (getViewMode() == ViewMode.PDF) {
            zoomService.continueZoomingTo(value);
        }
    }

    /**
     * 등분된 지점으로 줌인/아웃 시킨다.
     * @param pos 단계
     * @param depth 전체 단계 수
     */
    public final void zoomingToProgressContinue(int pos, int depth) {
        ViewMode finalMode = getViewMode();

        if (finalMode == ViewMode.PDF) {
            try {
                float currentZoom = zoomService.getFitZoom(pdf.getPage());
                // Splits the range from fit zoom to ZOOM_MAX into depth equal steps. With fit zoom
                // 1, ZOOM_MAX 5, depth 4 and pos 2, the target is 1 + (4 / 4) * 2 = 3.
                zoomingToContinue((currentZoom + ((LibConfiguration.ZOOM_MAX - currentZoom)/depth) * pos));

            } catch (Exception e) {
                LogUtil.e(e);
            }

        } else if (finalMode == ViewMode.TEXTREFLOW) {
            // In text reflow mode the range is 0.7 to 8.0: pos 0 gives 0.7 and pos equal to depth
            // gives 8.0; depth 10 and pos 5 give 4.35.
            textReflowView.setZoom(0.7f + ((7.3f/depth) * pos));
        }
    }

    public PDFView(Context context) {
        this(context, false);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(false);
    }

    /**
     * @param embedded true for a PDF shown as media inside another PDFView, which has no secondary
     *                 overlay stack of its own.
     */
    public PDFView(Context context, boolean embedded) {
        super(context);
        initView(embedded);
    }

    /**
     * Creates the services, then InteractionService (its constructor reads them), then the child
     * views. The first child stays below the inner page view, which setupInnerView puts at index 1.
     */
    private void initView(boolean embedded) {
        Context context = getContext();
        instanceId = UUID.randomUUID().toString();
        viewState = new ViewState();
        annotationList = new ArrayList<Annotation>();
        menuCommands = new ArrayList<MenuCommand>();
        contextMenuCommands = new ArrayList<MenuCommand>();
        menuCommandsForSelectedText = new ArrayList<MenuCommand>();
        imageMenuCommands = new ArrayList<MenuCommand>();

        pdf = new PDF(this);
        renderedSurface = new RenderedSurface();
        renderedPdf = new RenderedPDF(this, pdf, renderedSurface);
        zoomService = new ZoomService(pdf, renderedPdf, renderedSurface);
        interactionState = new InteractionState();
        textSelectionService = new TextSelectionService(this, pdf, renderedPdf);
        imageSelectionService = new ImageSelectionService(pdf);
        animationService = new AnimationService(renderedPdf, renderedSurface);
        scrapService = new ScrapService(pdf);
        pageCurlingService = new PageCurlingService(this);
        pageSlideService = new PageSlideService();
        pageHighlightService = new PageHighlightService(pdf, renderedPdf);
        playingTextHighlightService = new PlayingTextHighlightService();
        webViewerClientService = new WebViewerClientService();
        toolbarService = new ToolbarService(this);
        bgmControlService = new BGMControlService(pdf);
        collaborationService = new CollaborationService(pdf);
        drawService = new DrawService();
        keyInputService = new KeyInputServiceSpec(this);
        if (LibConfiguration.USE_TTS) {
            readingService = new PDFReadingService(this);
        }
        interactionService = new InteractionService(this);

        auxViewOne = new View(context);
        addView(auxViewOne, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        auxViewTwo = new View(context);
        addView(auxViewTwo, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topLayerView = new View(context);
        addView(topLayerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayStack = new OverlayedViewStack(this, renderedPdf);
        addView(overlayStack, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!embedded) {
            secondaryOverlayStack = new OverlayedViewStack(this, renderedPdf);
            addView(secondaryOverlayStack, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        overlayLayout = new RelativeLayout(context);
        loadingImage = new ImageView(context);
        loadingImage.setVisibility(GONE);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlayLayout.addView(loadingImage, loadingParams);
        addView(overlayLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mediaControlService = new MediaControlService(this, pdf, overlayStack, secondaryOverlayStack, playingTextHighlightService);
        // The layer asks the listener of the moment, so a listener set later is still reached.
        contextMenuLayer = new ContextMenuLayer(this, new PDFViewContextMenuListener() {
            @Override
            public boolean onActivateContextMenuForSelectedText(RectF area) {
                return contextMenuListener != null && contextMenuListener.onActivateContextMenuForSelectedText(area);
            }

            @Override
            public boolean onActivateContextMenuForSelectedAnnotation(RectF area) {
                return contextMenuListener != null && contextMenuListener.onActivateContextMenuForSelectedAnnotation(area);
            }

            @Override
            public void onDeactivateContextMenu() {
            }
        });

        pdf.addListener(this);
        pdf.getActionService().setWorker(this);
        pdf.getAnnotationService().addListener(this);
        pdf.getFormService().addListener(this);
        pdf.getTextSearchService().addListener(this);
        if (LibConfiguration.USE_PAGE_TRANSFORM) {
            pdf.getPageTransformService().addListener(this);
        }
        zoomService.addListener(this);
        textSelectionService.addListener(this);
        imageSelectionService.addListener(this);
        animationService.addListener(this);
    }

    private void openPdfInternal(String filePath, InputStream inputStream, String packagedFilePath, long contentLength, String password,
            String sourceName, int page, float zoom, boolean zoomLock, float scrollX, float scrollY, int fittingMode,
            ExtraOpenOptions extraOpenOptions, EDDataProvider edDataProvider, int openFlags, Workable<String> callback) {
        this.filePath = packagedFilePath != null ? packagedFilePath : filePath;
        this.password = password;
        String error = null;
        try {
            if (!openDocument(this.filePath, inputStream, password, contentLength, null, sourceName, page, zoom, zoomLock,
                    scrollX, scrollY, fittingMode, extraOpenOptions, edDataProvider)) {
                error = AssignChecker.isAssigned(pdf.getLastError()) ? pdf.getLastError() : Message.ERROR_INCORRECT_FILEPATH;
            }
        } catch (Throwable th) {
            LogUtil.e(th);
            error = th.getMessage() != null ? th.getMessage() : th.toString();
        }
        if (error != null && openFailureListener != null) {
            openFailureListener.onPDFOpenFailure(error);
        }
        if (callback != null) {
            callback.work(error);
        }
    }

    /**
     * Opens a path that may carry "#page=N" and "#zoom=Z" parts, as handleLinkAction builds them.
     */
    private void openFromPath(String path) {
        int page = 1;
        float zoom = 0;
        int hash = path.indexOf('#');
        if (hash >= 0) {
            for (String part : path.substring(hash + 1).split("&")) {
                try {
                    if (part.startsWith("page=")) page = Integer.parseInt(part.substring(5));
                    else if (part.startsWith("zoom=")) zoom = Float.parseFloat(part.substring(5));
                } catch (NumberFormatException e) {
                    LogUtil.e(e);
                }
            }
            path = path.substring(0, hash);
        }
        if (zoom > 0) openPDF(path, page, zoom);
        else openPDF(path, page);
    }

    private static void refreshDrawing(PDFView view) {
        view.endLoading();
        view.renderedPdf.requestRendering();
    }

    final void prepareAnotherPage(int page) {
        if (pdf.isValidPage(page)) renderedPdf.getBasicAsync(page, false);
    }

    final void clearAnnotationAt(float x, float y) {
        eraseAnnotationAt(this, x, y);
    }

    /**
     * Imports annotation data given as XFDF and hands the data on when done.
     */
    final void handleAnnotationData(AnnotationService service, String data, boolean notifyImported, Workable workable) {
        try {
            pdf.getUserDataService().importFromXFDF(data.getBytes("UTF-8"));
            if (notifyImported) service.fireAnnotationAppearenceChanged(new AnnotationEvent());
        } catch (Exception e) {
            LogUtil.e(e);
        }
        if (workable != null) workable.work(data);
    }

    /**
     * Mode 0 resets the stickers of the page and plays them again; mode 1 (page closed) and mode 2
     * (page hidden) pause the running ones.
     */
    private void refreshPageStickers(int page, int mode) {
        if (!(this.innerView instanceof EdupdfViewInner)) return;
        List onlyTypes = new ArrayList();
        onlyTypes.add(StickerAnnotation.class);
        List<Annotation> stickers = getAnnotationService().getAnnotationsFromCached(page, null, onlyTypes);
        if (AssignChecker.isAssigned(stickers)) {
            for (Annotation a : stickers) {
                StickerAnnotation sticker = (StickerAnnotation) a;
                if (sticker.isAnimating()) sticker.pause();
            }
        }
        if (mode == 0) playStickerAnimations(page, 1);
        renderedPdf.requestRendering();
    }

    private void runIfAnnotationAllowed(Runnable task) {
        if (task == null) return;
        if (!pdf.okToAddNotes()) {
            Alert.alertError(getContext(), Message.ERROR_NO_PERMISSION);
            return;
        }
        task.run();
    }

    private void startShapeAnnotationCreation(final AnnotationService as, final String name, final Workable<Annotation> workable) {
        beginDrawOnScreen(as, name, false, workable);
    }

    private void runWithProgress(final String path, final boolean compact, final PlainProcessCallback callback) {
        ThreadUtil.backgroundExecuteWithProgressDialog(getContext(), Message.PROCESSING, new Runnable() {
            @Override
            public void run() {
                boolean r = compact ? pdf.compactAs(path) : pdf.saveAs(path);
                if (callback == null) return;
                if (r) callback.onSuccess();
                else callback.onFailure(new Exception(Message.ERROR_CANT_SAVE_THIS_DOCUMENT));
            }
        }, null);
    }

    /**
     * Stops work that is about to touch a screen whose activity has already finished.
     */
    final void validateActivity() {
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            throw new IllegalStateException("The activity of this PDFView has finished");
        }
    }

    /**
     * Scrolls to the top edge of the page; true if the view moved.
     */
    private boolean clampTop() {
        if (renderedPdf.isPageTop()) return false;
        renderedPdf.setY(0);
        renderedPdf.requestRendering();
        return true;
    }

    /**
     * Scrolls to the bottom edge of the page; true if the view moved.
     */
    private boolean clampBottom() {
        if (renderedPdf.isPageBottom()) return false;
        renderedPdf.setY(renderedSurface.height - renderedPdf.height());
        renderedPdf.requestRendering();
        return true;
    }

    private Runnable createAnnotationTask(final AnnotationService as, final Annotation annotation, final boolean reply) {
        return new Runnable() {
            @Override
            public void run() {
                showAnnotationContents(PDFView.this, as, annotation, reply);
            }
        };
    }

    private Runnable createClearSelectionTask() {
        return new Runnable() {
            @Override
            public void run() {
                getTextSelectionService().clearSelection();
                getImageSelectionService().deselect();
                deactivateContextMenu();
            }
        };
    }

    private Runnable createFreeTextTask(final FreeTextAnnotation annotation) {
        return new Runnable() {
            @Override
            public void run() {
                selectAnnotation(annotation, true);
                if (keyInputService != null) keyInputService.startTyping(annotation, annotation.getContents() == null ? 0 : annotation.getContents().length());
            }
        };
    }

    private Runnable createAnnotationEditTask(final AnnotationService as, final Annotation annotation, final boolean startTyping) {
        return new Runnable() {
            @Override
            public void run() {
                if (startTyping && annotation instanceof FreeTextAnnotation) createFreeTextTask((FreeTextAnnotation) annotation).run();
                else selectAnnotation(annotation, false);
            }
        };
    }

    private void annotationManage(Annotation annotation, AnnotationService as) {
        showAnnotationContents(this, as, annotation, false);
    }

    private void annotationDelete(final AnnotationService as, final Annotation annotation) {
        new AlertDialog.Builder(getContext()).setMessage(Message.WOULDYOU_DELETE_THIS_ANNOTATION)
                .setPositiveButton(Message.YES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deactivateContextMenu();
                        as.removeAnnotation(annotation);
                    }
                }).setNegativeButton(Message.NO, null).show();
    }

    private void annotationFlatten(final AnnotationService as, final Annotation annotation) {
        deactivateContextMenu();
        as.deselect();
        as.flattenAnnotation(annotation);
    }

    /**
     * Area selection whose result goes to the callback as page bounds at zoom 1.
     */
    private void startSquareAreaSelection(final ProcessCallback<RectF, Throwable> callback, boolean showMessage) {
        startSquareAreaSelection(new Runnable() {
            @Override
            public void run() {
                AreaSelectionAnnotation area = getAnnotationService().getAreaSelection(getPage());
                if (area == null) callback.onFailure(null);
                else callback.onSuccess(area.area(1f));
            }
        }, showMessage);
    }

    /**
     * Adds a markup of the given subtype ("Highlight", "Underline" or "StrikeOut") on the selected text.
     */
    private void pageMarkup(String subtype) {
        deactivateContextMenu();
        if ("Highlight".equals(subtype)) addAnnotationHighlightForSelectedText();
        else if ("Underline".equals(subtype)) addAnnotationUnderlineForSelectedText();
        else if ("StrikeOut".equals(subtype)) addAnnotationStrikeOutForSelectedText();
    }

    /**
     * Shows the commands as a list and runs the one chosen.
     */
    private void processMenu(final List<MenuCommand> commands, Context context) {
        if (AssignChecker.isEmpty(commands)) return;
        CharSequence[] titles = new CharSequence[commands.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = commands.get(i).getTitle();
        new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                commands.get(which).getCommand().run();
            }
        }).show();
    }

    /**
     * A tap hands annotations and links their actions; true if something took it.
     */
    private boolean processTap(MotionEvent event) {
        if (!pdf.isOpened()) return false;
        return interactionService.handleAnnotationTap(event);
    }

    private void doPendingAction() {
        Runnable action = pendingRunnable;
        pendingRunnable = null;
        if (action != null) action.run();
    }

    private void selectAnnotation(Annotation annotation, boolean redraw) {
        AnnotationService as = getAnnotationService();
        as.select(annotation);
        if (redraw) renderAnnotation(annotation);
    }

    private void addAnnotationFreehandEndConfirmX(InkAnnotation annotation, boolean clearDragListener) {
        confirmFreehandEnd(this, annotation, clearDragListener);
    }

    private void notifyViewUpdated() {
        renderedPdf.requestRendering();
        if (bottomToolbarUpdateListener != null) refreshNavVisibility();
    }

    final void notifyTextSelected(PDFViewEvent event) {
        renderedPdf.requestRendering();
    }
}
