/*
 * Stand-in for the xsync 2.5 engine's DRMSession (native, not served). The engine's local media
 * server is not rebuilt, so no URL is served; the licence is refused as in DRMFile.
 */
package com.talsara.drm.xsync;

public class DRMSession {
    private final String name;

    DRMSession(String name) {
        this.name = name;
    }

    public void GetLicense(LicenseData licenseData) {
        licenseData.setLicenseType(LicenseType.LICENSE_NOT_INSTALLED);
    }

    public int InstallLicense(LicenseResult result, String customParam) {
        result.set(ErrorCode.E_DRM_LICENSE_REFUSED.swigValue(), "FAIL", "licence refused: " + customParam);
        return ErrorCode.E_DRM_LICENSE_REFUSED.swigValue();
    }

    public String GetUrl() {
        return "";
    }
}
