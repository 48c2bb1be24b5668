package udk.android.reader.view.pdf;

/**
 * Stand-in for MediaRecordingService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class MediaRecordingService {
    public MediaRecordingService(PDFView pDFView) {
    }
    public boolean isNowAudioRecording() {
        return false;
    }
}
