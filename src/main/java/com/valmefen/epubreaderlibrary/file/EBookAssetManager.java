/*
 * Copies bundled app assets onto the device file system. copyAssetFolder and copyConfigAssetFolder
 * list one asset folder and send each entry either to copyAsset or to copyAssetEPub. copyAsset
 * streams a single file through copyFile. copyAssetEPub expands an .epub into a folder through
 * EBookFileManager.unzip, and copyAssetZip does the same for any zip. Every method catches its own
 * exceptions and prints the trace, so callers see failure only through the boolean results of the
 * copy methods; the folder methods return nothing.
 */
package com.valmefen.epubreaderlibrary.file;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EBookAssetManager {
    /**
     * Path suffix that TaskCopyVoiceDB appends to the app's external files directory; it starts
     * with a slash, so plain concatenation supplies the separator.
     */
    public static final String TTS_DB_PATH = "/SelvyTTSMini/voices";

    public static void copyAssetFolder(String assetPath, String parentDirStr, AssetManager assetManager) {
        File epubFilesDir = new File(parentDirStr);
        // The folder is copied only when the target directory is absent. If the directory already
        // exists, even partly filled, nothing is copied and only the listing is logged.
        if(epubFilesDir.exists() == false) {
            try {
                String files[] = assetManager.list(assetPath);
                epubFilesDir.mkdirs();
                for (String subDirName : files) {
                    // getExtension returns the text after the last dot, so "book.epub" gives
                    // "epub". A name without a dot yields the whole name and goes to the
                    // plain-copy branch.
                    String ext = EBookFileManager.getExtension(subDirName);
                    if ("epub".equals(ext) == true) {
                        String assetEPubFilePath = assetPath + "/" + subDirName;
                        // Each epub is expanded into a folder named after the file with ".epub"
                        // removed; for example, "book.epub" becomes parentDirStr/book.
                        String exportDirPath = parentDirStr + "/" + subDirName.replace(".epub", "");
                        copyAssetEPub(assetManager, assetEPubFilePath, exportDirPath);
                    } else {
                        String assetFilePath = assetPath + "/" + subDirName;
                        String exportFilePath = parentDirStr + "/" + subDirName;
                        copyAsset(assetManager, assetFilePath, exportFilePath);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        EBookFileManager.logAllFilesOfDir(epubFilesDir);
    }

    public static void copyConfigAssetFolder(String assetPath, String parentDirStr, AssetManager assetManager) {
        File dirFile = new File(parentDirStr);
        try {
            String files[] = assetManager.list(assetPath);
            // Unlike copyAssetFolder, this runs even when the target directory exists, so missing
            // files are added on every call.
            if (dirFile.isDirectory() == false) {
                dirFile.mkdirs();
            }
            for (String subPath : files) {
                File subFile = new File(parentDirStr + "/" + subPath);
                // Files already on disk are kept, except when assetPath is exactly "css". In that
                // case each one is deleted and copied again, so the bundled styles replace the
                // local copies.
                if (subFile.isFile() == false) {
                    String assetSrcFile = assetPath + "/" + subPath;
                    String copyTargetPath = parentDirStr + "/" + subPath;
                    copyAsset(assetManager, assetSrcFile, copyTargetPath);
                } else if ("css".equals(assetPath) == true) {
                    subFile.delete();

                    String assetSrcFile = assetPath + "/" + subPath;
                    String copyTargetPath = parentDirStr + "/" + subPath;
                    copyAsset(assetManager, assetSrcFile, copyTargetPath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        EBookFileManager.logAllFilesOfDir(dirFile);
    }

    /**
     * unzip handles its own errors, so true means only that the asset could be opened and passed
     * on for extraction.
     */
    public static boolean copyAssetEPub(AssetManager assetManager, String assetEPubPath, String exportDirPath) {
        try {
            InputStream epubStream = assetManager.open(assetEPubPath);
            EBookFileManager.unzip(epubStream, exportDirPath);
            epubStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same steps as copyAssetEPub, for any zip asset; the caller chooses the destination folder.
     */
    public static boolean copyAssetZip(AssetManager assetManager, String assetZipPath, String exportDirPath) {
        try {
            InputStream zipStream = assetManager.open(assetZipPath);
            EBookFileManager.unzip(zipStream, exportDirPath);
            zipStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean copyAsset(AssetManager assetManager, String assetPath, String exportPath) {
        try (InputStream in = assetManager.open(assetPath)) {
            File exportFile = new File(exportPath);
            // The target file is created first. FileOutputStream then truncates and writes it, so
            // an existing file at exportPath is overwritten.
            exportFile.createNewFile();
            // Try-with-resources closes both streams even when copying throws, and any exception
            // makes the method return false.
            try (OutputStream out = new FileOutputStream(exportPath)) {
                copyFile(in, out);
                out.flush();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It closes neither stream, which leaves
     * that to the caller, as copyAsset does.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
