/*
 * Builds a multipart/form-data POST from an HttpProcInfo and sends it on the AsyncTask's
 * background thread. doInBackground first lays out every byte it will send: the parameter parts in
 * a buffer, a header for each file part, and the closing boundary. That gives the exact total,
 * which becomes the fixed streaming length. It then writes the parts through send and sendFile,
 * which add to the job's procSize and publish percentages. The reply is read into the same job,
 * and the Callback hears each AsyncTask stage.
 */
package grandma.interpark.com.interparkgrandma.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Http Up Loader: posts the form parameters and the file (and the second file, if any) as
 * multipart/form-data, publishing the sent share in percent. The reply body becomes the data.
 */
public class HttpUploader extends AsyncTask<HttpProcInfo, Integer, HttpProcInfo>
{
    protected final static String TAG = HttpUploader.class.getSimpleName();
    public final static int READ_BUF_SIZE = 8196;
    public static final String ENC_TYPE = "utf-8";
    private static final String BOUNDARY = "----GrandmaUploadBoundary";
    private static final String CRLF = "\r\n";

    public static abstract class Callback {
        public void onPreExecute() {
        }
        public void onInBackground(HttpProcInfo procInfo) {
        }
        public void onProgressUpdate(int progress) {
        }
        public void onPostExecute(HttpProcInfo procInfo) {
        }
    }

    private Callback callback;

    public HttpUploader(Callback cb) {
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
        HttpProcInfo procInfo = param[0];
        HttpURLConnection conn = null;

        try {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            // Each parameter becomes one text part. Null values go out as empty text, others in
            // their string form, and the HashMap's iteration order sets the order of the parts.
            for (Map.Entry<String, Object> entry : procInfo.getParamHash().entrySet()) {
                write(head, "--" + BOUNDARY + CRLF
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF + CRLF
                        + (entry.getValue() == null ? "" : entry.getValue()) + CRLF);
            }
            byte[] fileHead = partHead("file", procInfo.getFileName(), procInfo.getFile());
            byte[] secondHead = partHead("secondFile", procInfo.getSecondFileName(), procInfo.getSecondFile());
            byte[] tail = ("--" + BOUNDARY + "--" + CRLF).getBytes(ENC_TYPE);

            // Each file part adds its header, the file's bytes, and the 2-byte CRLF that sendFile
            // writes after it. Example: 300 bytes of parameters, a 10-byte tail, a 100-byte header
            // and a 1000-byte file give 1412.
            long total = head.size() + tail.length;
            if (fileHead != null) total += fileHead.length + procInfo.getFile().length() + 2;
            if (secondHead != null) total += secondHead.length + procInfo.getSecondFile().length() + 2;
            procInfo.setTotalSize(total);

            conn = (HttpURLConnection) procInfo.getUrl().openConnection();
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // With a fixed length the connection expects exactly total bytes. So the files must
            // keep their size between the length() calls above and their sending.
            conn.setFixedLengthStreamingMode(total);

            // Status 1 is set only once the connection is set up. A failure before this point goes
            // straight to status 2.
            procInfo.setStatus(1);
            try (OutputStream out = conn.getOutputStream()) {
                send(out, head.toByteArray(), procInfo);
                if (fileHead != null) sendFile(out, fileHead, procInfo.getFile(), procInfo);
                if (secondHead != null) sendFile(out, secondHead, procInfo.getSecondFile(), procInfo);
                send(out, tail, procInfo);
            }

            int responseCode = conn.getResponseCode();
            Log.i(TAG, "responseCode=" + responseCode);
            // When a reply arrives, message holds the response code as text. After an exception it
            // holds the exception's message instead.
            procInfo.setMessage(String.valueOf(responseCode));

            // Codes of 400 and above read the error stream. That stream can be null, which leaves
            // data as an empty array.
            InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buff = new byte[READ_BUF_SIZE];
                int readSize;
                while ((readSize = in.read(buff)) != -1) {
                    body.write(buff, 0, readSize);
                }
                in.close();
            }
            procInfo.setData(body.toByteArray());
            procInfo.setStatus(responseCode < 400 ? 0 : 2);
        } catch (Exception e) {
            Log.e(TAG, "doInBackground()", e);
            procInfo.setStatus(2);
            procInfo.setMessage(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Runs on the background thread after the disconnect, whether or not an exception
            // occurred, and before onPostExecute.
            if (callback != null) {
                callback.onInBackground(procInfo);
            }
        }

        return procInfo;
    }

    private byte[] partHead(String name, String fileName, File file) throws IOException {
        // A null result marks the part as absent. When no name is given, the file's own name goes
        // into filename.
        if (file == null) return null;
        String head = "--" + BOUNDARY + CRLF
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + (fileName == null ? file.getName() : fileName) + "\"" + CRLF
                + "Content-Type: application/octet-stream" + CRLF + CRLF;
        return head.getBytes(ENC_TYPE);
    }

    private void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(ENC_TYPE));
    }

    private void send(OutputStream out, byte[] bytes, HttpProcInfo procInfo) throws IOException {
        out.write(bytes);
        procInfo.addProcSize(bytes.length);
        // Publishes the integer percent of bytes sent so far. The total is at least the tail's
        // length, so the division is never by zero. Example: 706 of 1412 bytes gives 50.
        publishProgress((int) (procInfo.getProcSize() * 100 / procInfo.getTotalSize()));
    }

    private void sendFile(OutputStream out, byte[] head, File file, HttpProcInfo procInfo) throws IOException {
        send(out, head, procInfo);
        byte[] buff = new byte[READ_BUF_SIZE];
        int readSize;
        try (InputStream in = new FileInputStream(file)) {
            while ((readSize = in.read(buff)) != -1) {
                out.write(buff, 0, readSize);
                procInfo.addProcSize(readSize);
                publishProgress((int) (procInfo.getProcSize() * 100 / procInfo.getTotalSize()));
            }
        }
        // This CRLF ends the file part so the next boundary starts on its own line. It is the +2
        // counted for each file in the total.
        send(out, CRLF.getBytes(ENC_TYPE), procInfo);
    }

    @Override
    protected void onPostExecute(HttpProcInfo procInfo) {
        super.onPostExecute(procInfo);

        if (callback != null) {
            callback.onPostExecute(procInfo);
        }
    }
}
