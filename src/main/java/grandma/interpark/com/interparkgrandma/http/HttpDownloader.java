/*
 * Downloads one URL from an HttpProcInfo into its target file, publishes percentage progress, then
 * unzips the file into its own directory. Status moves from 1 while bytes arrive to 0 on
 * completion, or to 2 with the exception message on any failure, including unzip errors. The
 * optional Callback mirrors the AsyncTask stages. onInBackground and onFail run on the worker
 * thread, while onPreExecute, onProgressUpdate and onPostExecute run on the UI thread.
 */
package grandma.interpark.com.interparkgrandma.http;

import android.os.AsyncTask;
import android.util.Log;

import grandma.interpark.com.interparkgrandma.util.Logger;
import grandma.interpark.com.interparkgrandma.util.ZipUtils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Http Down Loader
 */
public class HttpDownloader extends AsyncTask<HttpProcInfo, Integer, HttpProcInfo>
{
    protected final static String TAG = HttpDownloader.class.getSimpleName();
    /**
     * Bytes requested per read from the response stream.
     */
    public final static int READ_BUF_SIZE = 8196;
    /**
     * Every hook is an empty default, so a subclass overrides only the stages it needs.
     */
    public static abstract class Callback {
        public void onPreExecute() {
        }
        public void onInBackground(HttpProcInfo procInfo) {
        }
        public void onProgressUpdate(int progress) {
        }
        public void onPostExecute(HttpProcInfo procInfo) {
        }
        public void onFail()  throws Exception{
        }
    }

    private Callback callback;

    public HttpDownloader() {
        super();
    }

    public HttpDownloader(Callback cb) {
        super();

        callback = cb;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        if (callback != null) {
            callback.onProgressUpdate(progress[0]);
        }
    }

    @Override
    protected HttpProcInfo doInBackground(HttpProcInfo... param) {
        // Only the first argument is processed.
        HttpProcInfo procInfo = param[0];

        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            long tick = System.currentTimeMillis();

            URL url = procInfo.getUrl();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);

            InputStream inputStream = conn.getInputStream();
            bis = new BufferedInputStream(inputStream);

            Log.i(TAG, "getContentLength=" + conn.getContentLength());
            // The content length is -1 when the server omits it, and then no progress is
            // published.
            procInfo.setTotalSize(conn.getContentLength());

            // Replaces any earlier download at the target path before writing.
            if (procInfo.getFile().exists()) {
                procInfo.getFile().delete();
            }

            procInfo.getFile().createNewFile();

            byte[] buff = new byte[READ_BUF_SIZE];
            int readSize;

            fos = new FileOutputStream(procInfo.getFile());

            while((readSize = bis.read(buff)) != -1) {
                fos.write(buff, 0, readSize);

                procInfo.setStatus(1);
                procInfo.addProcSize(readSize);

                if (procInfo.getTotalSize() > 0) {
                    // Example: 4096 of 16384 bytes gives 25.
                    int progress = (int)(((float)procInfo.getProcSize()/(float)procInfo.getTotalSize())*100.0f);

                    publishProgress(progress);
                }
            }

            fos.flush();
            // Closed before unzipping so every byte is on disk; closing again in finally has no
            // further effect.
            fos.close();

            Log.i(TAG, procInfo.getFile().getPath() + " is downloaded");

            long tick2 = System.currentTimeMillis();

            if (Logger.mUseLogSetting) {
                Logger.i(TAG, "file size="+procInfo.getFile().length());
                Logger.i(TAG, "process time="+(tick2-tick));
            }

            // Extracts next to the archive; an exception here still ends in the catch with status
            // 2.
            ZipUtils.unzip(procInfo.getFile().getPath(), procInfo.getFile().getParent(), false);

            Log.i(TAG, procInfo.getFile().getPath() + " is unziped");

            procInfo.setStatus(0);
            procInfo.setMessage("complete");
        } catch (Exception e) {
            Log.e(TAG, "URL:" + Arrays.toString(param));
            Log.e(TAG, "doInBackground()", e);
            String msg = e.getMessage();
            procInfo.setStatus(2);
            procInfo.setMessage(msg);

            try {
                // Runs on the worker thread; any exception it throws is ignored so status 2
                // stands.
                callback.onFail();
            } catch (Exception e2){};
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }

            // Called from finally, so it sees the final status on both success and failure.
            if (callback != null) {
                callback.onInBackground(procInfo);
            }
        }

        return procInfo;
    }

    @Override
    protected void onPostExecute(HttpProcInfo procInfo) {
        super.onPostExecute(procInfo);

        // Delivers the same procInfo, now on the UI thread.
        if (callback != null) {
            callback.onPostExecute(procInfo);
        }
    }
}
