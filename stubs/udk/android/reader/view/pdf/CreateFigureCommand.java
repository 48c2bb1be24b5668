package udk.android.reader.view.pdf;

/**
 * Stand-in for CreateFigureCommand of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class CreateFigureCommand implements Runnable {
    public CreateFigureCommand(PDFView pDFView) {
    }
    public void run() {
    }
}
