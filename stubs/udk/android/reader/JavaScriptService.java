package udk.android.reader;

import udk.android.reader.pdf.PDF;

/**
 * Stand-in for JavaScriptService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class JavaScriptService {
    public void dispatchEventAppDestroyed() {
    }
    public void requestEnd() {
    }
    public void join() {
    }
    public void dispatchEventDocumentOpened(PDF doc) {
    }
    public void dispatchEventDocumentClosed(PDF doc) {
    }
    public JavaScriptService(ReaderAppContext readerAppContext) {
    }
    public void start() {
    }
    public void dispatchEventAppInited() {
    }
    public void dispatchEventFieldUserInteraction(Object title, String jsTrigger, String javaScript) {
    }
    public void executeScriptWithCurrentDocuemnt(String javaScript) {
    }
}
