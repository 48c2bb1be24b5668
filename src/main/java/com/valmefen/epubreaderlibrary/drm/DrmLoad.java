/*
 * A deprecated AsyncTask whose background step returns null without using its string arguments.
 * Back on the UI thread it calls the IDrm callback's onSuccess.
 */
package com.valmefen.epubreaderlibrary.drm;

import android.content.Context;
import android.os.AsyncTask;

@Deprecated
public class DrmLoad extends AsyncTask<String, String, String> {
    private final String TAG = DrmLoad.class.getSimpleName();

    private IDrm mIDrm;
    private Context mContext;

    /**
     * iDrm must not be null, because onPostExecute calls it unconditionally.
     */
    public DrmLoad (Context context, IDrm iDrm) {
        mContext = context;
        mIDrm = iDrm;
    }

    public interface IDrm {
        void onSuccess();
        void onFail();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... str) {
        return null;
    }

    @Override
    protected void onPostExecute(String download_state) {
        super.onPostExecute(download_state);
        // Runs on the UI thread and calls onSuccess whatever download_state holds; this class
        // never calls onFail.
        mIDrm.onSuccess();
    }
}
