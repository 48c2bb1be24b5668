package udk.android.reader.view.pdf;

import android.content.Context;

import android.widget.FrameLayout;

/**
 * Stand-in for ReflowView of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ReflowView extends FrameLayout {
    public ReflowView(Context context) {
        super(context);
    }
    public void prevPage() {
    }
    public void nextPage() {
    }
    public float getTextZoom() {
        return 0f;
    }
    public void setInnerPadding(int left, int top, int right, int bottom) {
    }
    public boolean isNightMode() {
        return false;
    }
    public void setNightMode(boolean nightMode) {
    }
    public void showNextPage() {
    }
    public void showPrevPage() {
    }
    public void setZoom(float f) {
    }
    public float getZoom() {
        return 0f;
    }
    public void zoomBy(float f) {
    }
}
