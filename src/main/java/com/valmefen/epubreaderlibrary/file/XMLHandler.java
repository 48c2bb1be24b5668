/*
 * Streams an EPUB XML file through a pull parser and stores what it finds in the shared
 * EPubContent singleton. One parse loop handles container.xml, reporting the package file path
 * through foundRootPath, and also the package document. In the package document, the opening
 * package tag clears the earlier book data, manifest items fill an id-to-href map, spine itemrefs
 * become chapters in reading order and dc:title sets the title. finishedParsing fires only at the
 * closing package tag. Element names are matched with and without the "opf:" prefix, and the parse
 * state is kept in fields.
 */
package com.valmefen.epubreaderlibrary.file;

import com.valmefen.epubreaderlibrary.book.EPubContent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLHandler {
    public interface XMLHandleListener {
        public void foundRootPath(String rootPath);
        public void finishedParsing();
    }

    /**
     * Value of the full-path attribute on the last rootfile element read; it is null if that
     * attribute is missing.
     */
    public String rootPath;
    /**
     * Text of the latest text event, which includes whitespace between tags; it is read when
     * dc:title closes.
     */
    public String tempValue;
    private XMLHandleListener xmlHandleListener;
    /**
     * Set at each dc:title start tag and never cleared.
     */
    private boolean bTitle;
    /**
     * Maps manifest ids to hrefs; rebuilt at each manifest start tag.
     */
    private HashMap<String, String> itemDictionary;
    /**
     * Spine idrefs in document order; rebuilt at each spine start tag.
     */
    private ArrayList<String> spineArray;

    public XMLHandler(XMLHandleListener xmlHandleListener) {
        this.xmlHandleListener = xmlHandleListener;
    }

    /**
     * Opens the file and passes the stream to parseXMLInputStream, which closes it. A missing file
     * is only printed.
     */
    public void parseXMLFileAt(String filePathStr) {
        try {
            InputStream inputStream = new FileInputStream(filePathStr);
            parseXMLInputStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void parseXMLInputStream(InputStream inputStream) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            // The stream is decoded as UTF-8.
            parser.setInput(inputStream, "utf-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String element = parser.getName();
                        // The listener is told right away, before the rest of the file is read.
                        if ("rootfile".equals(element)) {
                            rootPath = parser.getAttributeValue(null, "full-path");
                            if(xmlHandleListener != null) {
                                xmlHandleListener.foundRootPath(rootPath);
                            }
                        } else if ("package".equals(element) || "opf:package".equals(element)) {
                            // Opening a package clears everything EPubContent holds for the
                            // previous book.
                            EPubContent.getInstance().removeAllData();
                        } else if ("manifest".equals(element) || "opf:manifest".equals(element)) {
                            itemDictionary = new HashMap<String, String>();
                        } else if ("item".equals(element) || "opf:item".equals(element)) {
                            String itemId = parser.getAttributeValue(null, "id");
                            String href = parser.getAttributeValue(null, "href");
                            // Needs an earlier manifest start tag, which creates itemDictionary.
                            // If an id repeats, the later href replaces the earlier one.
                            itemDictionary.put(itemId, href);
                        } else if ("spine".equals(element) || "opf:spine".equals(element)) {
                            spineArray = new ArrayList<String>();
                        } else if ("itemref".equals(element) || "opf:itemref".equals(element)) {
                            String idref = parser.getAttributeValue(null, "idref");
                            // Likewise needs the spine start tag to have created spineArray.
                            spineArray.add(idref);
                        } else if ("dc:title".equals(element)) {
                            bTitle = true;
                        }

                        break;
                    }
                    case XmlPullParser.TEXT: {
                        // Each text event overwrites the last one, so at the dc:title end tag
                        // tempValue holds the title text just read.
                        tempValue = parser.getText();
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        String element = parser.getName();
                        if ("manifest".equals(element) || "opf:manifest".equals(element)) {
                            EPubContent.getInstance().dicManifest.putAll(itemDictionary);
                        } else if ("spine".equals(element) || "opf:spine".equals(element)) {
                            // Looks up each idref in the manifest: idrefs "c1" and "c2" that map
                            // to "ch1.xhtml" and "ch2.xhtml" add those chapters in that order. An
                            // idref missing from the manifest adds null. The manifest must close
                            // before the spine does.
                            for (String idref : spineArray) {
                                String contentPath = itemDictionary.get(idref);
                                EPubContent.getInstance().addChapter(contentPath);
                            }
                        } else if ("package".equals(element) || "opf:package".equals(element)) {
                            if(xmlHandleListener != null) {
                                xmlHandleListener.finishedParsing();
                            }
                        } else if ("dc:title".equals(element)) {
                            if (bTitle == true) {
                                // The last dc:title in the file decides the stored title.
                                EPubContent.getInstance().title = tempValue;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }

                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not parsing completes normally.
            try {
                // parseXMLFileAt does not close its stream itself and relies on this step.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
