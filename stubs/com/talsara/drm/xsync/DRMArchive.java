/* Stand-in for the xsync 2.5 engine's SWIG pointer wrapper DRMArchive (not served). */
package com.talsara.drm.xsync;

public class DRMArchive {
    private final long swigCPtr;

    protected DRMArchive(long cPtr, boolean futureUse) {
        swigCPtr = cPtr;
    }

    protected static long getCPtr(DRMArchive obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
