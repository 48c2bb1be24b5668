package udk.android.reader.view.pdf;

import android.graphics.RectF;
import udk.android.reader.view.pdf.menu.bottomtoolbar.PDFMediaControlToolbar;

/**
 * Stand-in for MediaPlayViewControlService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class MediaPlayViewControlService {
    public MediaPlayViewControlService() {
    }
    public void setMediaPlayView(PDFMediaPlayView pdfMediaPlayView) {
    }
    public void setOrignalRect(RectF screenRect) {
    }
    public void setMediaControlToolbar(PDFMediaControlToolbar mediaControlToolbar) {
    }
}
