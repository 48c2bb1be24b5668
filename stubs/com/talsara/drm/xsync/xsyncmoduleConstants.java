/* Stand-in for the xsync 2.5 engine's SWIG constants interface (not served); xsyncmodule reads none. */
package com.talsara.drm.xsync;

public interface xsyncmoduleConstants {
}
