package udk.android.reader.pdf.action;

import android.graphics.RectF;

import java.util.List;

/**
 * Stand-in for the PDF viewer SDK's entry of a media play queue (the SDK is not served): the media
 * annotation's key and where it is.
 */
public class PlayableMediaInfo {
    private final String key;
    private int page;
    private RectF bounds100;
    private String destURI;
    private RectF quizBounds;
    private List<MediaSubtitleInfo> quizMediaSubtitleInfos;

    public PlayableMediaInfo(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setBounds100(RectF bounds100) {
        this.bounds100 = bounds100;
    }

    public void setDestURI(String destURI) {
        this.destURI = destURI;
    }

    public void setQuizBounds(RectF quizBounds) {
        this.quizBounds = quizBounds;
    }

    public void setQuizMediaSubtitleInfos(List<MediaSubtitleInfo> infos) {
        this.quizMediaSubtitleInfos = infos;
    }
}
