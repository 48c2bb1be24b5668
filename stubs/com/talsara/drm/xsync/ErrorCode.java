/* Stand-in for the xsync 2.5 engine's ErrorCode (SWIG enum, not served); the numbers are this stand-in's own. */
package com.talsara.drm.xsync;

public enum ErrorCode {
    E_DRM_OK(0),
    E_DRM_FILE_NOT_FOUND(1),
    E_DRM_LICENSE_REFUSED(2),
    E_DRM_SESSION_DLMANAGER_DOWNLOAD_TIMEOUT(3);

    private final int swigValue;

    ErrorCode(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static ErrorCode swigToEnum(int swigValue) {
        for (ErrorCode code : values()) {
            if (code.swigValue == swigValue) {
                return code;
            }
        }
        throw new IllegalArgumentException("No enum " + ErrorCode.class + " with value " + swigValue);
    }
}
