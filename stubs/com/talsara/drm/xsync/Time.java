/* Stand-in for the xsync 2.5 engine's SWIG pointer wrapper Time (not served). */
package com.talsara.drm.xsync;

public class Time {
    private final long swigCPtr;

    protected Time(long cPtr, boolean futureUse) {
        swigCPtr = cPtr;
    }

    protected static long getCPtr(Time obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
