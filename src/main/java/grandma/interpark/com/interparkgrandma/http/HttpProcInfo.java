/*
 * Holds one HTTP job from request to result. The caller fills the URL, the parameter map and up to
 * two files with their names; the worker then records status, message and the reply body in the
 * same object. totalSize is set once before sending, and procSize grows as bytes go out, so the
 * two together give the progress of the job.
 */
package grandma.interpark.com.interparkgrandma.http;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

/**
 * One HTTP job for HttpReader, HttpDownloader and HttpUploader: the request (url, form parameters,
 * files) and its state (status 0 done, 1 running, 2 error; message; body; sizes).
 */
public class HttpProcInfo {
    private URL url;
    /**
     * The getter returns this map itself, so callers add form parameters by putting them into it
     * directly; there is no setter.
     */
    private HashMap<String, Object> paramHash = new HashMap<>();
    private File file;
    private File secondFile;
    private String fileName;
    private String secondFileName;

    private int status;
    private String message;
    private byte[] data;
    private long totalSize;
    /**
     * There is no setter, and this value only grows through addProcSize, so each job needs a fresh
     * instance to get correct percentages.
     */
    private long procSize;

    public URL getUrl() { return url; }

    public void setUrl(URL url) { this.url = url; }

    public HashMap<String, Object> getParamHash() { return paramHash; }

    public File getFile() { return file; }

    public void setFile(File file) { this.file = file; }

    public File getSecondFile() { return secondFile; }

    public void setSecondFile(File secondFile) { this.secondFile = secondFile; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getSecondFileName() { return secondFileName; }

    public void setSecondFileName(String secondFileName) { this.secondFileName = secondFileName; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public byte[] getData() { return data; }

    public void setData(byte[] data) { this.data = data; }

    public long getTotalSize() { return totalSize; }

    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }

    public long getProcSize() { return procSize; }

    public void addProcSize(int size) { procSize += size; }

    public String toString() {
        // Shows only the reply's length, never the body bytes, so large replies keep the log line
        // short.
        return "url=" + url + ", params=" + paramHash + ", file=" + file + ", secondFile=" + secondFile
                + ", status=" + status + ", message=" + message + ", size=" + procSize + "/" + totalSize
                + ", data=" + (data == null ? 0 : data.length);
    }
}
