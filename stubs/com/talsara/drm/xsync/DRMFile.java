/*
 * Stand-in for the xsync 2.5 engine's DRMFile (native, not served). The 2.5 container format is not
 * known, so the file is read as it is. Its licence is never granted: GetLicense reports
 * LICENSE_NOT_INSTALLED and InstallLicense is refused, as a licence server's stand-in must.
 */
package com.talsara.drm.xsync;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DRMFile {
    private final String path;
    private RandomAccessFile raf;

    DRMFile(String path) {
        this.path = path;
    }

    public String GetFilePath() {
        return path;
    }

    public void GetLicense(LicenseData licenseData) {
        licenseData.setLicenseType(LicenseType.LICENSE_NOT_INSTALLED);
    }

    public int InstallLicense(LicenseResult result, String customParam) {
        result.set(ErrorCode.E_DRM_LICENSE_REFUSED.swigValue(), "FAIL", "licence refused: " + customParam);
        return ErrorCode.E_DRM_LICENSE_REFUSED.swigValue();
    }

    private RandomAccessFile file() throws IOException {
        if (raf == null) {
            raf = new RandomAccessFile(path, "r");
        }
        return raf;
    }

    public long GetContentsLength() {
        try {
            return file().length();
        } catch (IOException e) {
            return -1;
        }
    }

    public void Seek(long offset) {
        try {
            file().seek(offset);
        } catch (IOException e) {
        }
    }

    public long Read(byte[] buffer) {
        try {
            return file().read(buffer);
        } catch (IOException e) {
            return -1;
        }
    }

    public void Close() {
        try {
            if (raf != null) {
                raf.close();
            }
        } catch (IOException e) {
        }
        raf = null;
    }

    public void delete() {
        Close();
    }
}
