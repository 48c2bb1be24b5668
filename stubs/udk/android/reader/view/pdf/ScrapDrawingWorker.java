package udk.android.reader.view.pdf;

import udk.android.reader.view.pdf.scrap.Scrap;
import udk.android.util.Workable;

/**
 * Stand-in for ScrapDrawingWorker of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ScrapDrawingWorker implements Workable<Scrap> {
    public ScrapDrawingWorker(PDFView pDFView) {
    }

    @Override
    public void work(Scrap scrap) {
    }
}
