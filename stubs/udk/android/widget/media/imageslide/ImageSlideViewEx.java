package udk.android.widget.media.imageslide;

import android.content.Context;
import android.widget.FrameLayout;

import java.io.FileInputStream;

/**
 * Stand-in for the PDF viewer SDK's slideshow view (the SDK is not served). Playing image
 * slideshows and animated images is not rebuilt: opening one reports failure and nothing plays.
 */
public class ImageSlideViewEx extends FrameLayout {
    public enum ControlType {
        None, Slide, Toggle
    }

    /**
     * Both forms of the SDK's callback are offered, so listeners of either form can be given.
     */
    public interface OnPlayStateChangeListener {
        default void onChange(int pausedFrameIndex, int frameIndex, boolean finished) {
        }

        default void onRepeatEnd(boolean mediaEnded) {
        }
    }

    private boolean paused = true;

    public ImageSlideViewEx(Context context, ControlType controlType) {
        super(context);
    }

    public boolean openZip(FileInputStream in, int repeatCount) {
        return false;
    }

    public boolean openAnimatedGif(FileInputStream in, int repeatCount) {
        return false;
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
    }

    public void stop() {
        paused = true;
    }

    public void close() {
        stop();
    }
}
