package udk.android.reader.pdf.annotation;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import com.tom_roush.pdfbox.util.DateConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.AnnotationAddResult;
import udk.android.util.LogUtil;
import udk.android.util.ProcessCallback;
import udk.android.util.Workable;

/**
 * Stand-in for the PDF viewer SDK's annotation service (the SDK is not served). Annotations live in
 * the PDFBox pages of the open document; this keeps one wrapper per annotation and page, tells the
 * listeners of each change, and adds the markups a reader makes on selected text (rectangles in
 * page points, origin at the top left, on the current page). Highlights and underlines take
 * Message.HIGHLIGHT and Message.UNDERLINE as their subject, as the app reads them back.
 * Drawing-based creation (ink, shapes, images, text boxes), media and quiz states are not rebuilt.
 */
public class AnnotationService {
    private final PDF pdf;
    private final List<AnnotationListener> listeners = new CopyOnWriteArrayList<AnnotationListener>();
    private final Map<Integer, List<Annotation>> pages = new HashMap<Integer, List<Annotation>>();
    private volatile Annotation selected;

    public AnnotationService(PDF pdf) {
        this.pdf = pdf;
    }

    public void addListener(AnnotationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AnnotationListener listener) {
        listeners.remove(listener);
    }

    /*----------------------------------------- lookup */

    private PDPage pdPage(int page) {
        PDDocument document = pdf.getDocument();
        return document == null || !pdf.isValidPage(page) ? null : document.getPage(page - 1);
    }

    private Annotation wrap(int page, PDAnnotation a) {
        if (a instanceof PDAnnotationTextMarkup) {
            PDAnnotationTextMarkup m = (PDAnnotationTextMarkup) a;
            if (PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT.equals(m.getSubtype())) return new HighlightAnnotation(pdf, page, m);
            if (PDAnnotationTextMarkup.SUB_TYPE_UNDERLINE.equals(m.getSubtype())) return new UnderlineAnnotation(pdf, page, m);
            if (PDAnnotationTextMarkup.SUB_TYPE_STRIKEOUT.equals(m.getSubtype())) return new StrikeOutAnnotation(pdf, page, m);
            return new TextMarkupAnnotation(pdf, page, m);
        }
        if (a instanceof PDAnnotationLink) return new LinkAnnotation(pdf, page, a);
        if (a instanceof PDAnnotationText) return new TextAnnotation(pdf, page, a);
        if (a instanceof PDAnnotationSquareCircle) return new SquareAnnotation(pdf, page, a);
        if (a instanceof PDAnnotationFileAttachment) return new FileAttachmentAnnotation(pdf, page, a);
        if (a instanceof PDAnnotationMarkup) return new MarkupAnnotation(pdf, page, a);
        return new Annotation(pdf, page, a);
    }

    public synchronized void lookupAnnotations(int page) {
        PDPage p = pdPage(page);
        if (p == null) return;
        List<Annotation> list = new ArrayList<Annotation>();
        try {
            for (PDAnnotation a : p.getAnnotations()) {
                if (a instanceof PDAnnotationWidget) continue;
                if (a.getAnnotationName() == null) a.setAnnotationName(UUID.randomUUID().toString());
                list.add(wrap(page, a));
            }
        } catch (IOException e) {
            LogUtil.e(e);
        }
        pages.put(page, list);
        AnnotationEvent event = new AnnotationEvent();
        event.currents = new ArrayList<Annotation>(list);
        for (AnnotationListener l : listeners) l.onAnnotationLookuped(event);
    }

    public void lookupAnnotations(int startPage, int flags, boolean all) {
        lookupAnnotations(startPage);
    }

    public void lookupAnnotationsWithCheck(int page, boolean force) {
        if (force || !isAnnotationsLookupProcessed(page)) lookupAnnotations(page);
    }

    public synchronized boolean isAnnotationsLookupProcessed(int page) {
        return pages.containsKey(page);
    }

    /** true forgets every page, false only the current one. */
    public synchronized void clearCachedAnnotations(boolean all) {
        if (all) pages.clear();
        else pages.remove(pdf.getPage());
        selected = null;
    }

    public List<Annotation> getAnnotationsFromCached(int page) {
        lookupAnnotationsWithCheck(page, false);
        synchronized (this) {
            List<Annotation> list = pages.get(page);
            return list == null ? new ArrayList<Annotation>() : new ArrayList<Annotation>(list);
        }
    }

