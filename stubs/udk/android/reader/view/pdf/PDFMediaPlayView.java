package udk.android.reader.view.pdf;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.widget.media.MediaPlayView;

/**
 * Stand-in for PDFMediaPlayView of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFMediaPlayView extends MediaPlayView {
    public void uiDeactivateMedia() {
    }
    public boolean isMediaActivated() {
        return false;
    }
    public int getCurrentPosition() {
        return 0;
    }
    public boolean isRepeat() {
        return false;
    }
    public void seekTo(Integer start) {
    }
    public int getDuration() {
        return 0;
    }
    public void setUseInViewController(boolean flag) {
    }
    public int getPage() {
        return 0;
    }
    public boolean isPlaying() {
        return false;
    }
    public boolean uiDeactivateMedia(boolean flag) {
        return false;
    }
    public void update(int contentRef, boolean isPdfFileMode, String mediaTitle, Annotation screenAnnotation, RectF screenRect) {
    }
    public PDFMediaPlayView(Context context, int contentRef, boolean isPdfFileMode, String mediaTitle, Annotation screenAnnotation, RectF screenRect) {
        super(context);
    }
    public void setExPDFMediaPlayViewControlListener(MediaPlayViewControlService mediaControlService) {
    }
    public Uri getCurrentMedia() {
        return null;
    }
    public void setPreventTouch(boolean flag) {
    }
    public void setEffectUseFadeIn(boolean useHandleFadeInOut) {
    }
    public void setEffectUseFadeOut(boolean useHandleFadeInOut) {
    }
    public void setEffectFadeDuration(int fadingDuration) {
    }
    public void playMedia(Uri mediaUri, Object object, Integer value, int repeatCount) {
    }
    public void addListener(Object object) {
    }
    public boolean isVideo() {
        return false;
    }
    public void update(int pageNumber, Object mediaTitle, Annotation nextAnnotation) {
    }
    public void pauseMedia() {
    }
    public void resumeMedia() {
    }
    public Annotation getAnnotation() {
        return null;
    }
    public String getTitle() {
        return null;
    }
    public boolean isMediaInFadeOut() {
        return false;
    }
    public boolean isMediaUseFadeOut() {
        return false;
    }
    public void setRepeat(boolean repeat) {
    }
}
