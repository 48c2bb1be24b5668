/*
 * Decrypts a DRM-protected zip through the XSync library and writes its entries under a directory
 * named after the output path minus its extension. zipExtract builds the content from the file and
 * the key held by DataManager, wraps it as a zip, and walks the entry map. It skips entries whose
 * canonical path leaves that directory and streams the rest to disk. It returns 0 once the loop
 * ends and -1 if any exception stops the run; in that case files already written stay on disk.
 */
package grandma.interpark.com.interparkgrandma.util;

import android.content.Context;

import com.talsara.xsync.PerformanceMeasurement;
import com.talsara.xsync.XSyncException;
import com.talsara.xsync.core.XSyncContent;
import com.talsara.xsync.core.XSyncZipFile;
import com.talsara.xsync.core.ZipEntry;

import grandma.interpark.com.interparkgrandma.data.DataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public class DrmUtil {

    private final String TAG = DrmUtil.class.getSimpleName();
    private Context mContext;
    private final int cipherRunningMode = 0x01;

    public interface IDrm {
        void success();
        void fail();
    }

    public DrmUtil(Context context) {
        mContext = context;
    }

    /**
     * @brief Extract target zip file
     * @param srcContentPath
     *            If cipher mode is enable, this is encrypted xcn file
     * @param decOutputPath
     *            Directory path of extracted content
     */
    public int zipExtract(String srcContentPath, String decOutputPath) {
        if (Logger.mUseLogSetting) {
            Logger.i("", "srcContentPath=" + srcContentPath + ", decOutputPath=" + decOutputPath);
        }
        // Stays -1 unless the loop finishes. Any exception, including one from substring or
        // isInsideDir, jumps to a catch and leaves it unchanged.
        int retValue = -1;
        try {
            PerformanceMeasurement performanceCheck =  new PerformanceMeasurement();

            File contentFile = new File(srcContentPath);
            /**
             * @brief DRM Content construct
             */
            String drmKey = DataManager.getInstance().getDrmKey();
            XSyncContent xSyncContent = new XSyncContent(contentFile, drmKey, cipherRunningMode);

            /**
             * @brief Zip file construct
             */
            XSyncZipFile zipFileWrapper = new XSyncZipFile(xSyncContent, mContext);

            /**
             * @brief Output directory name
             */
            decOutputPath = decOutputPath.substring(0, decOutputPath.lastIndexOf('.', decOutputPath.length() - 1));
            // decOutputPath has already lost everything from its last dot, so "/sdcard/book.xcn"
            // becomes "/sdcard/book". A path with no dot makes lastIndexOf return -1, so substring
            // throws and the method returns -1.
            File outputDir = new File(decOutputPath);

            byte[] buffer = new byte[1024 * 1];
            int readBytes = 0;

            performanceCheck.startTime();
            HashMap<String, ZipEntry> entryMap = zipFileWrapper.getEntries();
            performanceCheck.endTime();

            performanceCheck.displayResult("Making Full Entry Map");

            long mapSize = entryMap.size();
            Logger.d(TAG, "EntryMap size: " + String.valueOf(mapSize));

            performanceCheck.startTime(0);

            int total_readBytes = 0;

            Iterator<String> keys = entryMap.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next();
                ZipEntry entry = entryMap.get(key);
                String fileName = entry.getName();

                File extractedFile = new File(decOutputPath + "/" + fileName);
                // Canonical paths resolve ".." and links. With output /data/book, an entry named
                // "../x" resolves to /data/x, fails the prefix test and is skipped instead of
                // being written outside the directory.
                if (!isInsideDir(outputDir, extractedFile)) {
                    Logger.w(TAG, "Skipping entry outside output directory: " + fileName);
                    continue;
                }
                InputStream fileStream = zipFileWrapper.getInputStream(entry, mContext);

                File parentDir = extractedFile.getParentFile();
                // Missing ancestors are created before the entry is written. HashMap iteration
                // order is unspecified, so a file can come before its directory entry.
                while (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs();
                    parentDir = parentDir.getParentFile();
                }

                // the byte count only covers the most recent entry
                if (entry.isDirectory()) {
                    extractedFile.mkdir();
                    total_readBytes = 0;
                } else {
                    extractedFile.createNewFile();

                    FileOutputStream fos = new FileOutputStream(extractedFile);
                    total_readBytes = 0;

                    // Copies in 1 KB chunks until read returns -1. Each entry gets its own stream,
                    // but the same buffer is reused across entries.
                    while (-1 != (readBytes = fileStream.read(buffer)) ) {
                        fos.write(buffer, 0, readBytes);
                        total_readBytes += readBytes;
                    }
                    fos.close();
                }
            }

            performanceCheck.endTime(total_readBytes);
            performanceCheck.displayResult("fullDecompression");

            Logger.d(TAG, "total written: " + String.valueOf(total_readBytes));

            retValue = 0;
        } catch (XSyncException ex) {
            ex.printStackTrace();
            Logger.e(TAG, "XSync ERROR CODE :: [" + ex.getErrorCode() + "]");
            Logger.e(TAG, "XSync ERROR MESSAGE :: [" + ex.getMessage() + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Comparing against dirPath plus a separator keeps a sibling such as /data/bookX from
        // matching /data/book. The equals case lets the directory itself through.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }
}