    public List<Annotation> getAnnotationsFromCached(int page, Object unused, List onlyTypes) {
        List<Annotation> result = new ArrayList<Annotation>();
        for (Annotation a : getAnnotationsFromCached(page)) {
            if (onlyTypes == null) result.add(a);
            else for (Object type : onlyTypes) if (((Class<?>) type).isInstance(a)) {
                result.add(a);
                break;
            }
        }
        return result;
    }

    public Annotation getAnnotation(int page, String nm) {
        if (nm == null) return null;
        for (Annotation a : getAnnotationsFromCached(page)) if (nm.equals(a.getNm())) return a;
        return null;
    }

    public Annotation getAnnotationFromCached(int page, int refNo) {
        for (Annotation a : getAnnotationsFromCached(page)) if (a.getRefNo() == refNo) return a;
        return null;
    }

    private Annotation byRefNo(int refNo) {
        synchronized (this) {
            for (List<Annotation> list : pages.values()) for (Annotation a : list) if (a.getRefNo() == refNo) return a;
        }
        return null;
    }

    public boolean hasLinks(int page) {
        for (Annotation a : getAnnotationsFromCached(page)) if (a instanceof LinkAnnotation) return true;
        return false;
    }

    public void lookupAnnotationDetail(Annotation annotation) {
    }

    public void createUpdateAnnotationNm(Annotation annotation) {
        if (annotation.getNm() == null) annotation.getPDAnnotation().setAnnotationName(UUID.randomUUID().toString());
    }

    /*----------------------------------------- selection */

    public boolean isSelected() {
        return selected != null;
    }

    public Annotation getSelected() {
        return selected;
    }

    public void select(Annotation annotation) {
        AnnotationEvent event = new AnnotationEvent();
        event.prev = selected;
        event.current = annotation;
        for (AnnotationListener l : listeners) if (l.onSelectedAnnotationChanging(event)) return;
        selected = annotation;
        for (AnnotationListener l : listeners) l.onSelectedAnnotationChanged(event);
    }

    public void deselect() {
        if (selected == null) return;
        AnnotationEvent event = new AnnotationEvent();
        event.prev = selected;
        selected = null;
        for (AnnotationListener l : listeners) l.onSelectedAnnotationChanged(event);
    }

    /*----------------------------------------- markups on selected text */

    public Annotation addHighlight(List<RectF> rects) {
        return addTextMarkup(PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT, Message.HIGHLIGHT, LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT, rects);
    }

    public Annotation addUnderline(List<RectF> rects) {
        return addTextMarkup(PDAnnotationTextMarkup.SUB_TYPE_UNDERLINE, Message.UNDERLINE, LibConfiguration.ANNOTATION_COLOR_UNDERLINE, rects);
    }

    public Annotation addStrikeOut(List<RectF> rects) {
        return addTextMarkup(PDAnnotationTextMarkup.SUB_TYPE_STRIKEOUT, Message.STRIKEOUT, LibConfiguration.ANNOTATION_COLOR_STRIKEOUT, rects);
    }

    private Annotation addTextMarkup(String subtype, String subject, int color, List<RectF> rects) {
        int page = pdf.getPage();
        PDPage p = pdPage(page);
        if (p == null || rects == null || rects.isEmpty()) return null;
        float height = pdf.getPageSizeInPoints(page).height();
        PDAnnotationTextMarkup m = new PDAnnotationTextMarkup(subtype);
        float[] quads = new float[rects.size() * 8];
        RectF all = new RectF(rects.get(0));
        for (int i = 0; i < rects.size(); i++) {
            RectF r = rects.get(i);
            all.union(r);
            float top = height - r.top, bottom = height - r.bottom;
            System.arraycopy(new float[]{r.left, top, r.right, top, r.left, bottom, r.right, bottom}, 0, quads, i * 8, 8);
        }
        m.setQuadPoints(quads);
        m.setRectangle(new PDRectangle(all.left, height - all.bottom, all.width(), all.height()));
        m.setColor(pdColor(color));
        m.setConstantOpacity(Color.alpha(color) / 255f);
        m.setSubject(subject);
        m.setTitlePopup(LibConfiguration.ANNOTATION_AUTHOR);
        m.setAnnotationName(UUID.randomUUID().toString());
        Calendar now = Calendar.getInstance();
        m.setCreationDate(now);
        m.setModifiedDate(now);
        m.setContents("");
        Annotation annotation = wrap(page, m);
        lookupAnnotationsWithCheck(page, false);
        try {
            List<PDAnnotation> list = p.getAnnotations();
            list.add(m);
            p.setAnnotations(list);
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        }
        synchronized (this) {
            List<Annotation> list = pages.get(page);
            if (list != null) list.add(annotation);
        }
        AnnotationEvent event = new AnnotationEvent();
        event.current = annotation;
        for (AnnotationListener l : listeners) l.onAnnotationAdded(event);
        return annotation;
    }

