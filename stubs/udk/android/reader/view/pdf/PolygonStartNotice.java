package udk.android.reader.view.pdf;

/**
 * Stand-in for PolygonStartNotice of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PolygonStartNotice implements Runnable {
    public PolygonStartNotice(PDFView thisView) {
    }
    public void run() {
    }
}
