/*
 * Wraps one DRM server object behind a process-wide instance. initServer builds the server over a
 * database file in app storage, then sets its time server, syncs time and sets timeouts. Most
 * wrappers return early, or return null or false, while no server exists. To check a license, the
 * code reads the license data and classifies it with checkLicenseData. If the license is unusable,
 * it installs one with a custom parameter string and retries once with a longer connection timeout
 * on a download timeout. Install failures go to OLogger, an analytics event and logcat.
 */
package com.valmefen.ebook.wvga22.drm;

import android.content.Context;
import android.util.Log;

import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.flurry.FlurryEvent;
import com.valmefen.library.overlaylogger.OLogger;
import com.talsara.drm.xsync.DRMFile;
import com.talsara.drm.xsync.DRMServer;
import com.talsara.drm.xsync.DRMSession;
import com.talsara.drm.xsync.DRMZipFile;
import com.talsara.drm.xsync.ErrorCode;
import com.talsara.drm.xsync.LicenseData;
import com.talsara.drm.xsync.LicenseResult;
import com.talsara.drm.xsync.LicenseType;

import java.io.File;
import java.io.IOException;

public class DrmManager {

    /**
     * Connection and I/O timeouts passed to the server. The install retry raises only the
     * connection value, by 5000, from 7000 to 12000.
     */
    private static final int DRM_CONNECTION_TIMEOUT = 7000;
    private static final int DRM_IO_TIMEOUT = 3000;

    private static final String DRM_TIME_SERVER_URL = "http://www.csafer.net/XSync/RTCTimer/RTCTimer.asp";
    public static final String secureDbName = "MAStorage.db";
    public static final String backupDbName = "backupdb";
    /**
     * The leading separator makes this a relative database path, used by runServer and
     * closeServer. initServer instead passes an absolute path in storage.
     */
    private static final String secureDbPath = File.separator+secureDbName;

    public static final String TAG = "XSyncDRMManager";
    public static final int[]  DRM_DB_RENEWAL = {210};

    private static DrmManager INSTANCE = null;

    private Context mContext;

    private DRMServer mDRMServer = null;

    private DrmManager() {
        // 내부에서 생성하지 않도록 한다. getInstance() 이용.
    }

    /**
     * Each call replaces the stored context, so the latest caller's context is used for storage
     * paths and analytics.
     */
    public static DrmManager getInstance(Context context) {
        if(INSTANCE == null) {
            synchronized(DrmManager.class) {
                INSTANCE = new DrmManager();
            }
        }

        INSTANCE.mContext = context;
        return INSTANCE;
    }