    /** The text under the markup. */
    public String getMarkedTextString(TextMarkupAnnotation annotation) {
        List<RectF> points = annotation.quads(1f);
        return pdf.getTextIn(annotation.getPage(), points);
    }

    /*----------------------------------------- import (XFDF) */

    /** Adds an annotation read from outside, replacing one with the same id. */
    public Annotation importAnnotation(int page, PDAnnotation a) {
        PDPage p = pdPage(page);
        if (p == null) return null;
        Annotation old = getAnnotation(page, a.getAnnotationName());
        try {
            List<PDAnnotation> list = p.getAnnotations();
            if (old != null) list.remove(old.getPDAnnotation());
            list.add(a);
            p.setAnnotations(list);
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        }
        Annotation annotation = wrap(page, a);
        synchronized (this) {
            List<Annotation> cached = pages.get(page);
            if (cached != null) {
                if (old != null) cached.remove(old);
                cached.add(annotation);
            }
        }
        AnnotationEvent event = new AnnotationEvent();
        event.current = annotation;
        for (AnnotationListener l : listeners) l.onAnnotationImported(event);
        return annotation;
    }

    /** Every annotation of the document a reader wrote (no links or form widgets). */
    public List<Annotation> getMarkupAnnotations() {
        List<Annotation> all = new ArrayList<Annotation>();
        for (int page = 1; page <= pdf.getPageCount(); page++) {
            for (Annotation a : getAnnotationsFromCached(page)) if (a instanceof MarkupAnnotation) all.add(a);
        }
        return all;
    }

    /*----------------------------------------- remove and update */

    public void removeAnnotation(Annotation annotation) {
        if (annotation == null) return;
        PDPage p = pdPage(annotation.getPage());
        if (p == null) return;
        try {
            List<PDAnnotation> list = p.getAnnotations();
            list.remove(annotation.getPDAnnotation());
            p.setAnnotations(list);
        } catch (IOException e) {
            LogUtil.e(e);
            return;
        }
        synchronized (this) {
            List<Annotation> cached = pages.get(annotation.getPage());
            if (cached != null) cached.remove(annotation);
        }
        if (selected == annotation) deselect();
        AnnotationEvent event = new AnnotationEvent();
        event.current = annotation;
        for (AnnotationListener l : listeners) l.onAnnotationRemoved(event);
    }

    public void removeAnnotation(int page, String nm) {
        removeAnnotation(getAnnotation(page, nm));
    }

    public void removeAllAnnotations(int page, String type, boolean markupOnly, boolean notify) {
        for (Annotation a : getAnnotationsFromCached(page)) {
            if (markupOnly && !(a instanceof MarkupAnnotation)) continue;
            if (type != null && !type.equals(a.getPDAnnotation().getSubtype())) continue;
            removeAnnotation(a);
        }
    }

    public void removeAllAnnotations(int page, boolean markupOnly, boolean notify) {
        removeAllAnnotations(page, null, markupOnly, notify);
    }

    public void removeAllAnnotations(String type, boolean markupOnly, boolean notify) {
        for (int page = 1; page <= pdf.getPageCount(); page++) removeAllAnnotations(page, type, markupOnly, notify);
    }

    public void removeAllAnnotations(boolean markupOnly, boolean notify) {
        removeAllAnnotations((String) null, markupOnly, notify);
    }

    private void updated(Annotation annotation) {
        annotation.getPDAnnotation().setModifiedDate(Calendar.getInstance());
        AnnotationEvent event = new AnnotationEvent();
        event.current = annotation;
        for (AnnotationListener l : listeners) l.onAnnotationUpdated(event);
    }

    public void updateAnnotationContents(Annotation annotation, String contents, boolean notify, boolean redraw) {
        if (annotation == null) return;
        annotation.getPDAnnotation().setContents(contents);
        updated(annotation);
    }

    public void updateAnnotationContents(int page, String nm, String contents) {
        updateAnnotationContents(getAnnotation(page, nm), contents, true, true);
    }

