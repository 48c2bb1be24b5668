/*
 * Reads entries from one XSync-protected archive at a time through a shared singleton.
 * initXSync20ZipFile opens the archive for a puid and records a base directory. entryKeys,
 * decompXSync20EntryInputStream and decompXSync20Entry then read from that open zipTestContent,
 * and closeXSync20ZipFile releases it. Before a successful init the readers return an empty set or
 * null instead of throwing. An entry is returned either as an open stream or fully read into
 * bytes, paired with its folder under the base directory.
 */
package com.valmefen.epubreaderlibrary.drm;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.valmefen.epubreaderlibrary.log.DLog;
import com.talsara.xsync.XSyncException;
import com.talsara.xsync.core.XSyncContent;
import com.talsara.xsync.core.XSyncZipFile;
import com.talsara.xsync.core.ZipEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

@Deprecated
public class DrmUtil {
    private final String TAG = DrmUtil.class.getSimpleName();
    /**
     * Single shared instance, so zipTestContent and contentPath are shared by every caller, and a
     * new init replaces the archive the others were reading.
     */
    private static DrmUtil drmUtil;
    private XSyncZipFile zipTestContent;
    private Context mContext;
    private String contentPath;

    // 복호화 구분
    private final int cipherMode = 1;

    public interface IDrm {
        void success();
        void fail();
    }

    private DrmUtil() {};

    /**
     * synchronized makes concurrent first calls create only one instance; the other methods are
     * not synchronized.
     */
    public static synchronized DrmUtil getInstance() {
        if (drmUtil == null) {
            drmUtil = new DrmUtil();
        }

        return drmUtil;
    }

