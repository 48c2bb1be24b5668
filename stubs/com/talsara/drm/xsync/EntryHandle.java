/*
 * Stand-in for the xsync 2.5 engine's EntryHandle (native, not served): an open entry of a
 * DRMZipFile.
 */
package com.talsara.drm.xsync;

import java.io.IOException;
import java.io.InputStream;

public class EntryHandle {
    private InputStream in;
    private long uncompSize;

    public EntryHandle() {
    }

    void open(InputStream in, long uncompSize) {
        delete();
        this.in = in;
        this.uncompSize = uncompSize;
    }

    int read(byte[] buffer) {
        if (in == null) {
            return -1;
        }
        try {
            int total = 0;
            int n;
            while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
                total += n;
            }
            return total == 0 ? -1 : total;
        } catch (IOException e) {
            return -1;
        }
    }

    public long getUncompSize() {
        return uncompSize;
    }

    public void delete() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
        }
        in = null;
    }
}
