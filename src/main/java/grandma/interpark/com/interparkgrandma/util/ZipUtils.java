/*
 * Packs and unpacks zip archives. zip walks a directory tree on a new thread, writes every regular
 * file under a path relative to the root, and then posts the completion callback to the main
 * looper. unzip runs on the caller's thread: it resolves each entry against the target directory
 * and creates the parent folders as needed. Both share copy, which moves bytes without closing
 * either stream.
 */
package grandma.interpark.com.interparkgrandma.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static final String TAG = ZipUtils.class.getSimpleName();
    private static final int BUFFER_SIZE = 8192;

    public interface ZipStatus {
        void complete();
    }

    /**
     * Zips the files under srcDir (names relative to it) into zipPath off the main thread, then calls
     * complete() on the main thread; on a failure the zip is left incomplete or missing.
     */
    public static void zip(final String srcDir, final String zipPath, final ZipStatus status) {
        // The handler is bound to the main looper, so complete() runs on the main thread whichever
        // thread called zip.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
                    File dir = new File(srcDir);
                    add(out, dir, dir);
                } catch (IOException e) {
                    Logger.e(TAG, "zip()", e);
                }
                // The callback is posted after an IOException as well, so it signals that the work
                // ended, not that it succeeded.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        status.complete();
                    }
                });
            }
        }).start();
    }

    private static void add(ZipOutputStream out, File root, File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                add(out, root, file);
                continue;
            }
            // The entry name is the file's URI relative to the root: with root /a/b, the file
            // /a/b/c/d.txt becomes "c/d.txt". Directories get no entries of their own, so empty
            // ones are not kept.
            out.putNextEntry(new ZipEntry(root.toURI().relativize(file.toURI()).getPath()));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            out.closeEntry();
        }
    }

    /**
     * Unpacks zipPath into targetDir; entries that would land outside it are skipped. With
     * deleteZip the zip is removed afterwards.
     */
    public static void unzip(String zipPath, String targetDir, boolean deleteZip) throws IOException {
        File dir = new File(targetDir).getCanonicalFile();
        try (ZipFile zip = new ZipFile(zipPath)) {
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(dir, entry.getName()).getCanonicalFile();
                // The separator is appended so that a sibling such as /data/outX does not pass as
                // lying inside /data/out. An entry that resolves to the target directory itself is
                // skipped as well.
                if (!file.getPath().startsWith(dir.getPath() + File.separator)) {
                    Logger.w(TAG, "unzip(): skipped " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive can list files without
                // separate directory entries.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
        }
        // The zip is deleted only when every entry was handled without an exception, since an
        // exception leaves this method before this point.
        if (deleteZip) {
            new File(zipPath).delete();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
