/*
 * Runs DrmUtil.zipExtract off the main thread and reports the result through an IDrm callback;
 * execute must get the encrypted path, the output path with an extension, and the key, in that
 * order.
 */
package com.valmefen.interparkgeneralaio.util;

import android.content.Context;
import android.os.AsyncTask;

public class DrmLoad extends AsyncTask<String, String, String> {

    private final String TAG = DrmLoad.class.getSimpleName();

    private Context mContext;
    /**
     * Receives exactly one of onSuccess or onFail per run, on the main thread.
     */
    private IDrm mIDrm;

    public interface IDrm {
        abstract public void onSuccess();

        abstract public void onFail();
    }

    public DrmLoad(Context context, IDrm callback) {
        mContext = context;
        mIDrm = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... str) {

        String contentPath = str[0];
        String decPath = str[1];
        String drmKey = str[2];

        // The int code becomes a String to fit the AsyncTask result type; onPostExecute compares
        // it with "0".
        return String.valueOf(new DrmUtil(mContext).zipExtract(contentPath, decPath, drmKey));
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Logger.i(TAG, "mLoadHandler");
        // onPostExecute runs on the main thread, so the callback may touch views. zipExtract gives 0
        // on success.
        if ("0".equals(result)) {
            mIDrm.onSuccess();
        } else {
            mIDrm.onFail();
        }
    }
}
