/*
 * Stand-in for the xsync 2.5 engine's SWIG JNI class (its native library is not in the tree and is
 * never loaded). It declares the natives that xsyncmodule and UserCypherModuleCallBack name; nothing
 * in the app calls them, and a call would end in UnsatisfiedLinkError.
 */
package com.talsara.drm.xsync;

public class xsyncmoduleJNI {
    public static final native long new_intp();
    public static final native long copy_intp(int value);
    public static final native void delete_intp(long obj);
    public static final native void intp_assign(long obj, int value);
    public static final native int intp_value(long obj);
    public static final native void InvalidTime_set(long value, Time valueRef);
    public static final native long InvalidTime_get();
    public static final native int XSyncFileHeaderCheck__SWIG_0(String file);
    public static final native int XSyncFileHeaderCheck__SWIG_1(long archive, DRMArchive archiveRef, String file);
    public static final native int GetCustomData(String file, byte[] buf);
    public static final native int GetCustomDataLength(String file);
    public static final native String GetXSyncRevision();
    public static final native String GetXSyncVersion();
    public static final native String GetXSyncErrStr(int errCode);
    public static final native String GetXSyncLicenseType(int licenseType);
    public static final native long InvalidRequestID_get();
    public static final native long new_UserCypherModuleCallBack();
    public static final native void delete_UserCypherModuleCallBack(long self);
    public static final native void UserCypherModuleCallBack_director_connect(UserCypherModuleCallBack obj, long cPtr, boolean memOwn, boolean weakGlobal);
    public static final native void UserCypherModuleCallBack_change_ownership(UserCypherModuleCallBack obj, long cPtr, boolean takeOrRelease);
    public static final native String UserCypherModuleCallBack_GetEncDeviceKey(long self, UserCypherModuleCallBack selfRef, String deviceKey);
    public static final native String UserCypherModuleCallBack_GetEncTimeValue(long self, UserCypherModuleCallBack selfRef, String timeValue);
    public static final native String UserCypherModuleCallBack_EncString(long self, UserCypherModuleCallBack selfRef, String str);
    public static final native String UserCypherModuleCallBack_DecString(long self, UserCypherModuleCallBack selfRef, String str);
}
