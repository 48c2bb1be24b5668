/* Stand-in for the xsync 2.5 engine's SWIG pointer wrapper SWIGTYPE_p_int (not served). */
package com.talsara.drm.xsync;

public class SWIGTYPE_p_int {
    private final long swigCPtr;

    protected SWIGTYPE_p_int(long cPtr, boolean futureUse) {
        swigCPtr = cPtr;
    }

    protected static long getCPtr(SWIGTYPE_p_int obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
