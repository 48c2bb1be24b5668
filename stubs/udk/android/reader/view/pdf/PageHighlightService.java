package udk.android.reader.view.pdf;

import udk.android.reader.pdf.PDF;

import java.util.List;
import udk.android.reader.pdf.TextParagraph;

/**
 * Stand-in for PageHighlightService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PageHighlightService {
    public PageHighlightService(PDF pdf, RenderedPDF rendered) {
    }

    public void clearPageTextHighlight() {
    }
    public void highlightPageText(int pageNum, List<TextParagraph> textList) {
    }
}
