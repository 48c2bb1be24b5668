package udk.android.reader.pdf;

/**
 * Stand-in for the PDF viewer SDK's place in a page's text (the SDK is not served): page and
 * character index.
 */
public class CaretPosition {
    public final int page;
    public final int index;

    public CaretPosition(int page, int index) {
        this.page = page;
        this.index = index;
    }

    @Override
    public String toString() {
        return page + ":" + index;
    }
}
