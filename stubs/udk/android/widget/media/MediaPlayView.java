package udk.android.widget.media;

import android.content.Context;

import android.widget.FrameLayout;

/**
 * Stand-in for MediaPlayView of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class MediaPlayView extends FrameLayout {
    public MediaPlayView(Context context) {
        super(context);
    }
    public boolean isMediaActivated() {
        return false;
    }
    public boolean isPlayCompletion() {
        return false;
    }

    public interface Listener {
        void onActivated(MediaPlayView mediaPlayView);
        void onDeactivated(MediaPlayView mediaPlayView);
        void onPlayStateChanged(MediaPlayView mediaPlayView);
    }
}
