/* Stand-in for the xsync 2.5 engine's LicenseResult (native, not served). */
package com.talsara.drm.xsync;

public class LicenseResult {
    private int errCode;
    private String result = "";
    private String description = "";

    public LicenseResult() {
    }

    void set(int errCode, String result, String description) {
        this.errCode = errCode;
        this.result = result;
        this.description = description;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getResult() {
        return result;
    }

    public String getDescription() {
        return description;
    }

    public void delete() {
    }
}
