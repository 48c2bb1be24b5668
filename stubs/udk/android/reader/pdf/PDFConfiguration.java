package udk.android.reader.pdf;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PDF viewer SDK's per-document settings (the SDK is not served): values kept in
 * memory for the open document.
 */
public class PDFConfiguration {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public synchronized int getInt(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public synchronized float getFloat(String key, float defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : defaultValue;
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public synchronized void updateSetting(String key, Object value) {
        values.put(key, value);
    }

    public void commitSettings() {
    }
}
