/*
 * Every query returns a fixed false, 0 or null; setVisible, setOnAnimationComplete, pause and
 * resume discard their input, so isVisible and isPaused stay false and a given runnable is never
 * run here.
 */
package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import udk.android.reader.pdf.PDF;

/**
 * Stand-in for StickerAnnotation of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class StickerAnnotation extends Annotation {
    public StickerAnnotation(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
    public boolean isAnimating() {
        return false;
    }
    public int getQuizDragndropCompleteAnimationObjectRef() {
        return 0;
    }
    public int getPage() {
        return 0;
    }
    public boolean isQuizDragndropDragObj() {
        return false;
    }
    public boolean isAnimationDefined() {
        return false;
    }
    public boolean isFrameDefined() {
        return false;
    }
    public boolean isVisible() {
        return false;
    }
    public void setVisible(boolean flag) {
    }
    public void setOnAnimationComplete(Runnable runnable) {
    }
    public int getQuizDragndropPlayAnimationObjectRef() {
        return 0;
    }
    public int getQuizDragndropAnimationAutoplay() {
        return 0;
    }
    public boolean isPaused() {
        return false;
    }
    public void resume() {
    }
    public void pause() {
    }
    public String getQuizDragndropId() {
        return null;
    }
    public boolean isQuizDropComplete() {
        return false;
    }
    public boolean isQuizToggleLayer() {
        return false;
    }
}
