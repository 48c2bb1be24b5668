/*
 * Click handler that turns off media playback in the captured PDFMediaPlayView.
 */
package udk.android.reader.view.pdf;

import android.view.View;

final class MediaControlService$8 implements View.OnClickListener {
    private MediaControlService service;
    private PDFMediaPlayView playView;

    MediaControlService$8(MediaControlService service, PDFMediaPlayView playView) {
        this.service = service;
        this.playView = playView;
    }

    public final void onClick(View view) {
        // The clicked view is ignored.
        this.playView.uiDeactivateMedia();
    }
}
