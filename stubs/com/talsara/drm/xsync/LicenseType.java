/* Stand-in for the xsync 2.5 engine's LicenseType (SWIG enum, not served); the numbers are this stand-in's own. */
package com.talsara.drm.xsync;

public enum LicenseType {
    LICENSE_NOT_INSTALLED(0),
    LICENSE_TERM(1),
    LICENSE_UNLIMITED(2),
    LICENSE_IS_NOT_DRM_FILE(3);

    private final int swigValue;

    LicenseType(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }
}
