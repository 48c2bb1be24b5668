/*
 * Reads an NCX table of contents with a pull parser and rebuilds the table of contents in the
 * EPubContent singleton. Each navPoint start creates a record holding its id and playOrder. The
 * record then gets its label text and content src, and at the content end tag it is pushed on a
 * stack with a depth equal to the stack size. Each navPoint end tag pops the top record and adds
 * it, so entries arrive innermost first. For example, a chapter with two sections adds the
 * sections first, at depth 1, and then the chapter, at depth 0. Existing entries are cleared at
 * the start of every parse.
 */
package com.valmefen.epubreaderlibrary.file;

import com.valmefen.epubreaderlibrary.book.EPubContent;
import com.valmefen.epubreaderlibrary.log.DLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLNCXHandler {
    /**
     * One navPoint entry while it is being built; depth 0 means top level.
     */
    class AttrValue {
        String pointId;
        String playOrder;
        String contentSrc;
        String title;
        int depth;
    }

    /**
     * Record for the most recently opened navPoint. A nested navPoint replaces it, which works
     * because the parent record was already pushed when its content tag closed.
     */
    private AttrValue currentAttrValue;

    /**
     * Text gathered since the last text end tag.
     */
    private String tempValue = "";
    /**
     * Label from the latest text element; it becomes the title of the next content record.
     */
    private String textValue = "";
    /**
     * Holds the navPoints whose content tag has closed but whose navPoint tag has not; its size
     * gives each new entry's depth.
     */
    private Stack<AttrValue> valueStatck;

    public XMLNCXHandler() {
        valueStatck = new Stack<AttrValue>();
    }

    /**
     * Opens the file and passes the stream on to be parsed and closed. A missing file is only
     * logged.
     */
    public void parseXMLPullFileAt(String filePathStr) {
        try {
            InputStream inputStream = new FileInputStream(filePathStr);
            parseXMLInputStream(inputStream);
        } catch (FileNotFoundException e) {
            DLog.d("XMLNCXHandler", e.getMessage());
        }
    }

    public void parseXMLInputStream(InputStream inputStream) {
        // Clears both the stack and the shared table, so parsing again does not add to the
        // previous book's entries.
        valueStatck.clear();

        if (EPubContent.getInstance().arrTableOfContents.size() > 0) {
            EPubContent.getInstance().arrTableOfContents.clear();
        }

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(inputStream, "utf-8");

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String element = xpp.getName();
                        if ("navPoint".equals(element) == true) {

                            // Attributes are read by name, so their order on navPoint does not matter.
                            String pointId = xpp.getAttributeValue(null, "id");
                            String playOrder = xpp.getAttributeValue(null, "playOrder");

                            currentAttrValue = new AttrValue();
                            currentAttrValue.pointId = pointId;
                            currentAttrValue.playOrder = playOrder;
                        } else if ("content".equals(element) == true) {
                            // The src is taken from the first attribute of content, not by name,
                            // so src must be listed first.
                            String src = xpp.getAttributeValue(0);
                            currentAttrValue.contentSrc = src;
                        }

                        break;
                    }

                    case XmlPullParser.TEXT: {
                        // Trimmed text is kept only if no line break remains inside it. Whitespace
                        // between tags trims to "" and adds nothing.
                        String text = xpp.getText().trim();
                        if (text.indexOf('\n') < 0) {
                            tempValue += text;
                        }

                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        String element = xpp.getName();
                        if ("content".equals(element) == true) {
                            // depth equals the number of open ancestors on the stack, for example
                            // 1 for a section inside a chapter.
                            currentAttrValue.title = textValue;
                            currentAttrValue.depth = valueStatck.size();
                            valueStatck.push(currentAttrValue);
                        } else if ("text".equals(element) == true) {
                            // Removes any literal "(null)" from the label and resets the buffer
                            // for the next label.
                            textValue = tempValue.replace("(null)", "");
                            tempValue = "";
                        } else if ("docTitle".equals(element) == true) {
                            // the document title is not stored
                        } else if ("navPoint".equals(element) == true) {
                            if (valueStatck.size() > 0) {
                                // Pops the innermost open navPoint and adds it with its stored
                                // title, id, playOrder, src and depth.
                                AttrValue currentAttrValue = valueStatck.pop();
                                EPubContent.getInstance().
                                        addTableOfContents(currentAttrValue.title, currentAttrValue.pointId,
                                                currentAttrValue.playOrder, currentAttrValue.contentSrc,
                                                currentAttrValue.depth);
                            }
                        }
                        break;
                    }
                }
                eventType = xpp.next();


            }

            inputStream.close();
        } catch (XmlPullParserException e) {
            DLog.d("XMLNCXHandler", e.getMessage());
        } catch (FileNotFoundException e) {
            DLog.d("XMLNCXHandler", e.getMessage());
        } catch (IOException e) {
            DLog.d("XMLNCXHandler", e.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                DLog.d("XMLNCXHandler", e.getMessage());
            }
        }
    }
}
