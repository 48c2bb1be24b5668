/*
 * Builds the app's book storage paths under the private files directory, caches bitmaps under the
 * cache directory, deletes file trees, prunes book folders, copies and renames files, and formats
 * sizes. The path helpers are layered: getExternalStorageDirectory gives the files directory,
 * getStoragePath adds the Books folder and optionally a branding folder, and getDrmPath adds the
 * download file name. Each layer joins its parts through getPath. deleteExternalBooks reads every
 * Book from EbookDatabase and removes storage folders that no book references, using deleteFile
 * for the recursive removal. No mutable state is shared; only constants.
 */
package com.valmefen.ebook.wvga22.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valmefen.ebook.wvga22.database.EbookDatabase;
import com.valmefen.ebook.wvga22.database.model.Book;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

public class FileUtil {
    /**
     * Relative folder under the files directory that holds all book data. DIR_BOOK_PATH adds the
     * Books subfolder that getStoragePath returns.
     */
    public static final String DIR_BOOK_HIDDEN_PARENT_PATH = "interparkbiscuit/.nomedia";
    public static final String DIR_BOOK_PATH =  DIR_BOOK_HIDDEN_PARENT_PATH + "/Books";
    /**
     * Binary units, 1024 and 1048576 bytes, used by convertFileSize.
     */
    public static final long KB_BYTE = 1024;
    public static final long MB_BYTE = KB_BYTE * KB_BYTE;

    /**
     * File name of a downloaded book inside its branding folder; getDrmPath appends it.
     */
    public static final String DOWNLOAD_FILE_NAME = "ebook.drm";

    /**
     * Joins strPaths with File.separator, prefixes startPath and appends endPath without adding
     * separators. For example, getPath("", "/", "/data/files", "x/Books") gives
     * "/data/files/x/Books/". With no strPaths the result is startPath + endPath.
     */
    public static String getPath(String startPath, String endPath, String... strPaths) {
        StringBuilder builder = new StringBuilder(startPath);
        for(int i=0; i<strPaths.length; i++) {
            if(i != 0) builder.append(File.separator);
            builder.append(strPaths[i]);
        }
        builder.append(endPath);
        return builder.toString();
    }

    /**
     * Internal storage path
     */
    public static String getStoragePath(Context context) {
        // With empty prefix and suffix this is the files directory + "/" + DIR_BOOK_PATH.
        return getStoragePath(context, "", "");
    }
    /**
     * startPath and endPath wrap the whole joined result, because the files directory is fetched
     * with empty ones.
     */
    public static String getStoragePath(Context context, String startPath, String endPath) {
        String externalStorageDirPath = getExternalStorageDirectory(context);
        return getPath(startPath, endPath, externalStorageDirPath, FileUtil.DIR_BOOK_PATH);
    }

    /**
     * Internal storage path + branding
     */
    public static String getStoragePath(Context context, String brandingCode) {
        // Adds brandingCode as one more segment under the Books folder.
        return getStoragePath(context, "", "", brandingCode);
    }
    public static String getStoragePath(Context context, String startPath, String endPath, String brandingCode) {
        // The base path is built without the prefix and suffix, so they appear only once, around
        // the final result.
        String storagePath = getStoragePath(context);
        return getPath(startPath, endPath, storagePath, brandingCode);
    }

    /**
     * Internal storage + branding + drm_name
     */
    public static String getDrmPath(Context context, String branding) {
        // Yields files directory/DIR_BOOK_PATH/branding/DOWNLOAD_FILE_NAME.
        return getDrmPath(context, "", "", branding);
    }
    public static String getDrmPath(Context context, String startPath, String endPath, String brandingCode) {
        String branding = getStoragePath(context, brandingCode);
        return getPath(startPath, endPath, branding, DOWNLOAD_FILE_NAME);
    }

    /**
     * Internal storage path
     */
    public static String getExternalStorageDirectory(Context context) {
        // Returns the app-private files directory (getFilesDir), not shared storage.
        return getExternalStorageDirectory(context, "", "");
    }
    public static String getExternalStorageDirectory(Context context, String startPath, String endPath) {
        // The File is turned into its path string by concatenation, with no separators added
        // around it.
        return startPath + context.getFilesDir() + endPath;
    }

