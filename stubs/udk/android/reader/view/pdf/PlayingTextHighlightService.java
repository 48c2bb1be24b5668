package udk.android.reader.view.pdf;

import java.util.List;
import udk.android.reader.pdf.action.MediaSubtitleInfo;
import udk.android.reader.pdf.annotation.ScreenAnnotation;

/**
 * Stand-in for PlayingTextHighlightService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PlayingTextHighlightService {
    public static boolean hasHighlightText(ScreenAnnotation screenAnnotation) {
        return false;
    }
    public void highlight(List<MediaSubtitleInfo> quizMediaSubtitleInfos, int currentPositionMs, int subTextHltColor) {
    }
}
