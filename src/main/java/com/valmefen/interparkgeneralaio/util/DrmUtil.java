/*
 * Decrypts an encrypted zip with the XSync library and writes every entry into a folder named
 * after the output path without its extension. zipExtract builds the XSync content from the file
 * and key, reads the whole entry map, then streams each entry to disk. It creates parent folders
 * as needed and skips entries whose resolved path falls outside the target folder. It returns 0
 * when the loop ends and -1 on any exception, logging XSync errors by code and message. Files
 * written before a failure stay on disk.
 */
package com.valmefen.interparkgeneralaio.util;

import android.content.Context;

import com.talsara.xsync.PerformanceMeasurement;
import com.talsara.xsync.XSyncException;
import com.talsara.xsync.core.XSyncContent;
import com.talsara.xsync.core.XSyncZipFile;
import com.talsara.xsync.core.ZipEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DrmUtil {

    private final String TAG = DrmUtil.class.getSimpleName();

    public interface IDrm {
        abstract public void success();

        abstract public void fail();
    }

    private Context mContext;

    private final int cipherMode = 1;

    public DrmUtil(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * 
     * @param srcContentPath
     *            :암호화된 컨텐츠 경로(full-path)
     * @param decOutPath
     *            :해제된 컨텐츠 경로
     * @param drmKey
     *            :drm key
     */
    public int zipExtract(String srcContentPath, String decOutPath,
            String drmKey) {

        // Paths are logged only when Logger.initLogger found a debuggable build.
        if (Logger.mUseLogSetting) {
            Logger.i("", "srcContentPath=" + srcContentPath + ", decOutPath="
                    + decOutPath);
        }

        try {
            PerformanceMeasurement perf = new PerformanceMeasurement();

            File fileName = new File(srcContentPath);

            XSyncContent content = new XSyncContent(fileName, drmKey, cipherMode);
            XSyncZipFile mZipFile = new XSyncZipFile(content, mContext);

            // Drops the last extension to get the folder: "/b/T.zip" gives "/b/T". A path with no
            // dot makes substring throw, which ends in the -1 return; a dot inside a folder name
            // with no extension after it cuts the path there.
            String path = decOutPath.substring(0,
                    decOutPath.lastIndexOf('.', decOutPath.length() - 1));
            // Canonical form, so isInsideDir compares resolved paths.
            File baseDir = new File(path).getCanonicalFile();

            InputStream is;
            byte[] buffer = new byte[1024];
            int len = 0;

            perf.startTime();
            HashMap<String, ZipEntry> entryMap = mZipFile.getEntries();
            perf.endTime();
            perf.displayResult("Making Full Entry Map");

            long size = entryMap.size();
            Logger.d(TAG, "EntryMap size: " + size);

            @SuppressWarnings("unused")
            String name = null;
            File outputFile = null;

            int run = 0;

            perf.startTime(run);

            Set<String> keys = entryMap.keySet();
            Iterator<String> iter = keys.iterator();

            // counts the bytes of the current entry only
            int totalbyte = 0;

            // Entries come in HashMap order, not archive order; since parent folders are made for
            // each file, a file may be written before its directory entry is reached.
            while (iter.hasNext()) {
                name = iter.next();

                ZipEntry item = entryMap.get(name);
                is = mZipFile.getInputStream(item, mContext);
                try {
                    name = item.getName();

                    // Example: with folder /b/T, the name "../U/a" resolves to /b/U/a, fails the
                    // check and is skipped.
                    outputFile = new File(path + "/" + name);
                    if (!isInsideDir(baseDir, outputFile)) {
                        Logger.e(TAG, "Skipping entry outside output folder: " + name);
                        continue;
                    }

                    File parentDir = outputFile.getParentFile();
                    // Walks upward, calling mkdirs on each missing ancestor, and stops at the
                    // first one that exists.
                    while (parentDir != null) {
                        if (parentDir.exists())
                            break;
                        parentDir.mkdirs();
                        parentDir = parentDir.getParentFile();
                    }
                    if (item.isDirectory()) {
                        outputFile.mkdir();
                        totalbyte = 0;
                        continue;
                    }
                    // FileOutputStream truncates, so an entry already on disk is overwritten.
                    outputFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    totalbyte = 0;

                    try {
                        while (true) {
                            len = is.read(buffer);
                            if (-1 == len) {
                                break;
                            }
                            fos.write(buffer, 0, len);
                            totalbyte += len;
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }

            // totalbyte holds only what the last file or directory entry set (0 for a directory),
            // so this timing and the log line below cover that one entry.
            perf.endTime(totalbyte);
            perf.displayResult("fullDecompression");

            Logger.d(TAG, "total written: " + totalbyte);

        } catch (XSyncException e) {
            // 예외처리
            e.printStackTrace();
            // xsync 에러 코드 = e.getErrorCode()
            // xsync 에러 메시지 = e.getMessage()
            Logger.e(TAG, "XSync ERROR CODE :: [" + e.getErrorCode() + "]");
            Logger.e(TAG, "XSync ERROR MESSAGE :: [" + e.getMessage() + "]");
            // Callers get -1 both here and for any other exception; only the logs tell the two
            // apart.
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    /**
     * Comparing with base plus a separator keeps a sibling such as /b/T2/x out of base /b/T, while
     * the base path itself still passes; getCanonicalPath resolves ".." segments first.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }
}
