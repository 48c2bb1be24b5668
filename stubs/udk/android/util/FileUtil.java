package udk.android.util;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the PDF viewer SDK's file helpers (the SDK is not served).
 */
public class FileUtil {
    public static void deleteFileWithSub(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteFileWithSub(child);
        file.delete();
    }

    public static void touch(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) file.createNewFile();
        else file.setLastModified(System.currentTimeMillis());
    }
}
