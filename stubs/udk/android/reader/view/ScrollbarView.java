package udk.android.reader.view;

/**
 * Stand-in for ScrollbarView of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ScrollbarView {
    public void dispose() {
    }
    public void onFrameRendered() {
    }
}
