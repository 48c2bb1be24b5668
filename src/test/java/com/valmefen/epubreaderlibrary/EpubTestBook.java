/*
 * Builds a small three-chapter EPUB in memory from path and text pairs, then opens it in an
 * EPubReaderActivity. open() wraps the zip bytes in an XSyncContent whose stream is rebuilt on
 * each read and puts that into an XSyncZipFile. It then writes the zip and its entry names into
 * the DRMManager instance, and the book folder into the activity, by reflection. Only after that
 * does it call the private loadEPub with that same folder, so every reflective write must come
 * first.
 */
package com.valmefen.epubreaderlibrary;

import android.content.Context;

import com.talsara.xsync.core.XSyncContent;
import com.talsara.xsync.core.XSyncZipFile;
import com.valmefen.epubreaderlibrary.drm.DRMManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A plain EPUB 2 of three chapters, made here, and handed to the reader behind its licence check:
 * the DRM manager is left as initXSync20 leaves it once the licence is usable, reading the plain
 * zip where the check would hand over the deciphered one, and the reader goes on from there
 * (loadEPub, which load() calls after that check).
 */
final class EpubTestBook {

    private EpubTestBook() {
    }

    /**
     * Returns the bytes of a complete zip with six entries, container.xml first; the NCX and
     * chapter text come from navPoint and chapter below.
     */
    static byte[] zip() throws Exception {
        // Flattened pairs: each even index is an entry path and the next index holds its contents,
        // so the array length must stay even or files[i + 1] throws.
        String[] files = {
                "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>",
                "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Test Book</dc:title></metadata><manifest>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c3\" href=\"ch3.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/><itemref idref=\"c3\"/></spine></package>",
                // navPoints out of play order, as the list must sort them
                "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                + navPoint("n2", 2, "Chapter Two", "ch2.xhtml") + navPoint("n3", 3, "Chapter Three", "ch3.xhtml#part3")
                + navPoint("n1", 1, "Chapter One", "ch1.xhtml") + "</navMap></ncx>",
                "OEBPS/ch1.xhtml", chapter("<p>Alpha opens the book.</p>"),
                "OEBPS/ch2.xhtml", chapter("<p>Then Bravo walks in.</p>"),
                "OEBPS/ch3.xhtml", chapter("<h1 id=\"part3\">Part three</h1><p>Charlie ends it.</p>"),
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the zip's central directory, so toByteArray is called
        // only after the try block ends.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new ZipEntry(files[i]));
                zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /**
     * Label and src are pasted in without escaping, so they must not hold quotes, '<' or '&';
     * navPoint("n1", 1, "Chapter One", "ch1.xhtml") gives a navPoint with playOrder="1" pointing
     * at ch1.xhtml.
     */
    private static String navPoint(String id, int order, String label, String src) {
        return "<navPoint id=\"" + id + "\" playOrder=\"" + order + "\"><navLabel><text>" + label + "</text></navLabel>"
                + "<content src=\"" + src + "\"/></navPoint>";
    }

    /**
     * Wraps the body markup in a full XHTML document with a fixed head; body is inserted as is, so
     * it must already be well-formed.
     */
    private static String chapter(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>t</title></head>"
                + "<body>" + body + "</body></html>";
    }

    /** Opens the book in a reader started without a book (no "dir" extra), as load() goes on past the check. */
    static void open(EPubReaderActivity activity, File books) throws Exception {
        byte[] epub = zip();
        // Each getInputStream call returns a new stream over the same byte array, so the content
        // can be read from the start as often as the zip file asks.
        XSyncContent plain = new XSyncContent(null, "", 1) {
            @Override
            public InputStream getInputStream(Context context) {
                return new ByteArrayInputStream(epub);
            }
        };
        XSyncZipFile zipFile = new XSyncZipFile(plain, activity);
        // With books at /tmp/b, bookFolder is /tmp/b/book/; the trailing slash is part of the
        // value given to both the DRM manager and the activity.
        String dir = books.getPath() + "/";
        String bookFolder = dir + "book/";

        // The instance returned here is changed in place, so these values stay on it after open()
        // returns.
        DRMManager drm = DRMManager.getInstance();
        set(drm, "currentVersion", DRMManager.XSyncVersion.ver20);
        set(drm, "contentDir", bookFolder);
        set(drm, "zipTestContent", zipFile);
        set(drm, "xsyncContentEntryMap", zipFile.getEntries());
        set(drm, "entryNameList", zipFile.getEntries().keySet().toArray(new String[0]));

        set(activity, "bookFolderPath", bookFolder);
        // loadEPub is private and takes the book folder; a failure inside it surfaces as an
        // InvocationTargetException from invoke.
        Method loadEPub = EPubReaderActivity.class.getDeclaredMethod("loadEPub", String.class);
        loadEPub.setAccessible(true);
        loadEPub.invoke(activity, bookFolder);
    }

    /**
     * Looks the field up only among those declared by the target's own runtime class, so an
     * inherited or renamed field throws NoSuchFieldException instead of being set.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
