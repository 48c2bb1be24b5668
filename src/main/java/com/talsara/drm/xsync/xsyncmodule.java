/*
 * Static JNI entry points for the native xsync library. They cover helpers that allocate, set,
 * read and free a native int, and accessors for the native InvalidTime and InvalidRequestID
 * values. They also cover file header and custom data checks, plus version, license and error text
 * lookups. Wrapper objects are passed down as their raw pointers, and enums as their swigValue
 * codes.
 */
package com.talsara.drm.xsync;

public class xsyncmodule implements xsyncmoduleConstants {
  public static SWIGTYPE_p_int new_intp() {
    long cPtr = xsyncmoduleJNI.new_intp();
    // A zero pointer means no native int was made and yields null. The wrapper is built with
    // ownership false, so freeing it is left to delete_intp.
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }

  public static SWIGTYPE_p_int copy_intp(int value) {
    long cPtr = xsyncmoduleJNI.copy_intp(value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }

  public static void delete_intp(SWIGTYPE_p_int obj) {
    xsyncmoduleJNI.delete_intp(SWIGTYPE_p_int.getCPtr(obj));
  }

  public static void intp_assign(SWIGTYPE_p_int obj, int value) {
    xsyncmoduleJNI.intp_assign(SWIGTYPE_p_int.getCPtr(obj), value);
  }

  public static int intp_value(SWIGTYPE_p_int obj) {
    return xsyncmoduleJNI.intp_value(SWIGTYPE_p_int.getCPtr(obj));
  }

  public static void setInvalidTime(Time value) {
    xsyncmoduleJNI.InvalidTime_set(Time.getCPtr(value), value);
  }

  public static Time getInvalidTime() {
    long cPtr = xsyncmoduleJNI.InvalidTime_get();
    // The returned Time does not own its native memory, and a zero pointer gives null.
    return (cPtr == 0) ? null : new Time(cPtr, false);
  }

  public static int XSyncFileHeaderCheck(String szFile) {
    return xsyncmoduleJNI.XSyncFileHeaderCheck__SWIG_0(szFile);
  }

  public static int GetCustomData(String szFile, byte[] szbBuf) {
    return xsyncmoduleJNI.GetCustomData(szFile, szbBuf);
  }

  public static int GetCustomDataLength(String szFile) {
    return xsyncmoduleJNI.GetCustomDataLength(szFile);
  }

  /**
   * Unlike the one-argument form, this overload hands the archive's pointer to the native check as
   * well.
   */
  public static int XSyncFileHeaderCheck(DRMArchive pDRMArchive, String szFile) {
    return xsyncmoduleJNI.XSyncFileHeaderCheck__SWIG_1(DRMArchive.getCPtr(pDRMArchive), pDRMArchive, szFile);
  }

  public static String GetXSyncRevision() {
    return xsyncmoduleJNI.GetXSyncRevision();
  }

  public static String GetXSyncVersion() {
    return xsyncmoduleJNI.GetXSyncVersion();
  }

  public static String GetXSyncErrStr(ErrorCode eErrCode) {
    // Only the enum's integer code crosses to native code.
    return xsyncmoduleJNI.GetXSyncErrStr(eErrCode.swigValue());
  }

  public static String GetXSyncLicenseType(LicenseType eLicenseType) {
    return xsyncmoduleJNI.GetXSyncLicenseType(eLicenseType.swigValue());
  }

  public static long getInvalidRequestID() {
    return xsyncmoduleJNI.InvalidRequestID_get();
  }

}
