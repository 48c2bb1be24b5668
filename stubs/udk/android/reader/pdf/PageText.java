package udk.android.reader.pdf;

import android.graphics.RectF;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.TextPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the PDF viewer SDK stand-in: the text of one page as PDFBox extracts it, with the box of
 * each character in page points (origin at the top left). Spaces and line breaks that PDFBox adds
 * between words have no box.
 */
final class PageText {
    final String text;
    private final List<RectF> boxes;

    private PageText(String text, List<RectF> boxes) {
        this.text = text;
        this.boxes = boxes;
    }

    static PageText extract(PDDocument document, int page) throws IOException {
        final StringBuilder text = new StringBuilder();
        final List<RectF> boxes = new ArrayList<RectF>();
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String string, List<TextPosition> positions) {
                for (TextPosition p : positions) {
                    String unicode = p.getUnicode();
                    RectF box = new RectF(p.getXDirAdj(), p.getYDirAdj() - p.getHeightDir(), p.getXDirAdj() + p.getWidthDirAdj(), p.getYDirAdj());
                    for (int i = 0; i < unicode.length(); i++) {
                        text.append(unicode.charAt(i));
                        boxes.add(box);
                    }
                }
            }

            @Override
            protected void writeWordSeparator() {
                text.append(' ');
                boxes.add(null);
            }

            @Override
            protected void writeLineSeparator() {
                text.append('\n');
                boxes.add(null);
            }
        };
        stripper.setSortByPosition(true);
        stripper.setStartPage(page);
        stripper.setEndPage(page);
        stripper.getText(document);
        return new PageText(text.toString(), boxes);
    }

    /** The index of the character whose box holds the point, or -1. */
    int charAt(float x, float y) {
        for (int i = 0; i < boxes.size(); i++) {
            RectF box = boxes.get(i);
            if (box != null && box.contains(x, y)) return i;
        }
        return -1;
    }

    /** The word around the character: {start, end}. */
    int[] wordAround(int index) {
        int start = index, end = index + 1;
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) start--;
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) end++;
        return new int[]{start, end};
    }

    /** The boxes of the range joined into one rectangle per line. */
    List<RectF> rects(int start, int end) {
        List<RectF> rects = new ArrayList<RectF>();
        RectF line = null;
        for (int i = Math.max(0, start); i < Math.min(end, boxes.size()); i++) {
            RectF box = boxes.get(i);
            if (box == null) continue;
            if (line != null && Math.abs(line.centerY() - box.centerY()) < box.height() / 2 && box.left >= line.left) {
                line.union(box);
            } else {
                line = new RectF(box);
                rects.add(line);
            }
        }
        return rects;
    }

    /** The text of the characters whose box centre lies in one of the rectangles. */
    String textIn(List<RectF> areas) {
        StringBuilder b = new StringBuilder();
        boolean gap = false;
        for (int i = 0; i < boxes.size(); i++) {
            RectF box = boxes.get(i);
            boolean in = false;
            if (box != null) for (RectF area : areas) if (area.contains(box.centerX(), box.centerY())) in = true;
            if (in) {
                if (gap && b.length() > 0) b.append(' ');
                b.append(text.charAt(i));
                gap = false;
            } else if (box == null || Character.isWhitespace(text.charAt(i)) || b.length() > 0) {
                gap = true;
            }
        }
        return b.toString();
    }

    /** The words whose boxes meet the area. */
    List<String> wordsIn(RectF area) {
        List<String> words = new ArrayList<String>();
        int i = 0;
        while (i < text.length()) {
            if (Character.isWhitespace(text.charAt(i))) {
                i++;
                continue;
            }
            int[] w = wordAround(i);
            for (RectF r : rects(w[0], w[1])) {
                if (RectF.intersects(r, area)) {
                    words.add(text.substring(w[0], w[1]));
                    break;
                }
            }
            i = w[1];
        }
        return words;
    }

    boolean contains(String word, boolean matchCase, boolean wholeWord) {
        String haystack = matchCase ? text : text.toLowerCase();
        String needle = matchCase ? word : word.toLowerCase();
        int from = 0;
        int at;
        while ((at = haystack.indexOf(needle, from)) >= 0) {
            if (!wholeWord) return true;
            boolean startOk = at == 0 || !Character.isLetterOrDigit(haystack.charAt(at - 1));
            int end = at + needle.length();
            boolean endOk = end >= haystack.length() || !Character.isLetterOrDigit(haystack.charAt(end));
            if (startOk && endOk) return true;
            from = at + 1;
        }
        return false;
    }
}
