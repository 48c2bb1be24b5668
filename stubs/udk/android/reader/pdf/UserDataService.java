package udk.android.reader.pdf;

import android.content.Context;

import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import com.tom_roush.pdfbox.util.DateConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.util.xml.XMLManager;

/**
 * Stand-in for the PDF viewer SDK's user-data exchange (the SDK is not served): the document's
 * annotations written to and read from XFDF (Adobe's XML form of annotation data: page from 0,
 * coordinates in PDF points from the bottom left). Highlight, underline, strike-out and note
 * annotations travel; FDF files and form data are not rebuilt.
 */
public class UserDataService {
    private static final String[] MARKUPS = {"highlight", "underline", "strikeout"};

    private final PDF pdf;

    UserDataService(PDF pdf) {
        this.pdf = pdf;
    }

    public void exportToXFDF(Writer writer, boolean withoutWidget, boolean withoutLink) throws IOException {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\"><annots>");
        for (Annotation a : pdf.getAnnotationService().getMarkupAnnotations()) {
            PDAnnotation pd = a.getPDAnnotation();
            String name = pd instanceof PDAnnotationTextMarkup ? pd.getSubtype().toLowerCase(Locale.ROOT) : pd instanceof PDAnnotationText ? "text" : null;
            if (name == null) continue;
            PDRectangle r = pd.getRectangle();
            b.append('<').append(name).append(" page=\"").append(a.getPage() - 1).append('"');
            attribute(b, "name", pd.getAnnotationName());
            attribute(b, "rect", r.getLowerLeftX() + "," + r.getLowerLeftY() + "," + r.getUpperRightX() + "," + r.getUpperRightY());
            if (pd instanceof PDAnnotationTextMarkup && ((PDAnnotationTextMarkup) pd).getQuadPoints() != null) {
                StringBuilder coords = new StringBuilder();
                for (float q : ((PDAnnotationTextMarkup) pd).getQuadPoints()) coords.append(coords.length() > 0 ? "," : "").append(q);
                attribute(b, "coords", coords.toString());
            }
            PDColor color = pd.getColor();
            if (color != null && color.getComponents().length >= 3) {
                float[] c = color.getComponents();
                attribute(b, "color", String.format(Locale.ROOT, "#%02X%02X%02X", Math.round(c[0] * 255), Math.round(c[1] * 255), Math.round(c[2] * 255)));
            }
            if (pd instanceof PDAnnotationMarkup) {
                PDAnnotationMarkup m = (PDAnnotationMarkup) pd;
                attribute(b, "opacity", String.valueOf(m.getConstantOpacity()));
                attribute(b, "title", m.getTitlePopup());
                attribute(b, "subject", m.getSubject());
                try {
                    if (m.getCreationDate() != null) attribute(b, "creationdate", DateConverter.toString(m.getCreationDate()));
                } catch (IOException ignore) {
                }
            }
            attribute(b, "date", pd.getModifiedDate());
            b.append('>');
            if (pd.getContents() != null) b.append("<contents>").append(OutlineService.escape(pd.getContents())).append("</contents>");
            b.append("</").append(name).append('>');
        }
        writer.write(b.append("</annots></xfdf>").toString());
        writer.flush();
    }

    public void exportToXFDF(Writer writer, boolean withoutWidget, boolean withoutLink, int[] pages, String[] omitKeys, Class<?>[] omitDataTypes, String[] escapeMarkups) throws IOException {
        exportToXFDF(writer, withoutWidget, withoutLink);
    }

    private static void attribute(StringBuilder b, String name, String value) {
        if (value != null) b.append(' ').append(name).append("=\"").append(OutlineService.escape(value)).append('"');
    }

    /** An empty XFDF (a book with no saved marks yet) imports nothing. */
    public void importFromXFDF(byte[] xfdf) throws Exception {
        if (new String(xfdf, "UTF-8").trim().isEmpty()) return;
        importFromXFDF(new ByteArrayInputStream(xfdf));
    }

    public void importFromXFDF(InputStream xfdf) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        importFromXFDF(new XMLManager(factory.newDocumentBuilder().parse(xfdf)));
    }

    public void importFromXFDF(XMLManager xfdf) throws Exception {
        Document document = xfdf.getDocument();
        AnnotationService service = pdf.getAnnotationService();
        NodeList annots = document.getElementsByTagNameNS("*", "annots");
        for (int i = 0; i < annots.getLength(); i++) {
            for (Node n = annots.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                Element e = (Element) n;
                int page = Integer.parseInt(e.getAttribute("page")) + 1;
                if (!pdf.isValidPage(page)) continue;
                PDAnnotation pd = read(e);
                if (pd != null) service.importAnnotation(page, pd);
            }
        }
    }

    private static PDAnnotation read(Element e) {
        String tag = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
        PDAnnotation pd = null;
        for (String markup : MARKUPS) {
            if (markup.equals(tag)) {
                PDAnnotationTextMarkup m = new PDAnnotationTextMarkup(markup.equals("strikeout") ? PDAnnotationTextMarkup.SUB_TYPE_STRIKEOUT
                        : markup.equals("underline") ? PDAnnotationTextMarkup.SUB_TYPE_UNDERLINE : PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT);
                if (e.hasAttribute("coords")) m.setQuadPoints(floats(e.getAttribute("coords")));
                pd = m;
            }
        }
        if ("text".equals(tag)) pd = new PDAnnotationText();
        if (pd == null) return null;
        float[] r = floats(e.getAttribute("rect"));
        pd.setRectangle(new PDRectangle(r[0], r[1], r[2] - r[0], r[3] - r[1]));
        if (e.hasAttribute("name")) pd.setAnnotationName(e.getAttribute("name"));
        if (e.hasAttribute("color")) {
            int c = Integer.parseInt(e.getAttribute("color").substring(1), 16);
            pd.setColor(new PDColor(new float[]{(c >> 16 & 255) / 255f, (c >> 8 & 255) / 255f, (c & 255) / 255f}, PDDeviceRGB.INSTANCE));
        }
        if (e.hasAttribute("date")) pd.setModifiedDate(e.getAttribute("date"));
        PDAnnotationMarkup m = (PDAnnotationMarkup) pd;
        if (e.hasAttribute("opacity")) m.setConstantOpacity(Float.parseFloat(e.getAttribute("opacity")));
        if (e.hasAttribute("title")) m.setTitlePopup(e.getAttribute("title"));
        if (e.hasAttribute("subject")) m.setSubject(e.getAttribute("subject"));
        if (e.hasAttribute("creationdate")) {
            Calendar c = DateConverter.toCalendar(e.getAttribute("creationdate"));
            if (c != null) m.setCreationDate(c);
        }
        NodeList contents = e.getElementsByTagNameNS("*", "contents");
        if (contents.getLength() > 0) pd.setContents(contents.item(0).getTextContent());
        return pd;
    }

    private static float[] floats(String list) {
        String[] parts = list.split(",");
        float[] f = new float[parts.length];
        for (int i = 0; i < parts.length; i++) f[i] = Float.parseFloat(parts[i].trim());
        return f;
    }

    /*----------------------------------------- FDF and form data: not rebuilt */

    public void uiExportXFDF(Context context, boolean withoutWidget, boolean withoutLink) {
    }

    public void uiImportXFDF(Context context) {
    }

    public void uiExportStandardUserData(Context context) {
    }

    public void uiImportStandardUserData(Context context) {
    }

    public void exportToFDF(boolean withoutAnnot, boolean withoutWidget, String path) {
    }

    public byte[] exportFDF(Context context, boolean withoutAnnot, boolean withoutWidget) {
        return null;
    }

    public boolean exportPageAnnotationsToFDF(int[] annotations, String path) {
        return false;
    }

    public byte[] exportPageAnnotationsToFDF(Context context, int[] annotations) {
        return null;
    }

    public void importFDF(boolean saveUserData, boolean saveAnnotation, String fdfPath) {
    }

    public void importFDF(Context context, boolean saveUserData, boolean saveAnnotation, byte[] fdf) {
    }

    public String getFormFieldDataToXfdf(String fieldTitle) {
        return null;
    }
}
