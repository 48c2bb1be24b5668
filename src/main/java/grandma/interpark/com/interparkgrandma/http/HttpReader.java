/*
 * Posts the form-encoded parameters from an HttpProcInfo to its URL and stores the text reply,
 * decoded and re-encoded as UTF-8, in its data. The HTTP response code becomes the message. Status
 * is 1 while lines are read and 0 when done, or 2 with the exception message when anything throws.
 * The optional Callback mirrors the AsyncTask stages, with onInBackground on the worker thread and
 * the others on the UI thread.
 */
package grandma.interpark.com.interparkgrandma.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * Forground Reader
 */
public class HttpReader extends AsyncTask<HttpProcInfo, Integer, HttpProcInfo>
{
    protected static final String TAG = HttpDownloader.class.getSimpleName();

    public static final int READ_BUF_SIZE = 8196;
    /**
     * Charset for the encoded parameters, the request header and the decoded reply.
     */
    public static final String ENC_TYPE = "utf-8";

    public static abstract class Callback {
        public void onPreExecute() {
        }
        public void onInBackground(HttpProcInfo procInfo) {
        }
        public void onPostExecute(HttpProcInfo procInfo) {
        }
    }

    private Callback callback;

    public HttpReader() {
        super();
    }

    public HttpReader(Callback cb) {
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
    protected HttpProcInfo doInBackground(HttpProcInfo... param) {
        HttpProcInfo procInfo = param[0];

        PrintWriter pw = null;
        BufferedReader buffReader = null;

        try {
            String reqParam = "";
            int paramAmt = 0;
            // Builds key=value pairs joined by "&" in the map's iteration order. Example: {name:
            // "a b"} becomes "name=a+b". A non-String value throws and ends with status 2.
            for(String key : procInfo.getParamHash().keySet()) {
                if (paramAmt++ != 0) reqParam += "&";

                reqParam += key + "=" + URLEncoder.encode((String) procInfo.getParamHash().get(key), ENC_TYPE);
            }

            Log.i(TAG, "param=" + reqParam);

            URL url = procInfo.getUrl();

          HttpURLConnection conn = (HttpURLConnection)url.openConnection();
          conn.setUseCaches(false);
          conn.setDoInput(true);
          conn.setDoOutput(true);
          conn.setAllowUserInteraction(true);
          // Reads that stall longer than 10 seconds throw and end with status 2.
          conn.setReadTimeout(10 * 1000);//10sec

          //server request
          conn.setRequestMethod("POST");
          conn.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded; charset=" + ENC_TYPE);
          // Byte length of the UTF-8 body; URL encoding leaves it ASCII, so this equals its
          // character count.
          conn.setRequestProperty ("Content-Length", "" + reqParam.getBytes(ENC_TYPE).length);

          pw = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), ENC_TYPE));
          pw.write(reqParam);
          pw.flush();
		
          // HttpURLConnection throws on getInputStream for codes 400 and above, so an error reply
          // ends in the catch, where the message becomes the exception text.
          int responseCode = conn.getResponseCode();	  
          Log.i(TAG, "responseCode="+responseCode);
          procInfo.setMessage(String.valueOf(responseCode));

       Log.i(TAG, "getContentLength=" + conn.getContentLength());
       procInfo.setTotalSize(conn.getContentLength());

       StringBuilder sbReader = new StringBuilder();
       buffReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), ENC_TYPE));
       String buff;
       // readLine drops line terminators, so the stored reply has no newlines and the byte count
       // covers only line content.
       while((buff = buffReader.readLine()) != null) {
          sbReader.append(buff);

          int bytesSize = buff.getBytes(ENC_TYPE).length;
          procInfo.setStatus(1);
          procInfo.addProcSize(bytesSize);

          // Example: 500 of 1000 bytes read gives 50.
          int progress = (int)(((float)procInfo.getProcSize()/(float)procInfo.getTotalSize())*100.0f);
        publishProgress(progress);
      }
        // Reports completion even when the counted bytes fall short of the content length, since
        // terminators are not counted.
        publishProgress(100);

      procInfo.setStatus(0);
      procInfo.setData(sbReader.toString().getBytes(ENC_TYPE));

        } catch (Exception e) {
            Log.e(TAG, "URL:" + Arrays.toString(param));
            Log.e(TAG, "doInBackground()", e);
            String msg = e.getMessage();
            procInfo.setStatus(2);
            procInfo.setMessage(msg);
        } finally {
            if (pw != null) {
                pw.close();
            }

            if (buffReader != null) {
                try {
                    buffReader.close();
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

        if (callback != null) {
            callback.onPostExecute(procInfo);
        }
    }
  
}
