package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's zoom listener (the SDK is not served).
 */
public interface ZoomListener {
    void onZoomActivated(ZoomEvent event);

    void onBeforeZoomEnd(ZoomEvent event);

    void onZoomEnd(ZoomEvent event);
}
