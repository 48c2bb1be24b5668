package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's process-wide view settings (the SDK is not served).
 */
public class GlobalConfigurationService {
    private static final GlobalConfigurationService instance = new GlobalConfigurationService();
    private volatile int continuousScrollMode = 1;

    public static GlobalConfigurationService getInstance() {
        return instance;
    }

    /** 1 for no continuous scroll, 2 vertical, 3 horizontal. */
    public void setContinuousScrollMode(int mode) {
        continuousScrollMode = mode;
    }

    public int getContinuousScrollMode() {
        return continuousScrollMode;
    }
}
