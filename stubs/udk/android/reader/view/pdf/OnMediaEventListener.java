package udk.android.reader.view.pdf;

/**
 * Stand-in for OnMediaEventListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class OnMediaEventListener {
    public void onStart(PDFMediaPlayView mediaPlayView, int milliseconds, boolean isResume) {
    }
    public void onUpdate(PDFMediaPlayView mediaPlayView, int currentPositionMs) {
    }
    public void onCompletion(PDFMediaPlayView mediaPlayView) {
    }
    public void onError(PDFMediaPlayView mediaPlayView, int what, int extra) {
    }
}
