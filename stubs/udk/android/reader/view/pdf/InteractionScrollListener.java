package udk.android.reader.view.pdf;

/**
 * Stand-in for InteractionScrollListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class InteractionScrollListener {
    public void onScrollStart(Object currentPage) {
    }
    public void onScrollEnd(Object currentPage, boolean bounce) {
    }
}
