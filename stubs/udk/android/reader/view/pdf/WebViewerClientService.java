/*
 * Every query returns false and every other call does nothing, so callers find the service never
 * active.
 */
package udk.android.reader.view.pdf;

import udk.android.reader.pdf.annotation.AnnotationEvent;

/**
 * Stand-in for WebViewerClientService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class WebViewerClientService {
    public boolean isActive() {
        return false;
    }
    public void deactivate() {
    }
    public static boolean isWebViewerClientUrl(String docGuid) {
        return false;
    }
    public void startSession(String docGuid) {
    }
    public void setCallback(WebViewerClientService.WebViewerClientServiceCallback callback) {
    }
    public boolean isEnabled() {
        return false;
    }
    public void notifyAnnotationAdded(AnnotationEvent e) {
    }
    public void notifyAnnotationRemoved(AnnotationEvent e) {
    }
    public void notifyAnnotationUpdated(AnnotationEvent e) {
    }
    public boolean hasPendingWork() {
        return false;
    }
    public void runPendingWork() {
    }
    public boolean isActivated() {
        return false;
    }
    public void refreshAnnotation() {
    }

    public static class WebViewerClientServiceCallback {
    }
}
