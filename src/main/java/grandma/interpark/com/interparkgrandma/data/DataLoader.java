/*
 * Runs caller-supplied work on an AsyncTask by forwarding each lifecycle step to an optional
 * Callback. onPreExecute, progress and onPostExecute run on the main thread, and onInBackground
 * runs on the worker thread. The Result that onInBackground builds is what AsyncTask hands to
 * onPostExecute.
 */
package grandma.interpark.com.interparkgrandma.data;

import android.os.AsyncTask;

public class DataLoader extends AsyncTask<Object, Integer, DataLoader.Result> {
    protected static final String TAG = "DataLoader";

    public static abstract class Callback {
        public void onPreExecute() {

        }

        public void onProgressUpdate(int progress) {

        }

        abstract public Result onInBackground(Object... params);

        public void onPostExecute(Result result) {

        }
    }

    /**
     * Pairs a status flag, SUCCESS or FAIL, with an untyped payload. The shown code sets neither,
     * so onInBackground has to fill both.
     */
    public static class Result {
        final public static int SUCCESS = 0;
        final public static int FAIL = 1;

        public int flag;
        public Object result;
    }

    private Callback callback;

    public DataLoader() {}
    public DataLoader(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(callback != null) {
            // Only the first progress value is forwarded, so publishProgress must be called with
            // at least one value.
            callback.onProgressUpdate(values[0]);
        }
    }

    @Override
    protected Result doInBackground(Object... params) {
        if(callback != null) {
            return callback.onInBackground(params);
        }
        // When the loader was built without a callback, the task yields null and onPostExecute
        // receives null.
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if(callback != null) {
            callback.onPostExecute(result);
        }
    }
}
