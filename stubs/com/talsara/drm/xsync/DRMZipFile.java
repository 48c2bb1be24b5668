/*
 * Stand-in for the xsync 2.5 engine's DRMZipFile (native, not served). The 2.5 container format is
 * not known, so the package is read as a plain zip; its licence is refused as in DRMFile.
 * Entry names are the zip's files (directories left out); no custom data is carried.
 */
package com.talsara.drm.xsync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DRMZipFile extends DRMFile {
    private ZipFile zip;

    DRMZipFile(String path) {
        super(path);
    }

    private ZipFile zip() throws IOException {
        if (zip == null) {
            zip = new ZipFile(GetFilePath());
        }
        return zip;
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        try {
            Enumeration<? extends ZipEntry> entries = zip().entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    names.add(entry.getName());
                }
            }
        } catch (IOException e) {
        }
        return names;
    }

    public int GetCustomDataLength() {
        return 0;
    }

    public int GetCustomData(byte[] buffer) {
        return 0;
    }

    public int getAllEntriesCounts() {
        return names().size();
    }

    public void getEntryNameList(String[] out) {
        List<String> names = names();
        for (int i = 0; i < out.length && i < names.size(); i++) {
            out[i] = names.get(i);
        }
    }

    public int getUncompSizeOfEntry(String name) {
        try {
            ZipEntry entry = zip().getEntry(name);
            return entry == null ? 0 : (int) entry.getSize();
        } catch (IOException e) {
            return 0;
        }
    }

    public int getUncompSizeOfEntry(EntryHandle handle, String name) {
        return getUncompSizeOfEntry(name);
    }

    public int openEntry(EntryHandle handle, String name) {
        try {
            ZipEntry entry = zip().getEntry(name);
            if (entry == null) {
                return ErrorCode.E_DRM_FILE_NOT_FOUND.swigValue();
            }
            handle.open(zip().getInputStream(entry), entry.getSize());
            return ErrorCode.E_DRM_OK.swigValue();
        } catch (IOException e) {
            return ErrorCode.E_DRM_FILE_NOT_FOUND.swigValue();
        }
    }

    public int readEntry(EntryHandle handle, byte[] buffer) {
        return handle.read(buffer);
    }

    public void closeEntry(EntryHandle handle) {
        handle.delete();
    }

    @Override
    public void Close() {
        try {
            if (zip != null) {
                zip.close();
            }
        } catch (IOException e) {
        }
        zip = null;
        super.Close();
    }
}
