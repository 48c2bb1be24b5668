package udk.android.reader.view.pdf;

/**
 * Stand-in for PDFReadingService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFReadingService {
    public boolean isActivated() {
        return false;
    }
    public static int START_EVENT;
    public void dispose() {
    }
    public void endReading() {
    }
    public PDFReadingService(PDFView pDFView) {
    }
    public boolean isActivatedAsPausing() {
        return false;
    }
    public boolean isActivatedAsPlaying() {
        return false;
    }
    public void pauseReading() {
    }
    public void nextParagraph() {
    }
    public void prevParagraph() {
    }
    public void resumeReading() {
    }
    public void startInstantReading(String text) {
    }
    public void startReading(Runnable runnable, String notify, String currentLanguageForReading, String changeLanguageForReading, String confirm, String noLanguageForPlay, String ignoreAndStart, String findLanguageData, String noTextInPage, String noTextInColumn) {
    }
    public void action(int event, String data, String first, String last, String frequency, String direction, String loop) {
    }
}
