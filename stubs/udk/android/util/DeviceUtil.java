package udk.android.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Stand-in for the PDF viewer SDK's device helpers (the SDK is not served).
 */
public class DeviceUtil {
    public static long getAvailMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }
}
