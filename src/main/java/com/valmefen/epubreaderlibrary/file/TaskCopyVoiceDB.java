/*
 * Background task that unpacks the bundled VoicesDB.zip asset into the voice folder under the
 * app's external files directory. It reports the start and end of the work through CallBack on the
 * main thread.
 */
package com.valmefen.epubreaderlibrary.file;

import android.content.Context;
import android.os.AsyncTask;

public class TaskCopyVoiceDB extends AsyncTask {
    public interface CallBack {
        public void onPreVoiceDBCopy();
        public void onPostVoiceDBCopy();
    }

    private CallBack callBack;
    private Context context;

    /**
     * callBack may be null. context may not, because doInBackground uses it for both the target
     * path and the assets.
     */
    public TaskCopyVoiceDB(Context context, CallBack callBack) {
        super();
        this.callBack = callBack;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(callBack != null) {
            callBack.onPreVoiceDBCopy();
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        if(callBack != null) {
            callBack.onPostVoiceDBCopy();
        }
    }

    /**
     * Runs off the main thread. The copy's result is ignored, so onPostVoiceDBCopy fires whether
     * or not extraction succeeded.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        String dbSvPath = context.getExternalFilesDir(null).getAbsolutePath() + EBookAssetManager.TTS_DB_PATH;
        EBookAssetManager.copyAssetZip(context.getAssets(), "VoicesDB.zip", dbSvPath);
        return null;
    }
}
