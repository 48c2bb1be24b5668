/* Stand-in for the xsync 2.5 engine's LicenseData (native, not served). */
package com.talsara.drm.xsync;

public class LicenseData {
    private LicenseType licenseType = LicenseType.LICENSE_NOT_INSTALLED;

    public LicenseData() {
    }

    void setLicenseType(LicenseType licenseType) {
        this.licenseType = licenseType;
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    public String getStartDate() {
        return "";
    }

    public String getEndDate() {
        return "";
    }

    public void delete() {
    }
}
