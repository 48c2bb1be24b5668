/*
 * Wraps a native callback object reached through JNI. Each instance keeps the native pointer and a
 * flag saying whether Java owns that native memory. The public constructor creates the native
 * object and connects it as a SWIG director so native code can reach this Java object. The four
 * string methods forward their argument and the pointer to the native side. delete frees native
 * memory only when the object is owned, and finalize calls it.
 */
package com.talsara.drm.xsync;

public class UserCypherModuleCallBack {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected UserCypherModuleCallBack(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UserCypherModuleCallBack obj) {
    // A null wrapper is passed to native code as pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native delete and the pointer is zeroed afterwards, so a
   * second call, such as one from finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_UserCypherModuleCallBack(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    xsyncmoduleJNI.UserCypherModuleCallBack_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    xsyncmoduleJNI.UserCypherModuleCallBack_change_ownership(this, swigCPtr, true);
  }

  public String GetEncDeviceKey(String DeviceKey) {
    return xsyncmoduleJNI.UserCypherModuleCallBack_GetEncDeviceKey(swigCPtr, this, DeviceKey);
  }

  public String GetEncTimeValue(String TimeValue) {
    return xsyncmoduleJNI.UserCypherModuleCallBack_GetEncTimeValue(swigCPtr, this, TimeValue);
  }

  public String EncString(String str) {
    return xsyncmoduleJNI.UserCypherModuleCallBack_EncString(swigCPtr, this, str);
  }

  public String DecString(String str) {
    return xsyncmoduleJNI.UserCypherModuleCallBack_DecString(swigCPtr, this, str);
  }

  public UserCypherModuleCallBack() {
    this(xsyncmoduleJNI.new_UserCypherModuleCallBack(), true);
    xsyncmoduleJNI.UserCypherModuleCallBack_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
