package udk.android.reader.view.pdf;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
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
    private boolean initialized2;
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
}
