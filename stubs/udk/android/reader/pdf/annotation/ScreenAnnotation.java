/*
 * Every accessor returns a fixed 0, false or null, whatever annotation it was built from.
 */
package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import udk.android.reader.pdf.PDF;

import android.graphics.RectF;
import java.util.List;
import udk.android.reader.pdf.action.MediaSubtitleInfo;

/**
 * Stand-in for ScreenAnnotation of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ScreenAnnotation extends MediaAnnotation {
    public ScreenAnnotation(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
    public long getLastHitSuccess() {
        return 0;
    }
    public List<MediaSubtitleInfo> getQuizMediaSubtitleInfos() {
        return null;
    }
    public MediaSubtitleInfo getLastHittedQuizMediaSubtitleInfo() {
        return null;
    }
    public boolean isLastHittedAsContinuousPlay() {
        return false;
    }
    public RectF getQuizBounds() {
        return null;
    }
}