    /**
     * Does nothing if no archive was opened; the field keeps its reference after close, so run
     * init again before reading more entries.
     */
    public void closeXSync20ZipFile() {
        if (zipTestContent != null) {
            try {
                zipTestContent.close();
            } catch (XSyncException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 on success and -1 on any exception, logging XSync error codes. dir becomes the
     * base for paths built in decompXSync20Entry, and filePath is the archive opened.
     * zipTestContent and contentPath are assigned only after their constructors succeed, so a
     * failure keeps the previous values.
     */
    public int initXSync20ZipFile(String dir, String filePath, String puid) {
        DLog.d(TAG, "init xSync 2.0 contentPath=" + filePath);
        int result = -1;
        try {
            File location = new File(filePath);
            XSyncContent testContent = new XSyncContent(location, puid, cipherMode);
            zipTestContent = new XSyncZipFile(testContent, mContext);
            contentPath = dir;

            result = 0;
        }
        catch (XSyncException e){
            e.printStackTrace();
            DLog.e(TAG, "XSync ERROR CODE :: [" + e.getErrorCode() + "]");
            DLog.e(TAG, "XSync ERROR MESSAGE :: [" + e.getMessage() + "]");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an empty set, never null, when nothing is open or the entry table cannot be read, so
     * callers can iterate without a null check.
     */
    public Set<String> entryKeys() {
        if (zipTestContent == null) {
            return new HashSet<String>();
        }
        try {
            return zipTestContent.getEntries().keySet();
        } catch (XSyncException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new HashSet<String>();
    }

    /**
     * Returns the entry's stream unread; the caller owns it and must close it. Returns null for an
     * unknown key, when no archive is open, or on a read error.
     */
    public InputStream decompXSync20EntryInputStream(String key, Context context) {
        if (zipTestContent == null) {
            return null;
        }

        try {
            ZipEntry entry = zipTestContent.getEntries().get(key);
            if (entry != null) {
                InputStream inputStream = zipTestContent.getInputStream(entry, context);
                String name = entry.getName();

                return inputStream;
            }

        } catch (XSyncException e){
            e.printStackTrace();
            DLog.e(TAG, "XSync ERROR CODE :: [" + e.getErrorCode() + "]");
            DLog.e(TAG, "XSync ERROR MESSAGE :: [" + e.getMessage() + "]");
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the whole entry into memory and closes its stream. Returns null when no archive is
     * open, the key is unknown, or reading fails.
     */
    public DecompXSync20Entry decompXSync20Entry(String key, Context context) {
        if (zipTestContent == null) {
            return null;
        }

        try {
            ZipEntry entry = zipTestContent.getEntries().get(key);
            if (entry != null) {
                InputStream inputStream = zipTestContent.getInputStream(entry, context);
                String name = entry.getName();
                // Keeps the directory part including its slash: "OEBPS/images/a.png" gives
                // "OEBPS/images/", and a name with no slash gives "" because lastIndexOf returns
                // -1 and -1 + 1 = 0.
                String path = name.substring(0, name.lastIndexOf("/") + 1);

                DLog.d(context, "entry path:" + contentPath + path);
                byte[] bytes;
                try {
                    bytes = inputStreamToByteArray(inputStream);
                } finally {
                    inputStream.close();
                }
                // inputStreamToByteArray returns null on an IOException, which lands here as a
                // null result rather than a partial entry.
                if (bytes == null) {
                    return null;
                }
                // The two parts are joined with no separator added: contentPath "/books/a/" and
                // path "OEBPS/" give "/books/a/OEBPS/", so dir needs its own trailing slash.
                return new DecompXSync20Entry(contentPath + path, bytes);
            }

        } catch (XSyncException e){
            e.printStackTrace();
            DLog.e(TAG, "XSync ERROR CODE :: [" + e.getErrorCode() + "]");
            DLog.e(TAG, "XSync ERROR MESSAGE :: [" + e.getMessage() + "]");
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    // inputStream to byte array
    public byte[] inputStreamToByteArray(InputStream in) {
        // Copies the stream to its end in 1024-byte chunks. On an IOException it returns null and
        // drops any bytes already read. It does not close in, so the caller does.
        byte[] returnVal = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int readByte = 0;

        try {
            while((readByte = in.read(buff)) != -1) {
                baos.write(buff, 0, readByte);
            }
            returnVal = baos.toByteArray();
            baos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return returnVal;
    }

    // bytes를 webResource로
    private WebResourceResponse bytesToWebResource(String filePath, byte[] drmBytes) {

        // Picks the MIME type from a case-sensitive file suffix; ".PNG", ".jpeg" or any unlisted
        // type falls through and returns null.
        if (drmBytes == null)
            return null;

        WebResourceResponse webResource = null;

        if(filePath.endsWith(".png")) {
            ByteArrayInputStream bis = new ByteArrayInputStream(drmBytes);
            webResource = new WebResourceResponse("image/png", "UTF-8", bis);
        } else if(filePath.endsWith(".jpg")) {
            ByteArrayInputStream bis = new ByteArrayInputStream(drmBytes);
            webResource = new WebResourceResponse("image/jpeg", "UTF-8", bis);
        } else if(filePath.endsWith(".css")) {
            ByteArrayInputStream bis = new ByteArrayInputStream(drmBytes);
            webResource = new WebResourceResponse("text/css", "UTF-8", bis);
        } else if(filePath.endsWith(".js")) {
            ByteArrayInputStream bis = new ByteArrayInputStream(drmBytes);
            webResource = new WebResourceResponse("text/javascript", "UTF-8", bis);
        } else if(filePath.endsWith(".woff")) {
            ByteArrayInputStream bis = new ByteArrayInputStream(drmBytes);
            webResource = new WebResourceResponse("application/font-woff", "UTF-8", bis);
        } else if(filePath.endsWith(".otf")) {
            ByteArrayInputStream bis = new ByteArrayInputStream(drmBytes);
            webResource = new WebResourceResponse("application/x-font-opentype", "UTF-8", bis);
        } else if(filePath.endsWith(".ttf")) {
            ByteArrayInputStream bis = new ByteArrayInputStream(drmBytes);
            webResource = new WebResourceResponse("application/x-font-ttf", "UTF-8", bis);
        }

        return webResource;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the DrmUtil that built it.
     * entryStream holds the whole entry as a byte array, not a stream.
     */
    public class DecompXSync20Entry {
        // entry 가 있는 폴더 경로
        private String basePath;
        private byte[] entryStream;

        public DecompXSync20Entry(String basePath, byte[] entryStream) {
            this.basePath = basePath;
            this.entryStream = entryStream;
        }

        public String getBasePath() {
            return basePath;
        }

        public byte[] getEntryStream() {
            return entryStream;
        }
    }
}