    public void updateAnnotationSubject(int page, String nm, String subject) {
        Annotation a = getAnnotation(page, nm);
        if (a == null || !(a.getPDAnnotation() instanceof PDAnnotationMarkup)) return;
        ((PDAnnotationMarkup) a.getPDAnnotation()).setSubject(subject);
        updated(a);
    }

    public void updateAnnotationAuthor(int refNo, String author, String flattenedAppearanceStreamContent) {
        Annotation a = byRefNo(refNo);
        if (a == null || !(a.getPDAnnotation() instanceof PDAnnotationMarkup)) return;
        ((PDAnnotationMarkup) a.getPDAnnotation()).setTitlePopup(author);
        updated(a);
    }

    public void updateAnnotationColor(int refNo, String hex, int color) {
        Annotation a = byRefNo(refNo);
        if (a == null) return;
        a.getPDAnnotation().setColor(pdColor(color));
        updated(a);
    }

    /** Stores a named value in the annotation's dictionary. */
    public void updateAnnotationNameValue(Annotation annotation, String name, String value) {
        if (annotation == null) return;
        annotation.getPDAnnotation().getCOSObject().setString(name, value);
        updated(annotation);
    }

    public void updateAnnotationNameValue(int page, String nm, String name, String value) {
        updateAnnotationNameValue(getAnnotation(page, nm), name, value);
    }

    public void updateNoteAnnotationPosition(int page, String nm, float zoom, int x, int y) {
        Annotation a = getAnnotation(page, nm);
        if (a == null) return;
        PDRectangle r = a.getPDAnnotation().getRectangle();
        float height = pdf.getPageSizeInPoints(page).height();
        a.getPDAnnotation().setRectangle(new PDRectangle(x / zoom, height - y / zoom - r.getHeight(), r.getWidth(), r.getHeight()));
        updated(a);
    }

    /*----------------------------------------- values by page and id */

    public List<String> getAnnotationNms(int page) {
        if (!pdf.isValidPage(page)) return null;
        List<String> nms = new ArrayList<String>();
        for (Annotation a : getAnnotationsFromCached(page)) if (a instanceof MarkupAnnotation) nms.add(a.getNm());
        return nms;
    }

    public String getAnnotationContents(int page, String nm) {
        Annotation a = getAnnotation(page, nm);
        return a == null ? null : a.getContents();
    }

    public String getAnnotationSubject(int page, String nm) {
        Annotation a = getAnnotation(page, nm);
        return a == null ? null : a.getSubject();
    }

    public String getAnnotationAuthor(int page, String nm) {
        Annotation a = getAnnotation(page, nm);
        return a != null && a.getPDAnnotation() instanceof PDAnnotationMarkup ? ((PDAnnotationMarkup) a.getPDAnnotation()).getTitlePopup() : null;
    }

    public Date getAnnotationCreationDate(int page, String nm) {
        Annotation a = getAnnotation(page, nm);
        if (a == null || !(a.getPDAnnotation() instanceof PDAnnotationMarkup)) return null;
        try {
            Calendar c = ((PDAnnotationMarkup) a.getPDAnnotation()).getCreationDate();
            return c == null ? null : c.getTime();
        } catch (IOException e) {
            return null;
        }
    }

    public Date getAnnotationModifyDate(int page, String nm) {
        Annotation a = getAnnotation(page, nm);
        if (a == null || a.getPDAnnotation().getModifiedDate() == null) return null;
        Calendar c = DateConverter.toCalendar(a.getPDAnnotation().getModifiedDate());
        return c == null ? null : c.getTime();
    }

    public RectF getAnnotationBounds(int page, String nm, float zoom) {
        Annotation a = getAnnotation(page, nm);
        return a == null ? null : a.area(zoom);
    }

