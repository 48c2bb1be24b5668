/* Stand-in for the xsync 2.5 engine's server State (SWIG enum, not served). */
package com.talsara.drm.xsync;

public enum State {
    STATE_STOPPED,
    STATE_RUNNING
}
