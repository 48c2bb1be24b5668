package udk.android.reader.pdf.annotation;

import android.graphics.PointF;
import android.graphics.RectF;

import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.reader.pdf.action.ActionCaller;

/**
 * Stand-in for the PDF viewer SDK's annotation (the SDK is not served): a PDFBox annotation of a
 * page. Areas are in page pixels at the given zoom, origin at the top left; the id (NM) names it.
 * The quiz, sticker and predraw states of the original are plain answers.
 */
public class Annotation implements ActionCaller {
    /** Where a drag on the selected annotation would transform it. */
    public enum TransformingType {
        MOVE
    }

    private static int refNos;

    protected final PDF pdf;
    protected final int page;
    protected final PDAnnotation annotation;
    private final int refNo;
    private boolean predrawnBitmapInvalidated;

    public Annotation(PDF pdf, int page, PDAnnotation annotation) {
        this.pdf = pdf;
        this.page = page;
        this.annotation = annotation;
        synchronized (Annotation.class) {
            this.refNo = ++refNos;
        }
    }

    /** The PDFBox annotation behind this one. */
    public PDAnnotation getPDAnnotation() {
        return annotation;
    }

    @Override
    public int getPage() {
        return page;
    }

    public int getRefNo() {
        return refNo;
    }

    public String getNm() {
        return annotation.getAnnotationName();
    }

    public String getUid() {
        return getNm();
    }

    public String getContents() {
        return annotation.getContents();
    }

    public String getSubject() {
        return annotation instanceof PDAnnotationMarkup ? ((PDAnnotationMarkup) annotation).getSubject() : null;
    }

    /** The annotation's rectangle in page pixels at the zoom. */
    public RectF area(float zoom) {
        PDRectangle r = annotation.getRectangle();
        if (r == null) return new RectF();
        float height = pdf.getPageSizeInPoints(page).height();
        return new RectF(r.getLowerLeftX() * zoom, (height - r.getUpperRightY()) * zoom, r.getUpperRightX() * zoom, (height - r.getLowerLeftY()) * zoom);
    }

    public RectF area() {
        return area(pdf.getZoom());
    }

    public boolean hitTest(float zoom, float x, float y) {
        return area(zoom).contains(x, y);
    }

    /** True when the point (page pixels at the zoom) lies on the annotation. */
    public boolean hitDistance(float zoom, PointF point, Object unused) {
        return hitTest(zoom, point.x, point.y);
    }

    /** The distance from the point to the annotation's area, 0 inside it. */
    public float distance(float zoom, float x, float y) {
        RectF a = area(zoom);
        float dx = Math.max(Math.max(a.left - x, 0), x - a.right);
        float dy = Math.max(Math.max(a.top - y, 0), y - a.bottom);
        return (float) Math.hypot(dx, dy);
    }

    public TransformingType hitTestTransformCursor(PointF point, float zoom) {
        return null;
    }

    public Action getAction(String trigger) {
        return null;
    }

    public boolean isVisible() {
        return !annotation.isHidden();
    }

    public boolean isReadonly() {
        return annotation.isReadOnly();
    }

    public boolean isDelegatedDraw() {
        return false;
    }

    public boolean isBitmapLookupTimePredraw() {
        return false;
    }

    public boolean tempRestoreBitmapLookupTimePredraw() {
        return false;
    }

    public boolean tempForceProhibitBitmapLookupTimePredraw() {
        return false;
    }

    public boolean isForceDirectImmediateDrawOnSelected() {
        return false;
    }

    public boolean isPredrawnBitmapInvalidated() {
        return predrawnBitmapInvalidated;
    }

    public void setPredrawnBitmapInvalidated(boolean invalidated) {
        predrawnBitmapInvalidated = invalidated;
    }

    public boolean isDetailLookuped() {
        return true;
    }

    public boolean isQuizToggleLayer() {
        return false;
    }

    public boolean isQuizToggleLayerClicker() {
        return false;
    }

    public boolean isQuizToggleLayerKnowledgeTap() {
        return false;
    }

    public void setQuizToggleLayerKnowledgeTap(boolean knowledgeTap) {
    }

    public boolean isQuizToggleLayerDisabled() {
        return false;
    }

    public Boolean isQuizToggleLayerOnState() {
        return Boolean.FALSE;
    }

    public String getQuizToggleLayerGroupName() {
        return null;
    }

    public int getQuizToggleLayerAnimation() {
        return 0;
    }

    public void setQuizToggleLayerInvoked(boolean invoked) {
    }

    public void setQuizTTSTarget(boolean target) {
    }
}
