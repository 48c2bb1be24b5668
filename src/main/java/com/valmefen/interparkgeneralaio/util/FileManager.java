/*
 * Writes a bitmap as JPEG, or a raw byte array, to dir + fileName, creating dir first. The two
 * parts are joined by plain concatenation, so dir needs a trailing separator. Any exception is
 * printed and swallowed, so callers get no sign of failure.
 */
package com.valmefen.interparkgeneralaio.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileManager {

    public static void saveBitmapToFile(Bitmap bitmap, String dir, String fileName) {
        File file = new File(dir);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        // Example: dir "/c/" and name "a.jpg" give /c/a.jpg, but dir "/c" would give /ca.jpg,
        // outside the folder just created.
        File fileCacheItem = new File(dir + fileName);
        OutputStream out = null;

        try {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);

            // JPEG at quality 90; the format keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

            DLog.d("FileManager", "create file with path dir:" + dir + " fileName:" + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                // If the stream was never opened, out is null, and the resulting
                // NullPointerException is caught and printed below.
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveBufferToFile(byte[] bytes, String dir, String fileName) {
        File file = new File(dir);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        File fileCacheItem = new File(dir + fileName);
        OutputStream out = null;

        try {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);

            out.write(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
