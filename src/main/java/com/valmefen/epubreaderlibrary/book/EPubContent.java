/*
 * Keeps the parsed book in one shared instance: the manifest, an ordered list of document names
 * with a name-to-Chapter map, and the table-of-contents entries. Spine documents must be added
 * with addChapter before addTableOfContents, because entries are linked by searching that list and
 * then rename the matched chapter. getChapterTitle falls back from the chapter title to the entry
 * list, and removeAllData empties all four collections between books.
 */
package com.valmefen.epubreaderlibrary.book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

@SuppressWarnings("unused")
public class EPubContent {

    private static EPubContent instance = null;
    /**
     * Prepended as is to every chapter name in addChapter, so it must be set before chapters are
     * added; removeAllData does not reset it.
     */
    public String chaptersRootPath = null;
    public String title = null;
    public HashMap<String, String> dicManifest = new HashMap<>();    // 해당 책 정보에 대한 manifest
    private ArrayList<String> arrXhtml = new ArrayList<>();
    public ArrayList<TableOfContents> arrTableOfContents = new ArrayList<>();
    private HashMap<String, Chapter> dicChapters = new HashMap<>(); // Key는 xhtmlFileName, 데이터는 챕터

    /**
     * Created lazily on the first call and then shared by every caller.
     */
    public static EPubContent getInstance() {
        if (instance == null) {
            instance = new EPubContent();
        }

        return instance;
    }

    private EPubContent() {}

    public void addChapter(String chapterName) {

        boolean isChapter = false;
        // A name counts as a chapter only if its first segment, or its second when a slash is
        // present, has an extension: "ch1.xhtml" and "text/ch1.xhtml" pass, "a/b/c.xhtml" does not
        // because its second segment is "b".
        String[] arr = chapterName.split("/");
        if (arr.length > 1) {
            String[] temp = arr[1].split("\\.");
            if (temp.length > 1) {
                isChapter = true;
            }
        } else if (arr.length == 1) {
            isChapter = arr[0].split("\\.").length > 1;
        }

        if (isChapter) {
            // Both indexes take the map size before insertion, so the first chapter is 0. A
            // repeated name replaces its map entry but is appended to the list again, so list
            // positions and count no longer line up.
            int nCount = this.getChapterCount();
            Chapter xhtml = new Chapter(this.chaptersRootPath + chapterName, chapterName, "", nCount, nCount);
            dicChapters.put(xhtml.xhtmlFileName, xhtml);
            arrXhtml.add(xhtml.xhtmlFileName);
        }
    }

    /**
     * 	목차 추가.
     */
    public void addTableOfContents(String title, String id, String order, String src, int depth) {

        TableOfContents tocData = new TableOfContents();
        tocData.setId(id);
        tocData.setText(title);
        tocData.setOrder(order);
        tocData.setnArrayIndex(0);
        tocData.setDepth(depth);


        int nIndex = 0;
        String srcWOHashTag = "";
        String hashTag = "";

        // "ch2.xhtml#sec3" becomes source "ch2.xhtml" with heading "sec3"; a source without '#' is
        // used whole and sets no heading.
        String[] srcArr = src.split("#");
        if (srcArr.length == 1) {
            tocData.setSrc(src);
            srcWOHashTag = src;
        } else if (srcArr.length > 1) {
            foundHref:{
                srcWOHashTag = srcArr[0];
                hashTag = srcArr[1];
                tocData.setSrc(srcWOHashTag);
                tocData.setHeading(hashTag);
            }
        }

        // Linear search for the document's list position; when nothing matches, the position stays
        // 0.
        for (String s : arrXhtml) {
            if (srcWOHashTag.equals(s)) {

                tocData.setnArrayIndex(nIndex);
                break;
            }

            nIndex++;
        }

        tocData.tableOfContentsIndex();

        arrTableOfContents.add(tocData);

        // Through getChapter's fallback, an entry that matched nothing renames the first chapter,
        // and a later entry for the same chapter overwrites an earlier title.
        Chapter xhtml = this.getChapter(tocData.getnArrayIndex());
        if (xhtml != null) {
            xhtml.title = title;
        }
    }

    public Chapter getChapter(int nIndex) {

        // An out-of-range index falls back to the first chapter; null is returned only when no
        // chapters exist.
        if (nIndex >= 0 && arrXhtml.size() > nIndex) {
            String key = arrXhtml.get(nIndex);
            return dicChapters.get(key);
        }

        if (arrXhtml.size() > 0) {
            return dicChapters.get(arrXhtml.get(0));
        }

        return null;
    }

    public Chapter getChapter(String href) {
        Set<String> key = dicChapters.keySet();

        // Returns the first name that is a substring of href; HashMap iteration order is
        // unspecified, so when several names match, which one wins is not fixed.
        for (String s : key) {
            if (href.contains(s)) {
                return dicChapters.get(s);
            }
        }

        return null;
    }

    public int getChapterCount() {
        return dicChapters.size();
    }

    /**
     * Returns the chapter title, falling back to the table of contents entry.
     */
    public String getChapterTitle(int chapterIndex) {
        Chapter xhtml = getChapter(chapterIndex);
        if (xhtml == null) {
            return "";
        }

        if (xhtml.title.length() > 0)
            return xhtml.title;

        // Walks the entries backward and takes the last one whose chapter position is not above
        // chapterIndex: with positions 0, 3 and 7 and chapterIndex 5, 7 is skipped and the entry
        // at 3 is returned. This depends on list order, which TocFragment sorts in place.
        for (int i = arrTableOfContents.size() - 1; i >= 0; i--) {
            TableOfContents tocData = arrTableOfContents.get(i);
            // array index of toc data.
            if (chapterIndex >= tocData.getnArrayIndex()) {
                return tocData.getText();
            }
        }

        return "";
    }


    public void removeAllData() {
        if (dicManifest.size() > 0) {
            dicManifest.clear();
        }

        if (arrXhtml.size() > 0) {
            arrXhtml.clear();
        }

        if (dicChapters.size() > 0) {
            dicChapters.clear();
        }

        if (arrTableOfContents.size() > 0) {
            arrTableOfContents.clear();
        }
    }

    public int getArrayIndexToChapterIndex(int nIndex) {

        // There is no lower bound check, so nIndex must not be negative; a position past the end
        // yields 0.
        if (arrXhtml.size() > nIndex) {
            String key = arrXhtml.get(nIndex);
            return dicChapters.get(key).chapterIndex;
        }

        return 0;
    }
}
