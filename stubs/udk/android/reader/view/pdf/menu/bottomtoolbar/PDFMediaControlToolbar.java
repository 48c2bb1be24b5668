package udk.android.reader.view.pdf.menu.bottomtoolbar;

import android.content.Context;
import android.widget.FrameLayout;
import udk.android.reader.view.pdf.PDFMediaPlayView;
import udk.android.reader.view.pdf.PDFView;

/**
 * Stand-in for PDFMediaControlToolbar of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFMediaControlToolbar extends FrameLayout {
    public void setMediaControlToolbarListener(Object controlService) {
    }
    public void onActivated(PDFMediaPlayView mediaView) {
    }
    public PDFMediaControlToolbar(Context context) {
        super(context);
    }
    public void initFor(PDFView pdfView, Object object, String string, int n, boolean currentVideo) {
    }
}
