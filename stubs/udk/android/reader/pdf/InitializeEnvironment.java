package udk.android.reader.pdf;

import java.io.File;

/**
 * Stand-in for the PDF viewer SDK's working directories (the SDK is not served): all under one base
 * directory of the app.
 */
public class InitializeEnvironment {
    private final File base;

    public InitializeEnvironment(File base) {
        this.base = base;
    }

    public String getTempDirPath() {
        return new File(base, "temp").getAbsolutePath();
    }

    public String getResourceDirPath() {
        return new File(base, "res").getAbsolutePath();
    }

    public String getMetaDirPath() {
        return new File(base, "meta").getAbsolutePath();
    }

    public String getCfgFilePath() {
        return new File(base, "ezpdf.cfg").getAbsolutePath();
    }

    public String getVersionDirPath() {
        return new File(base, "version").getAbsolutePath();
    }

    public String getFontsDirPath() {
        return new File(base, "fonts").getAbsolutePath();
    }
}
