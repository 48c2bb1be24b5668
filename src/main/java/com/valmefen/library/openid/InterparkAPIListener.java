package com.valmefen.library.openid;

import java.util.Map;

/**
 * Result of a login library call. A Java interface: the Kotlin callers hand it maps whose values
 * may be null, and a null map after logout.
 */
public interface InterparkAPIListener {

    void onSuccess(Map<String, String> map, String message);

    void onFailed(int errorCode);
}
