package udk.android.reader.pdf;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDAction;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import udk.android.util.LogUtil;

/**
 * Stand-in for the PDF viewer SDK's outline (bookmarks) reader (the SDK is not served), over the
 * document outline that PDFBox reads. An item's id is the path of child indexes from the root, such
 * as "0" or "0/2"; a null id is the root. Type 1 is a page destination, 4 a URI, 0 anything else.
 */
public class OutlineService {
    private final PDF pdf;

    OutlineService(PDF pdf) {
        this.pdf = pdf;
    }

    private PDOutlineNode node(String id) {
        PDDocument document = pdf.getDocument();
        if (document == null) return null;
        PDOutlineNode node = document.getDocumentCatalog().getDocumentOutline();
        if (id == null || node == null) return node;
        for (String step : id.split("/")) {
            int index = Integer.parseInt(step);
            PDOutlineItem child = node.getFirstChild();
            for (int i = 0; i < index && child != null; i++) child = child.getNextSibling();
            if (child == null) return null;
            node = child;
        }
        return node;
    }

    private PDOutlineItem item(String id) {
        PDOutlineNode node = node(id);
        return node instanceof PDOutlineItem ? (PDOutlineItem) node : null;
    }

    public String[] instantOutlineGetKids(String id) {
        PDOutlineNode node = node(id);
        if (node == null) return null;
        List<String> kids = new ArrayList<String>();
        int i = 0;
        for (PDOutlineItem ignored : node.children()) kids.add(id == null ? String.valueOf(i++) : id + "/" + i++);
        return kids.toArray(new String[0]);
    }

    public boolean instantOutlineHasKids(String id) {
        PDOutlineNode node = node(id);
        return node != null && node.hasChildren();
    }

    public String instantOutlineGetTitle(String id) {
        PDOutlineItem item = item(id);
        return item == null ? null : item.getTitle();
    }

    /** The destination page, from 1; 0 when the item has none. */
    public int instantOutlineGetDestPage(String id) {
        PDOutlineItem item = item(id);
        PDDocument document = pdf.getDocument();
        if (item == null || document == null) return 0;
        try {
            PDPage page = item.findDestinationPage(document);
            return page == null ? 0 : document.getPages().indexOf(page) + 1;
        } catch (IOException e) {
            LogUtil.e(e);
            return 0;
        }
    }

    public String instantOutlineGetDestURI(String id) {
        PDOutlineItem item = item(id);
        PDAction action = item == null ? null : item.getAction();
        return action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
    }

    public int instantOutlineGetType(String id) {
        if (instantOutlineGetDestPage(id) > 0) return 1;
        if (instantOutlineGetDestURI(id) != null) return 4;
        return 0;
    }

    /** The whole outline as nested {@code <outline page="" title="">} elements. */
    String toXML() {
        if (pdf.getDocument() == null) return null;
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><outlines>");
        appendKids(b, null);
        return b.append("</outlines>").toString();
    }

    private void appendKids(StringBuilder b, String id) {
        String[] kids = instantOutlineGetKids(id);
        if (kids == null) return;
        for (String kid : kids) {
            b.append("<outline page=\"").append(instantOutlineGetDestPage(kid)).append("\" title=\"")
                    .append(escape(instantOutlineGetTitle(kid))).append("\">");
            appendKids(b, kid);
            b.append("</outline>");
        }
    }

    static String escape(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
