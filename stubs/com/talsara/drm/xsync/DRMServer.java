/*
 * Stand-in for the xsync 2.5 DRM engine's DRMServer (a native SWIG library, not in the tree and not
 * served). The engine itself is not rebuilt: this keeps the state the app reads (the licence DB file,
 * timeouts, started or stopped) and opens files through DRMFile/DRMZipFile,
 * whose licence answers always refuse. No time server is contacted.
 */
package com.talsara.drm.xsync;

import java.io.File;
import java.io.IOException;

public class DRMServer {
    private final File dbFile;
    private boolean dbOpened;
    private State state = State.STATE_STOPPED;
    private ErrorCode lastError = ErrorCode.E_DRM_OK;

    public DRMServer(String contentDir, String dbPath) {
        this.dbFile = new File(dbPath);
        openDB();
    }

    private void openDB() {
        try {
            dbOpened = dbFile.exists() || dbFile.createNewFile();
        } catch (IOException e) {
            dbOpened = false;
        }
    }

    public boolean Start(int fromPort, int toPort) {
        state = State.STATE_RUNNING;
        return true;
    }

    public boolean Stop() {
        boolean wasRunning = state == State.STATE_RUNNING;
        state = State.STATE_STOPPED;
        return wasRunning;
    }

    public void delete() {
        state = State.STATE_STOPPED;
    }

    public State GetState() {
        return state;
    }

    public void SetTimeServer(String url) {
    }

    /** No time server is reached here, so the time is never synchronised. */
    public boolean UpdateTime() {
        return false;
    }

    public void SetTimeOut(int connectTimeout, int ioTimeout) {
    }

    public boolean IsDBOpened() {
        return dbOpened;
    }

    /** Recreates the (empty) licence DB. */
    public boolean DBRenewal() {
        dbFile.delete();
        openDB();
        return dbOpened;
    }

    public void SetDeviceKey(String deviceKey) {
    }

    public void SetUserID(String userId) {
    }

    public DRMFile OpenFile(String path) {
        return exists(path) ? new DRMFile(path) : null;
    }

    public DRMFile OpenFileReadOnly(String path) {
        return OpenFile(path);
    }

    public DRMZipFile OpenZipFile(String path) {
        return exists(path) ? new DRMZipFile(path) : null;
    }

    private boolean exists(String path) {
        boolean found = path != null && new File(path).isFile();
        lastError = found ? ErrorCode.E_DRM_OK : ErrorCode.E_DRM_FILE_NOT_FOUND;
        return found;
    }

    public void CloseFile(DRMFile file) {
        if (file != null) {
            file.Close();
        }
    }

    public DRMSession OpenSession(String path, String url) {
        return new DRMSession(url);
    }

    public DRMSession OpenSession(DRMZipFile zipFile, String entryName) {
        return new DRMSession(entryName);
    }

    public void CloseSession(DRMSession session) {
    }

    public int GetLastErrorCode() {
        return lastError.swigValue();
    }

    public String GetLastErrorString() {
        return lastError.name();
    }
}
