/*
 * Copies one file to another path in 8 KB chunks, creating the destination's parent folders and
 * replacing any existing destination. A missing source or any I/O error ends the call silently,
 * with nothing reported to the caller.
 */
package grandma.interpark.com.interparkgrandma.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    private static final int BUFFER_SIZE = 8192;

    public static void copyFile(String srcName, String dstName) {
        File srcFile = new File(srcName);
        if (!srcFile.exists())
            return;

        File dstFile = new File(dstName);
        // An existing destination is deleted first; otherwise its parent chain is created so that
        // createNewFile and the output stream can open it.
        if (!dstFile.exists()) {
            File parentFile = dstFile.getParentFile();
            if(!parentFile.exists())
                parentFile.mkdirs();
        } else
            dstFile.delete();

        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            dstFile.createNewFile();
            inStream = new FileInputStream(srcFile);
            outStream = new FileOutputStream(dstFile);
            int bytesRead;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((bytesRead = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, bytesRead);
            }

            outStream.flush();

        } catch (IOException e) {
        } finally {
            // Both streams are closed in finally even after a failed read or write, output first;
            // errors from close are ignored.
            closeQuietly(outStream);
            closeQuietly(inStream);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
        }
    }

}
