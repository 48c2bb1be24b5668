package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.StickerAnnotation;

/**
 * Stand-in for AnimationObjects of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AnimationObjects {
    public boolean isRegisteredAsAnimationObject(StickerAnnotation complete) {
        return false;
    }
    public boolean registerAnimationObject(StickerAnnotation anim) {
        return false;
    }
}
