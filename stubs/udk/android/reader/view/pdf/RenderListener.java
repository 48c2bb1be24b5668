package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's render listener (the SDK is not served).
 */
public interface RenderListener {
    void onFrameRendered(RenderEvent event);

    void onNeedLoadingStart();

    void onNeedLoadingEnd();
}
