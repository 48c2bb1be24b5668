package udk.android.util.xml;

import org.w3c.dom.Document;

/**
 * Stand-in for the PDF viewer SDK's XML document holder (the SDK is not served).
 */
public class XMLManager {
    private final Document document;

    public XMLManager(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }
}