    /**
     * Any previous server is stopped first, so repeated calls leave one server. If the database
     * file is missing it is created empty. A creation failure is only printed, and the server is
     * still built with that path.
     */
    public DrmManager initServer() {

        releaseServer();

        final String folderPath = FileUtil.getStoragePath(mContext);

        final File dbFile = new File(folderPath, secureDbName);
        if (!dbFile.exists()) {
            try {
                dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The time server, time sync and timeouts can only be set after the server exists, because
        // each setter returns early while mDRMServer is null.
        mDRMServer = new DRMServer(folderPath, dbFile.getAbsolutePath());
        setTimeServer(DRM_TIME_SERVER_URL);
        updateTime();
        setTimeOut(DRM_CONNECTION_TIMEOUT, DRM_IO_TIMEOUT);

        return this;
    }

    /**
     * Stops the server and drops the reference without calling delete(), unlike closeServer.
     */
    public void releaseServer() {
        if(mDRMServer == null) return;

        mDRMServer.Stop();
        mDRMServer = null;
    }

    /**
     * Like the other wrappers below, this does nothing, or returns null or false, when no server
     * exists or after releaseServer.
     */
    public void setTimeServer(String address) {
        if(mDRMServer == null) return;

        mDRMServer.SetTimeServer(address);
    }

    public void updateTime() {
        if(mDRMServer == null) return;

        mDRMServer.UpdateTime();
    }

    public void setTimeOut(int connectTimeout, int ioTimeout) {
        if(mDRMServer == null) return;

        mDRMServer.SetTimeOut(connectTimeout, ioTimeout);
    }

    public boolean isDBOpened() {
        if(mDRMServer == null) return false;

        return mDRMServer.IsDBOpened();
    }

    public void setDeviceKey(String deviceKey) {
        if(mDRMServer == null) return;

        mDRMServer.SetDeviceKey(deviceKey);
    }

    public void setUserID(String userID) {
        if(mDRMServer == null) return;

        mDRMServer.SetUserID(userID);
    }

    public DRMFile openFile(String filepath) {
        if(mDRMServer == null) return null;

        return mDRMServer.OpenFile(filepath);
    }

    public void closeFile(DRMFile file) {
        if(mDRMServer == null) return;

        mDRMServer.CloseFile(file);
    }

    public DRMZipFile openZipFile(String filepath) {
        if(mDRMServer == null) return null;

        return mDRMServer.OpenZipFile(filepath);
    }

    public void closeFile(DRMZipFile file) {
        if(mDRMServer == null) return;

        mDRMServer.CloseFile(file);
    }

    public DRMSession openSession(String url, String authCode) {
        if(mDRMServer == null) return null;

        return mDRMServer.OpenSession(url, authCode);
    }

    public void closeSession(DRMSession session) {
        if(mDRMServer == null) return;

        mDRMServer.CloseSession(session);
    }

    public boolean licenseDBRenewal() {
        if(mDRMServer == null) return false;

        return mDRMServer.DBRenewal();
    }

    /**
     * The first call, with close false, may install a license, and its result is dropped. The
     * second call, with close true, only re-reads the license data, so the return value reflects
     * the state after any install.
     */
    public boolean getLicense(DRMFile drmFile, String stackNo, String uNo) {
        if(mDRMServer == null) return false;

        boolean valid;
        // first pass installs the license if needed, second pass only checks it
        getLicense(drmFile, false, stackNo, uNo);
        valid = getLicense(drmFile, true, stackNo, uNo);

        return valid;
    }

    public boolean getLicense(DRMZipFile drmZipFile, String stackNo, String uNo) {
        if(mDRMServer == null) return false;

        boolean valid;
        getLicense(drmZipFile, false, stackNo, uNo);
        valid = getLicense(drmZipFile, true, stackNo, uNo);

        return valid;
    }

    /**
     * Runs the same two-pass check as the file overloads, against a session opened from a URL.
     */
    public boolean getLicense(DRMSession drmSession, String stackNo, String uNo) {
        boolean valid;
        getLicense(drmSession, false, stackNo, uNo);
        valid = getLicense(drmSession, true, stackNo, uNo);

        return valid;
    }

    /**
     * @param drmFile
     * @return true(성공), false(실패)
     */
    public boolean getLicense(DRMFile drmFile, boolean close, String stackNo, String uNo) {
        return getLicense(false, drmFile, close, stackNo, uNo);
    }

    /**
     * A DRMZipFile is passed where a DRMFile is expected, so zip files share the same license
     * calls.
     */
    public boolean getLicense(DRMZipFile drmZipFile, boolean close, String stackNo, String uNo) {
        return getLicense(true, drmZipFile, close, stackNo, uNo);
    }

    /**
     * @param drmFile
     * @return true(성공), false(실패)
     */
    private boolean getLicense(boolean isZipFile, DRMFile drmFile, boolean close, String stackNo, String uNo) {
        int ret = -1;
        boolean valid = false;

        // The license object is freed explicitly with delete() below, so no return may sit between
        // here and that call.
        final LicenseData licenseData = new LicenseData();
        drmFile.GetLicense(licenseData);

        valid = checkLicenseData(licenseData);

        // license 가 유효하지 않을 경우.
        if (!valid) {
            // Each invalid license is reported as an analytics event with the file path, even when
            // close is true.
            FlurryEvent.getInstance(mContext).sendFlurryEvent(
                    "DRM_MANAGER", "DRM",
                    drmFile.GetFilePath(), "Check license", "Valid : " + valid);

            if (!close) {

                // 설치.
                ret = installLicense(drmFile, stackNo, uNo);
                // A download timeout gets one retry with the connection timeout raised to 12000.
                // valid is taken from that retry's code, and the normal timeouts are restored
                // afterwards. Any other return code leaves valid false here.
                if (ErrorCode.E_DRM_SESSION_DLMANAGER_DOWNLOAD_TIMEOUT.swigValue() == ret) {

                    setTimeOut(DRM_CONNECTION_TIMEOUT + 5000, DRM_IO_TIMEOUT);
                    ret = installLicense(drmFile, stackNo, uNo);
                    valid = (ErrorCode.E_DRM_OK.swigValue() == ret);

                    setTimeOut(DRM_CONNECTION_TIMEOUT, DRM_IO_TIMEOUT);
                }
            }
        }

        licenseData.delete();

        return valid;
    }

    public boolean getLicense(DRMSession drmSession, boolean close, String stackNo, String uNo) {
        int ret = -1;
        boolean valid = false;

        final LicenseData licenseData = new LicenseData();
        drmSession.GetLicense(licenseData);

        valid = checkLicenseData(licenseData);

        // license 가 유효하지 않을 경우.
        if (!valid) {
            // Uses the same install and single timeout retry as the file path, but sends no
            // analytics event.
            if(!close) {
                ret = installLicense(drmSession, stackNo, uNo);

                if (ErrorCode.E_DRM_SESSION_DLMANAGER_DOWNLOAD_TIMEOUT.swigValue() == ret) {

                    setTimeOut(DRM_CONNECTION_TIMEOUT + 5000, DRM_IO_TIMEOUT);
                    ret = installLicense(drmSession, stackNo, uNo);
                    valid = (ErrorCode.E_DRM_OK.swigValue() == ret);

                    setTimeOut(DRM_CONNECTION_TIMEOUT, DRM_IO_TIMEOUT);

                }
            }
        }
        licenseData.delete();

        return valid;
    }

    /**
     * Term, unlimited and not-a-DRM-file types count as usable. Every other type returns false.
     */
    public boolean checkLicenseData(LicenseData licenseData) {
        boolean valid = false;

        LicenseType licenseType = licenseData.getLicenseType();

        switch (licenseType) {
            case LICENSE_TERM:
            case LICENSE_UNLIMITED:
            case LICENSE_IS_NOT_DRM_FILE:
                valid = true;
                break;
            default:
                break;
        }

        return valid;
    }

    public int installLicense(DRMFile drmFile, String stackNo, String uNo) {
        OLogger.i("DRM", "Install license");
        Log.d(TAG, "DRM license Install.");

        final LicenseResult licenseResult = new LicenseResult();
        // The return value is the library's error code, which is compared with E_DRM_OK elsewhere.
        // Failure details are in licenseResult, which is logged before it is freed.
        final int ret = drmFile.InstallLicense(licenseResult, getCustomParam(stackNo, uNo));

        printErrorResult(drmFile.GetFilePath(), licenseResult, ret);

        licenseResult.delete();
        return ret;
    }

    public int installLicense(DRMSession drmSession, String stackNo, String uNo) {
        OLogger.i("DRM", "Install license");

        final LicenseResult licenseResult = new LicenseResult();
        final int ret = drmSession.InstallLicense(licenseResult, getCustomParam(stackNo, uNo));

        printErrorResult(drmSession.GetUrl(), licenseResult, ret);

        licenseResult.delete();

        return ret;
    }

    /**
     * Example: stackNo "12" and uNo "34" give Stack_No=12&User_Data=A&uno=34. Values are inserted
     * as given, without URL encoding, and a null becomes the text null.
     */
    private String getCustomParam(String stackNo, String uNo) {
        String customParam = "Stack_No=%s&User_Data=A&uno=%s";
        return String.format(customParam, stackNo, uNo);
    }

    /**
     * Does nothing on success. On failure, the return code, server error code, result and
     * description go to OLogger, to an analytics event and to logcat.
     */
    private void printErrorResult(String filePath, LicenseResult licenseResult, int ret) {
        if (ErrorCode.E_DRM_OK.swigValue() != ret) {
            OLogger.i("DRM", "Error code : " + ret + " " + ErrorCode.swigToEnum(ret));
            OLogger.i("DRM", "Error license : " + licenseResult.getErrCode());
            OLogger.i("DRM", "Error Result : " + licenseResult.getResult());
            OLogger.i("DRM", "Error license : " + licenseResult.getDescription());

            FlurryEvent.getInstance(mContext).sendFlurryEvent(
                    "DRM_MANAGER", "Install License", "DRM : " + filePath,
                    "Return Code", ret + " " + ErrorCode.swigToEnum(ret),
                    "Server Code", "" + licenseResult.getErrCode(),
                    "Server Result", licenseResult.getResult(),
                    "Server Description", licenseResult.getDescription());

            Log.d(TAG, "Return Error code : " + ret + " " + ErrorCode.swigToEnum(ret));
            Log.d(TAG, "Server Error code : " + licenseResult.getErrCode());
            Log.d(TAG, "Server Error Result : " + licenseResult.getResult());
            Log.d(TAG, "Server Error Description : " + licenseResult.getDescription());

        }
    }

    /**
     * Reuses an existing server if there is one; otherwise it builds one on external storage with
     * the relative database path. It then starts the server with two fixed arguments, and any
     * exception reaches the caller.
     */
    public boolean runServer() throws Exception {
        Log.d(TAG, "___ RUN SERVER ___");

        boolean resultTmp = false;
        if(mDRMServer == null) {
            mDRMServer = new DRMServer(FileUtil.getExternalStorageDirectory(mContext), secureDbPath);
        }
        resultTmp = mDRMServer.Start(30000, 31000);

        Log.d(TAG, "___ END RUN SERVER ___ result: "+resultTmp);
        return resultTmp;
    }

    /**
     * Stops and frees any current server, then always creates a fresh, unstarted one, so
     * mDRMServer is never null afterwards and the wrappers stay active. The result is false when
     * there was no server to stop.
     */
    public boolean closeServer() {
        Log.d(TAG, "___ CLOSE SERVER ___");

        boolean resultTmp = false;

        if(mDRMServer != null) {
            Log.d(TAG, "-- stop drmServer --");
            resultTmp = mDRMServer.Stop();
            mDRMServer.delete();
        }

        mDRMServer = new DRMServer(FileUtil.getExternalStorageDirectory(mContext), secureDbPath);

        Log.d(TAG, "___ END CLOSE SERVER ___ result: "+resultTmp);
        return resultTmp;
    }
}
