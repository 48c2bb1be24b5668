package udk.android.reader.view.pdf.menu.bottomtoolbar;

import android.content.Context;

import android.widget.FrameLayout;
import udk.android.reader.view.pdf.PDFView;
import udk.android.widget.media.MediaPlayView;

/**
 * Stand-in for MediaControlToolbar of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class MediaControlToolbar extends FrameLayout {
    public MediaControlToolbar(Context context) {
        super(context);
    }
    public void initFor(PDFView pdfView, MediaPlayView mediaPlayView, String playFile, int playFileIndex, boolean isVideoFile) {
    }
    public void onActivated(MediaPlayView mediaPlayView) {
    }
}
