/*
 * Byte and text stream helpers that copy data in 16 KB chunks and read a null charset as UTF-8.
 * The two methods that take an InputStream close it when done, even on failure.
 */
package udk.android.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the PDF viewer SDK's stream helpers (the SDK is not served). A null charset means UTF-8.
 */
public class IOUtil {
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void writeStreamToFile(File file, InputStream in) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } finally {
            in.close();
        }
    }

    public static String readStringFromInputStream(InputStream in, String charset) throws IOException {
        try {
            return new String(readBytes(in), charset == null ? "UTF-8" : charset);
        } finally {
            in.close();
        }
    }

    public static void writeStringToFile(File file, String text, String charset) throws IOException {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), charset == null ? "UTF-8" : charset)) {
            out.write(text);
        }
    }

    public static URLConnection openURLConnection(URL url, String userAgent) throws IOException {
        URLConnection connection = url.openConnection();
        if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
        return connection;
    }
}
