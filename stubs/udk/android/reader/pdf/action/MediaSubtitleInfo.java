package udk.android.reader.pdf.action;

/**
 * Stand-in for MediaSubtitleInfo of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class MediaSubtitleInfo {
    public Integer getRangeFrom() {
        return null;
    }
    public Integer getRangeTo() {
        return null;
    }
    public int getPage() {
        return 0;
    }
}