    /**
     * Bitmap Image 처리
     */
    public static Bitmap getImageFromInternalStorage(Context context, String folder, String imgName) {
        // Returns null when the cache subfolder or the file is missing, and also when
        // BitmapFactory cannot decode the file. The string path built below names the same file as
        // file.
        File fileRoot = new File(context.getCacheDir(), folder);

        if(fileRoot.exists() && fileRoot.isDirectory()) {
            File file = new File(fileRoot, imgName);
            String resultFilePath = context.getCacheDir() + "/" + folder + "/" + imgName;
            if(file.exists()) {
                return BitmapFactory.decodeFile(resultFilePath);
            }
        }
        return null;
    }

    public static void setImageToInternalStorage(Context context, String folder, String imgName, Bitmap bmp) {
        // A null bitmap writes nothing.
        if(bmp == null) return;

        File root = new File(context.getCacheDir(), folder);
        // mkdir creates only the last level, so folder must be a single segment or its parents
        // must already exist.
        if(!root.exists()) root.mkdir();

        File fileImg = new File(root, imgName);
        try {
            if(!fileImg.exists())
                fileImg.createNewFile();

            // The stream truncates any existing image. JPEG at quality 100 carries no alpha
            // channel, so transparency is lost. An IOException is printed and swallowed.
            FileOutputStream out = new FileOutputStream(fileImg);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (
                IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one cached image; it does nothing when the folder or the file is missing.
     */
    public static void clearInternalStorage(Context context, String folder, String imgName) {
        File fileRoot = new File(context.getCacheDir(), folder);

        if(fileRoot.exists() && fileRoot.isDirectory()) {
            File file = new File(fileRoot, imgName);
            if(file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Empties the cache subfolder but keeps the folder itself. The boolean result is discarded.
     */
    public static void clearInternalStorage(Context context, String folder) {
        File fileRoot = new File(context.getCacheDir(), folder);
        deleteFileWithoutRoot(fileRoot);
    }

    /**
     * Deletes a file or a whole tree and returns false for a missing path. listFiles returns null
     * for a plain file, so a plain file is deleted directly. Child results are ignored; the return
     * is the target's own delete, which fails if any child remained.
     */
    public static boolean deletePath(String targetPath) {
        try {
            File targetFile = new File(targetPath);

            if (targetFile.exists()) {
                File[] childFiles = targetFile.listFiles();

                if (childFiles == null)
                    return targetFile.delete();

                for (File childFile : childFiles) {
                    if (childFile.isDirectory())
                        deletePath(childFile.getPath());
                    else
                        childFile.delete();
                }

                return targetFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Scans each entry of the Books folder. An entry is kept if a Book's storageFolderName equals
     * its name or the name is one of the two reserved names; any other entry is deleted
     * recursively. Example: entries A, B and backupdb, with one book whose folder is A, leave A
     * and backupdb and delete B. When anything was deleted, a media-scan broadcast is sent for the
     * Books folder.
     */
    public static void deleteExternalBooks(Context cont) {
        List<Book> bookList = EbookDatabase.getInstance(cont).getBookDAO().getAllBooks();
        File parentDir = new File(getStoragePath(cont));

        if (!parentDir.isDirectory()) return;

        String[] childFileNames = parentDir.list();
        boolean isDirectoryExists = false;
        boolean isBookStorageRemaining = false;

        if (childFileNames != null && childFileNames.length > 0) {
            for (String fileName : childFileNames) {
                // Reset for each entry so a match on an earlier entry does not carry over.
                isBookStorageRemaining = false;
                for (Book book : bookList) {
                    if (TextUtils.equals(fileName, book.storageFolderName)) {
                        isBookStorageRemaining = true;
                        break;
                    }
                }
                // MAStorage.db 변경 삭제 금지
                if (TextUtils.equals(fileName, "MAStorage.db")) {
                    isBookStorageRemaining = true;
                }
                // Like MAStorage.db, backupdb is kept even though no book references it.
                if (TextUtils.equals(fileName, "backupdb")) {
                    isBookStorageRemaining = true;
                }
                if (!isBookStorageRemaining) {
                    // Marks that at least one entry was deleted; only then is the broadcast sent.
                    isDirectoryExists = true;
                    deleteFile(new File(parentDir, fileName));
                }
            }

            if (isDirectoryExists) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(parentDir));
                cont.sendBroadcast(intent);
            }
        }
    }

    /**
     * Removes every child but keeps the root. Returns false when the root is not a directory;
     * otherwise &= makes it true only if every child delete succeeded, and an empty directory
     * gives true. A subdirectory counts through deleteFile's result.
     */
    public static boolean deleteFileWithoutRoot(File fileRoot) {
        boolean chk = true;

        if(!fileRoot.isDirectory()) return false;

        File[] childFileList = fileRoot.listFiles();
        for (File childFile : childFileList) {
            if (childFile.isDirectory()) {
                chk &= deleteFile(childFile);
            } else {
                chk &= childFile.delete();
            }
        }
        return chk;
    }

    /**
     * A non-directory is deleted directly. For a directory, children are removed recursively with
     * their results ignored. The return is the directory's own delete, which fails if anything
     * inside remained.
     */
    public static boolean deleteFile(File fileRoot) {

        if(!fileRoot.isDirectory()) return fileRoot.delete();

        File[] childFileList = fileRoot.listFiles();
        for (File childFile : childFileList) {
            if (childFile.isDirectory()) {
                deleteFile(childFile);
            } else {
                childFile.delete();
            }
        }
        return fileRoot.delete();
    }

    // 도서폴더에는 ebook 폴더와 .drm 파일 외에는 모두 삭제한다.
    public static void deleteUnNecessaryFiles(Context context) {
        // Looks two levels deep: each entry under the Books folder, then that entry's children.
        // Plain files directly under Books give a null listFiles and are skipped. Contents of kept
        // "ebook" folders are not examined.
        File fileRoot = new File(FileUtil.getStoragePath(context));

        if (!fileRoot.exists()) return;

        File[] fileSubs = fileRoot.listFiles();

        if (fileSubs != null && fileSubs.length > 0) {
            for (File file1 : fileSubs) {
                File[] fileList = file1.listFiles();
                if (fileList != null && fileList.length > 0) {
                    for (File file2 : fileList) {
                        String fileName = file2.getName();
                        if (file2.isDirectory()) {
                            if (!TextUtils.equals("ebook", fileName)) {
                                deleteFile(file2);
                            }
                        } else {
                            // This is a substring test, so a name such as "a.drm.tmp" is also
                            // kept.
                            if (!fileName.contains(".drm")) {
                                file2.delete();
                            }
                        }
                    }
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * Returns false for a null or missing source; otherwise the result of renameTo, which can also
     * fail, for example across mount points.
     */
    public static boolean reNameFile(File befFile, File afterFile) {

        if (null != befFile && befFile.exists()) {
            return befFile.renameTo(afterFile);
        }

        return false;
    }

    /**
     * Sizes a buffer from length() cast to int, fills it with one read, and logs each byte as a
     * signed decimal, one log line per byte.
     */
    public static void readFile(File tmpFile) {
        if (null != tmpFile && tmpFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(tmpFile);
                byte[] byteArray = new byte[(int) tmpFile.length()];
                fis.read(byteArray);

                for (int i = 0; i < tmpFile.length(); i++) {
                    Log.d("TEST", "===================readFile===============\n" + byteArray[i]);
                }
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * FileReader decodes lines with the platform default charset. Each line is then URL-decoded
     * with EUC-KR percent escapes and logged. Any exception is swallowed.
     */
    public static void readFile(String path) {

        try {
            File file = new File(path);
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String str = null;

                while ((str = br.readLine()) != null) {
                    String result = URLDecoder.decode(str, "EUC-KR");
                    Log.d("TEST", "파일리더 ===> " + result);
                }
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }


    /**
     * Writes a copy beside src without its first 20 bytes. Returns the new path, or "" when src is
     * null or missing or the copy throws.
     */
    public static String newCopyDrmFile(File src) {

        String baseResultPath = "";

        if (null != src && src.exists()) {
            Uri drmUri = Uri.fromFile(src);
            Log.d("TEST", "" + drmUri.toString());
            Log.d("TEST", "" + drmUri.getPath());
            Log.d("TEST", "" + drmUri.getLastPathSegment());

            String oldString = drmUri.getLastPathSegment();
            // The last path segment is replaced by new_ebook.drm, so /x/b1/ebook.drm becomes
            // /x/b1/new_ebook.drm.
            baseResultPath = drmUri.getPath().replace(oldString, "new_ebook.drm");

            try (FileInputStream sourceFis = new FileInputStream(src);
                 FileOutputStream fos = new FileOutputStream(baseResultPath)) {

                // 앞의 20바이트를 건너뛰고 복사
                sourceFis.skip(20);

                // Output starts at source offset 20, so a source of 20 bytes or fewer yields an
                // empty file. Only len bytes are written per pass, so the final partial chunk is
                // not padded.
                byte[] byteArray = new byte[1024];
                int len = 0;

                while ((len = sourceFis.read(byteArray, 0, byteArray.length)) != -1) {
                    fos.write(byteArray, 0, len);
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return baseResultPath;
        }
        return "";
    }

    public static Bitmap drawableToBitmap(Drawable d) {
        // if drawable has BitmapDrawable with valid bitmap in it, return it
        if (d instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) d;
            if (bd.getBitmap() != null) {
                return bd.getBitmap();
            }
        }

        Bitmap resultBmp = null;
        // Drawables with no intrinsic size report a value of 0 or less and get a 1x1 bitmap.
        if (d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            resultBmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            resultBmp = Bitmap.createBitmap(d.getIntrinsicWidth(),
                    d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(resultBmp);
        // setBounds changes the drawable's bounds as a side effect of the conversion.
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);

        return resultBmp;
    }

    public static void backupDatabase(Context context) {
        final String DATABASE_FILENAME = "EBOOK1.db";
        final String DATABASE_BACKUP_FILENAME= "BACKUP_31.db";

        // Both names resolve inside the app's database directory.
        File datebasePath = context.getDatabasePath(DATABASE_FILENAME);
        File datebaseBackupPath = context.getDatabasePath(DATABASE_BACKUP_FILENAME);

        try {
            // Creates an empty backup file only when neither the main database nor the backup
            // exists.
            if(!datebasePath.exists() && !datebaseBackupPath.exists()) {
                datebaseBackupPath.createNewFile();
            }

            if (datebasePath.exists()) {
                if (!datebaseBackupPath.exists()) {

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 인자는 File. 경로를 미리 만들어 놓고 전송해야 한다.
    public static void copyFile(File src, File dst) throws IOException {
        // Both streams are closed by try-with-resources. An existing dst is overwritten, and
        // IOExceptions reach the caller.
        try (FileInputStream inputStream = new FileInputStream(src);
             FileOutputStream outputStream = new FileOutputStream(dst)) {

            byte[] buffer = new byte[1024];
            int readcount = 0;

            while((readcount = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readcount);
            }
        }
    }

    /**
     * Picks the unit by magnitude: 512 gives "512bytes" with no space, 1536 gives "1.5KB", and
     * 5242880 gives "5.0MB". Negative sizes take the bytes branch. String.format uses the default
     * locale, so the decimal mark may be a comma.
     */
    public static String convertFileSize(long mediaFileSize) {
        long size = mediaFileSize;
        String convertedFileSize = null;

        if (size < KB_BYTE) {
            convertedFileSize = size + "bytes";
        } else if (size < MB_BYTE) {
            convertedFileSize = String.format("%.1fKB", size / (double) KB_BYTE);
        } else {
            convertedFileSize = String.format("%.1fMB", size / (double) MB_BYTE);
        }
        return convertedFileSize;
    }

    // 파일 사이즈 구하기
    public static long getFileSize(String folder, String fileName) {
        // A missing file gives 0, the same as an empty file.
        File file = new File(folder, fileName);
        long fileSize = 0;
        if (file.exists()) {
            fileSize = file.length();
        }
        return fileSize;
    }

    public static long getFileSize(String filePath) {
        // Same as the two-argument form, taking one full path.
        File file = new File(filePath);
        long fileSize = 0;
        if (file.exists()) {
            fileSize = file.length();
        }
        return fileSize;
    }
}