    private static PDColor pdColor(int color) {
        return new PDColor(new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f}, PDDeviceRGB.INSTANCE);
    }

    public Integer getAnnotationColor(int page, String nm) {
        Annotation a = getAnnotation(page, nm);
        PDColor c = a == null ? null : a.getPDAnnotation().getColor();
        if (c == null || c.getComponents().length < 3) return null;
        float[] rgb = c.getComponents();
        return Color.rgb(Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255));
    }

    public String getAnnotationType(int page, String nm) {
        Annotation a = getAnnotation(page, nm);
        return a == null ? null : a.getPDAnnotation().getSubtype();
    }

    public String getAnnotationMarkedTextString(int page, String nm) {
        Annotation a = getAnnotation(page, nm);
        return a instanceof TextMarkupAnnotation ? getMarkedTextString((TextMarkupAnnotation) a) : null;
    }

    public boolean isTextMarkupAnnotation(int page, String nm) {
        return getAnnotation(page, nm) instanceof TextMarkupAnnotation;
    }

    public Map<String, Object> getAnnotationUserDataList(int page, String nm) {
        return new HashMap<String, Object>();
    }

    /** The marked texts of the page as {@code <markup id="" type="">text</markup>} elements. */
    public String getMarkedTextListToXML(int page) {
        StringBuilder b = new StringBuilder("<markups>");
        for (Annotation a : getAnnotationsFromCached(page)) {
            if (!(a instanceof TextMarkupAnnotation)) continue;
            b.append("<markup id=\"").append(a.getNm()).append("\" type=\"").append(a.getPDAnnotation().getSubtype()).append("\">")
                    .append(getMarkedTextString((TextMarkupAnnotation) a).replace("&", "&amp;").replace("<", "&lt;")).append("</markup>");
        }
        return b.append("</markups>").toString();
    }

    /*----------------------------------------- events */

    public void fireAnnotationAppearenceChanged(AnnotationEvent event) {
        for (AnnotationListener l : listeners) l.onAnnotationAppearenceChanged(event);
    }

    public void fireAnnotationTapped(AnnotationEvent event, MotionEvent motionEvent) {
        for (AnnotationListener l : listeners) l.onAnnotationTapped(event, motionEvent);
    }

    /*----------------------------------------- creation by drawing, media, quiz: not rebuilt */

    public InkAnnotation getNowCreatingFreehand() {
        return null;
    }

    public void addFreehandEndConfirm(InkAnnotation annotation) {
    }

    public void addFreehandEndCancel(InkAnnotation annotation) {
    }

    public void updateCreatingAnnotationPage(Annotation annotation, int page) {
    }

    public void updateFinalizeAnnotationTransformAdj(Annotation annotation) {
    }

    public ImageAnnotation addImageStart(int page, Bitmap bitmap) {
        return null;
    }

    public void addImageEndConfirm(ImageAnnotation annotation) {
    }

    public FreeTextTypeWriterAnnotation addTypeWriterStart(int page) {
        return null;
    }

    public void addClosedFigureEndConfirm(Annotation annotation) {
    }

    public void addClosedFigureEndCancel(Annotation annotation) {
    }

    public SquareAnnotation addRectangleStart(int page) {
        return null;
    }

    public SquareAreaSelectionAnnotation addSquareAreaSelectionStart(int page) {
        return null;
    }

    public AreaSelectionAnnotation getAreaSelection(int page) {
        return null;
    }

    public void removeAreaSelection(int page) {
    }

    public boolean isAreaSelectionExists(int page) {
        return false;
    }

    public void prepareAddAnnotationTextBoxStart(Workable<FreeTextAnnotation> callback) {
    }

    public void addAnnotation(int page, RectF bounds, String mediaFileAbsPath, String contents, String subject, Bitmap thumbnail, ProcessCallback<AnnotationAddResult, Throwable> callback) {
        if (callback != null) callback.onFailure(new UnsupportedOperationException("Media annotations are not rebuilt"));
    }

    public void highlight(LinkAnnotation link) {
    }

    public void toggleHighlightLinks(int page) {
    }

    public boolean isOffscreenMarkupAnnotation(Annotation annotation) {
        return false;
    }

    public void offscreenAllMarkupAnnotations() {
    }

    public void onscreenAllMarkupAnnotations() {
    }

    public void setMarkupAnnotationScreenFilterForAuthor(String author) {
    }

    public void setMarkupAnnotationScreenFilterForAuthors(String[] authors) {
    }

    public void flattenAnnotationsExceptWidget() {
    }

    public void flattenAnnotation(Annotation annotation) {
    }

    public void updateAnnotationInstantNoDisplayForDelegateDrawOnly(MediaAnnotation annotation, boolean noDisplay, boolean redraw) {
    }

    public void updatePosterSwitching(Annotation annotation, boolean poster, boolean completed) {
    }

    public boolean isQuizKnowledgeTap(int page, String actionUri) {
        return false;
    }

    public List<String> getQuizWordBlockNms(int page) {
        return new ArrayList<String>();
    }

    public String getFormFieldTitleFromAnnotation(int page, String nm) {
        return null;
    }
}
