/*
 * File and content helpers for the reader. They build paths to an unpacked EPUB's container.xml,
 * toc.ncx and fonts folder. Two zip extractors write entries under a target folder and skip any
 * entry that would resolve outside it. Other helpers log a directory tree recursively, inject an
 * asset script into a WebView page, and create a MediaStore image entry whose URI is kept in a
 * static field until deleteCurrentCacheUri removes it. I/O errors are logged or printed rather
 * than thrown, so failures show up as partial or empty results instead of exceptions.
 */
package com.valmefen.epubreaderlibrary.file;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.valmefen.epubreaderlibrary.log.DLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class EBookFileManager {
    /**
     * Base URL, as a WebView sees it, for scripts bundled under the assets js folder.
     */
    public static final String ASSETS_JS_FILE_PATH = "file:///android_asset/js/";
    public static final String TOC_FILE_NAME = "toc.ncx";
    private String[] drmEntryNameList = null;

    public static String getFontsPath(Context context) {
        return "file://" + context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "fonts" + File.separator;
    }

    /**
     * Takes the text after the last dot: for "chapter1.xhtml", index1 is 9 and the result is
     * "xhtml". With no dot, lastIndexOf returns -1, index1 becomes 0 and the whole name comes
     * back; a trailing dot gives "".
     */
    public static String getExtension(String filePath) {
        int index1 = filePath.lastIndexOf(".") +1;
        int index2 = filePath.length();

        return filePath.substring(index1, index2);
    }

    public static String getContainerXmlPath() {
        return "META-INF/container.xml";
    }

    /**
     * rootPath is joined without a separator, so it must be empty or end with "/".
     */
    public static String getContainerXmlPath(String rootPath) {
        return rootPath + "META-INF/container.xml";
    }

    /**
     * Returns the first .ncx file found directly in dirPath, in the unspecified order of
     * listFiles, without searching subfolders. If none is found or the folder cannot be listed, it
     * returns dirPath + "toc.ncx" without checking that this exists, so dirPath should end with a
     * separator.
     */
    public static String getTOCNCXPath(String dirPath) {
        File dirFile = new File(dirPath);
        File[] subFiles = dirFile.listFiles();
        if(subFiles != null) {
            for (File subFile : subFiles) {
                if(subFile != null && subFile.isFile() == true) {
                    String ext = getExtension(subFile.getName());
                    if("ncx".equals(ext) == true) {
                        return subFile.getAbsolutePath();
                    }
                }
            }
        }

        return dirPath + TOC_FILE_NAME;
    }

    public static boolean fileExistsAtPath(String filePathStr) {
        return new File(filePathStr).exists();
    }

    /**
     * Reads the file as text with the platform default charset, in 512-char chunks. On an I/O
     * error it returns whatever was read so far, or "" if the file could not be opened.
     */
    public static String fileToString(String filePath) {
        StringBuilder fileData = new StringBuilder();

        try {
            FileInputStream fis = new FileInputStream(filePath);
            InputStreamReader reader = new InputStreamReader(fis);
            char[] buffer = new char[512];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                fileData.append(buffer, 0, read);
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileData.toString();
    }

    /**
     * Extracts a zip stream into dirName. Only the last level of dirName is created, with mkdir,
     * so its parent must already exist; missing folders inside the archive are created per entry.
     */
    public static void unZipIn(InputStream stream, String dirName) {
        InputStream is;
        ZipInputStream zis;
        byte[] buffer = new byte[1024];

        try {
            String filename;
            File dir = new File(dirName);
            if (!dir.exists())
                dir.mkdir();

            is = stream;
            zis = new ZipInputStream(is);

            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();

                // Need to create directories if not exists, or
                // it will generate an Exception...
                File unzipFile = new File(dirName + "/" + filename);
                // Entries whose path resolves outside dirName, such as "../x", are logged and
                // skipped rather than written.
                if (isInsideDir(dirName, unzipFile) == false) {
                    DLog.d("EBookFileManager", "skip entry: " + filename);
                    continue;
                }
                if (ze.isDirectory()) {
                    unzipFile.mkdirs();
                    continue;
                }
                // An archive may list files without separate directory entries, so each file's
                // parent folder is created on demand.
                File unzipFileDir = new File(unzipFile.getParent());
                if(unzipFileDir.isDirectory() == false) {
                    unzipFileDir.mkdirs();
                }
                FileOutputStream fout = new FileOutputStream(unzipFile);

                int count;
                // zis.read returns data only for the current entry and stops at its end, so this
                // loop writes exactly one entry.
                while ((count = zis.read(buffer)) > 0) {
                    fout.write(buffer, 0, count);
                }
                fout.close();
            }

            zis.closeEntry();
            zis.close();

            DLog.d("EBookFileManager", "unzip success!");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symlinks. The base gets a trailing
     * separator before the prefix test, so for the base "/data/book", "/data/book/a" passes while
     * "/data/book2/a" fails. Likewise, "../a" resolves to "/data/a" and fails.
     */
    private static boolean isInsideDir(String baseDirPath, File file) throws IOException {
        String basePath = new File(baseDirPath + File.separator).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Creates the folder, with any missing parents, if it is not already a directory.
     */
    private static void dirChecker(String dir) {
        File f = new File(dir);
        if(f.isDirectory() == false) {
            f.mkdirs();
        }
    }

    /**
     * The extractor that EBookAssetManager uses. Unlike unZipIn, it catches every Exception, logs
     * through Log, and creates destDirPath with mkdirs only when an entry first needs it. An error
     * stops extraction, but files already written stay on disk.
     */
    public static void unzip(InputStream stream, String destDirPath) {
        int size;
        byte[] buffer = new byte[1024];
        try {
            ZipInputStream zis = new ZipInputStream(stream);
            ZipEntry ze;
            while((ze = zis.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + ze.getName());

                String path = destDirPath + File.separator + ze.getName();
                // Same guard as in unZipIn: entries that resolve outside destDirPath are logged as
                // skipped.
                if (isInsideDir(destDirPath, new File(path)) == false) {
                    Log.w("Decompress", "Skipping " + ze.getName());
                    continue;
                }
                if(ze.isDirectory() == true) {
                    dirChecker(path);
                } else {
                    File f = new File(path);
                    // The parent folder is created before writing, since the archive may hold no
                    // directory entry for it.
                    File dirF = new File(f.getParent());
                    if(dirF.exists() == false) {
                        dirF.mkdirs();
                    }
                    FileOutputStream fout = new FileOutputStream(path);

                    while ((size = zis.read(buffer)) > 0) {
                        fout.write(buffer, 0, size);
                    }

                    zis.closeEntry();
                    fout.close();
                }
            }
            zis.close();
        } catch(Exception e) {
            Log.e("Decompress", "unzip", e);
        }
    }


    /**
     * Walks the tree depth first and logs every file and folder path. A plain file or an
     * unreadable folder logs only its own path, because listFiles returns null for it.
     */
    public static void logAllFilesOfDir(File file) {
        DLog.d("EBookFileManager", "directory:" + file.getAbsolutePath());

        File[] subFiles = file.listFiles();
        if (subFiles == null) {
            return;
        }

        for (File subFile : subFiles) {
            if (subFile == null) {
                continue;
            }

            if (subFile.isDirectory() == true) {
                logAllFilesOfDir(subFile);
            } else {
                DLog.d("EBookFileManager", "file:" + subFile.getAbsolutePath());
            }
        }
    }

    /**
     * Reads the asset whole and appends it to the page body as a script element, through a
     * javascript: URL. Base64 keeps quotes and newlines in the script from breaking the URL's
     * string literal. In the page, atob restores the bytes and decodeURIComponent(escape(...))
     * reads them as UTF-8. The page must already have a body element.
     */
    public static void injectScriptFile(AssetManager assetManager, WebView webView, String jsName) {
        try {
            InputStream input = assetManager.open(jsName);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();

            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

            webView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('body').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    "script.innerHTML = decodeURIComponent(escape(window.atob('" + encoded + "')));" +
                    "parent.appendChild(script)" +
                    "})()");

        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * URI of the latest image that createCacheUri wrote. Each new call replaces it, so
     * deleteCurrentCacheUri removes only the most recent one.
     */
    private static Uri currentCacheImageUri = null;
    /**
     * Decodes the stream to a bitmap, inserts a JPEG entry into external MediaStore images and
     * writes the bitmap there at quality 90. The URI is remembered for later deletion only if
     * writing succeeds, but it is returned either way.
     */
    public static Uri createCacheUri(Context context, InputStream ins) {
        Bitmap bitmap = BitmapFactory.decodeStream(ins);

        /* Create new Uri */
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri cacheUri = context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try {
            OutputStream outStream = context.getContentResolver().openOutputStream(cacheUri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            outStream.close();

            currentCacheImageUri = cacheUri;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Frees the bitmap's pixels once the JPEG has been written, since the bitmap is not used
        // afterwards.
        if (bitmap != null) {
            bitmap.recycle();
        }
        System.gc();

        return cacheUri;
    }

    /**
     * Deletes the remembered MediaStore entry and clears the field, so a second call does nothing.
     */
    public static void deleteCurrentCacheUri(Context context) {
        /* Delete Cache Uri */
        if(currentCacheImageUri != null) {
            context.getContentResolver().delete(currentCacheImageUri, null, null);
            currentCacheImageUri = null;
        }
    }
}
