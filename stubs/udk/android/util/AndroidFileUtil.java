package udk.android.util;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Stand-in for the PDF viewer SDK's file-type helper (the SDK is not served).
 */
public class AndroidFileUtil {
    public static String guessMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
    }
}
