package udk.android.reader.view.pdf;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import udk.android.reader.pdf.CaretPosition;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.TextColumn;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.reader.pdf.selection.RectangleSelection;

/**
 * Stand-in for the PDF viewer SDK's text selection (the SDK is not served). A long press selects the
 * word under the finger on the current page; the two cursors then move the start and end over the
 * page's text. Positions come in page pixels at the zoom; the selected rectangles go out in page
 * points. Column selection and column fitting are not rebuilt.
 */
public class TextSelectionService {
    private final PDFView view;
    private final PDF pdf;
    private final RenderedPDF rendered;
    private final List<TextSelectionListener> listeners = new CopyOnWriteArrayList<TextSelectionListener>();
    private volatile int page;
    private volatile int start = -1, end = -1;

    public TextSelectionService(PDFView view, PDF pdf, RenderedPDF rendered) {
        this.view = view;
        this.pdf = pdf;
        this.rendered = rendered;
    }

    public void addListener(TextSelectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TextSelectionListener listener) {
        listeners.remove(listener);
    }

    private TextSelectionEvent event() {
        TextSelectionEvent e = new TextSelectionEvent();
        e.page = page;
        return e;
    }

    /** Selects the word at the point; false when there is no text there. */
    public boolean startTextSelection(float x, float y) {
        float zoom = rendered.getZoom();
        int current = pdf.getPage();
        int[] word = pdf.getWordAt(current, x / zoom, y / zoom);
        if (word == null) {
            for (TextSelectionListener l : listeners) l.onNoSelectableTextInPage(event());
            return false;
        }
        page = current;
        start = word[0];
        end = word[1];
        for (TextSelectionListener l : listeners) l.onTextSelectionActivated(event());
        return true;
    }

    public void moveStartCursor(float x, float y) {
        int[] word = wordAt(x, y);
        if (word != null && word[0] < end) start = word[0];
    }

    public void moveEndCursor(float x, float y) {
        int[] word = wordAt(x, y);
        if (word != null && word[1] > start) end = word[1];
    }

    private int[] wordAt(float x, float y) {
        if (!hasSelection()) return null;
        float zoom = rendered.getZoom();
        return pdf.getWordAt(page, x / zoom, y / zoom);
    }

    public boolean hasSelection() {
        return start >= 0 && end > start && page == pdf.getPage();
    }

    public boolean isSelected() {
        return hasSelection();
    }

    public boolean isTextSelected() {
        return hasSelection();
    }

    public boolean isSelecting() {
        return hasSelection();
    }

    public boolean isActivated() {
        return hasSelection();
    }

    public String getSelectedText() {
        return hasSelection() ? pdf.getText(page, start, end) : null;
    }

    /** One rectangle a line, in page points. */
    public List<RectF> getSelectedTextRects() {
        return hasSelection() ? pdf.getTextRects(page, start, end) : new ArrayList<RectF>();
    }

    /** The selection's bounding rectangle. */
    public RectangleSelection getSelection() {
        if (!hasSelection()) return null;
        RectF all = null;
        for (RectF r : getSelectedTextRects()) {
            if (all == null) all = new RectF(r);
            else all.union(r);
        }
        if (all == null) return null;
        return new RectangleSelection(pdf, page, new double[]{all.left, all.top, all.right, all.bottom});
    }

    public CaretPosition getSelectionStart() {
        return new CaretPosition(page, start);
    }

    public CaretPosition getSelectionBegin() {
        return getSelectionStart();
    }

    public CaretPosition getSelectionEnd() {
        return new CaretPosition(page, end);
    }

    /** The start cursor (bottom left of the first selected line) in page pixels at the zoom. */
    public PointF getStartCursorPosition(float zoom) {
        List<RectF> rects = getSelectedTextRects();
        if (rects.isEmpty()) return null;
        RectF first = rects.get(0);
        return new PointF(first.left * zoom, first.bottom * zoom);
    }

    /** The end cursor (bottom right of the last selected line) in page pixels at the zoom. */
    public PointF getEndCursorPosition(float zoom) {
        List<RectF> rects = getSelectedTextRects();
        if (rects.isEmpty()) return null;
        RectF last = rects.get(rects.size() - 1);
        return new PointF(last.right * zoom, last.bottom * zoom);
    }

    /** Moves the selection to the next word. */
    public void selectNext() {
        if (!hasSelection()) return;
        String text = pdf.getText(page, 0, Integer.MAX_VALUE);
        int i = end;
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
        if (i >= text.length()) return;
        int j = i;
        while (j < text.length() && !Character.isWhitespace(text.charAt(j))) j++;
        start = i;
        end = j;
        rendered.requestRendering();
    }

    /** Moves the selection to the previous word. */
    public void selectPrevious() {
        if (!hasSelection()) return;
        String text = pdf.getText(page, 0, Integer.MAX_VALUE);
        int j = start;
        while (j > 0 && Character.isWhitespace(text.charAt(j - 1))) j--;
        if (j <= 0) return;
        int i = j;
        while (i > 0 && !Character.isWhitespace(text.charAt(i - 1))) i--;
        start = i;
        end = j;
        rendered.requestRendering();
    }

    public void clearSelection() {
        boolean had = hasSelection();
        start = end = -1;
        if (had) {
            for (TextSelectionListener l : listeners) l.onTextSelectionDeactivated(event());
            rendered.requestRendering();
        }
    }

    public void deselect() {
        clearSelection();
    }

    public void deactivate() {
        clearSelection();
    }

    public void disposeSelection() {
        clearSelection();
    }

    public void dispose() {
        start = end = -1;
        listeners.clear();
    }

    public void refreshSelection() {
        rendered.requestRendering();
    }

    public void prepareRestore() {
    }

    /** The words met by the area (page pixels at the zoom). */
    public List<String> instantGetHittedText(int pageNo, float zoom, RectF area) {
        return pdf.getWordsIn(pageNo, zoom, area);
    }

    public List<QuadrangleSelection> instantGetHittedTextBlockAreas(int pageNo, float zoom, RectF area, float tolerance) {
        return new ArrayList<QuadrangleSelection>();
    }

    /*----------------------------------------- columns: not rebuilt */

    public boolean isColumnSelected() {
        return false;
    }

    public TextColumn getColumnAt(float x, float y) {
        return null;
    }

    public TextColumn getSelectedColumn() {
        return null;
    }

    public void selectColumnAt(float x, float y, OnTextSelectedListener listener) {
    }

    public void selectColumnAsync(int pageNo, float x, float y, OnTextSelectedListener listener) {
    }

    public void clearColumnSelection() {
    }

    public void selectNextColumn() {
    }

    public void selectPrevColumn() {
    }

    public boolean isColumnFitMode() {
        return false;
    }

    public boolean isColumnFitting() {
        return false;
    }

    public boolean isColumnFitAvailable() {
        return false;
    }

    public boolean isColumnFitActivated() {
        return false;
    }

    public int getColumnFitIndex() {
        return -1;
    }

    public void columnFitNext() {
    }

    public void columnFitPrev() {
    }

    public void endColumnFit() {
    }

    public void nextBlock() {
    }

    public void prevBlock() {
    }

    public SelectorGroup getSelectorGroup() {
        return new SelectorGroup();
    }
}
