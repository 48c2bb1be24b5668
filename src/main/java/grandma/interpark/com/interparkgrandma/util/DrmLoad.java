/*
 * Runs DrmUtil.zipExtract off the UI thread and reports the outcome through the IDrm callback.
 * doInBackground turns the integer result into a string, and onPostExecute maps "0" to onSuccess
 * and anything else to onFail.
 */
package grandma.interpark.com.interparkgrandma.util;

import android.content.Context;
import android.os.AsyncTask;

public class DrmLoad extends AsyncTask<String, String, String> {

    private final String TAG = DrmLoad.class.getSimpleName();

    private Context mContext;
    private IDrm mIDrm;

    public interface IDrm {
        void onSuccess();
        void onFail();
    }

    public DrmLoad(Context context, IDrm drm) {
        mContext = context;
        mIDrm = drm;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        // execute must receive at least two strings, the source content path and then the output
        // path; with fewer, this throws on the background thread.
        String srcContentPath = params[0];
        String decOutputPath = params[1];

        DrmUtil drmUtil = new DrmUtil(mContext);
        return String.valueOf(drmUtil.zipExtract(srcContentPath, decOutputPath));
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Logger.i(TAG, "mLoadHandler");
        // Runs on the UI thread after doInBackground returns; zipExtract gives 0 on success.
        if ("0".equals(result)) {
            mIDrm.onSuccess();
        } else {
            mIDrm.onFail();
        }

    }
}
