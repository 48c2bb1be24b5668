package udk.android.reader.view.pdf;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;
import java.util.List;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextAnnotationUserData;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.FreeTextAnnotation;
import udk.android.reader.pdf.annotation.ImageAnnotation;
import udk.android.reader.pdf.annotation.InkAnnotation;
import udk.android.reader.pdf.annotation.PushButtonWidgetAnnotation;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.pdf.form.FormService;
import udk.android.reader.res.Message;
import udk.android.reader.res.bitmap.BitmapService;
import udk.android.util.StateObject;
import udk.android.util.ThreadUtil;
import udk.android.util.Workable;
import udk.android.util.vo.menu.MenuCommand;

public final class PDFView extends FrameLayout implements PDF.Viewer, PDFListener, PageTransformListener, TextSearchListener, ActionWorker, AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, RenderListener, TextSelectionListener, ZoomListener {
OnAnnotationFreehandCreatingListener freehandCreatingListener;
private Thread workerThread;
PDF pdf;
private int pendingPage;
private boolean stateFlag;
Runnable pendingRunnable;
RenderedPDF renderedPdf;
private InteractionService interactionService;
private List<MenuCommand> menuCommands;
List<MenuCommand> extraMenuCommands;
private Object lock = new Object();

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

public final void addAnnotationHighlightStart(boolean lastOreder)
{
    this.addAnnotationHighlightStart(lastOreder, null);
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
    this.runIfAnnotationAllowed((Runnable)null);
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

public final void addAnnotationStrikeOutStart(boolean lastOreder)
{
    this.addAnnotationStrikeOutStart(lastOreder, null);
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
}
