/*
 * Reports whether a network connection is available by passing the context to
 * DeviceUtil.isNetworkEnabled.
 */
package grandma.interpark.com.interparkgrandma.util;

import android.content.Context;

import com.valmefen.ebook.wvga22.util.DeviceUtil;

public class NetworkUtil {

    /**
     * true when a network is connected.
     */
    public static boolean checkNetwordState(Context context) {
        return DeviceUtil.isNetworkEnabled(context);
    }
}
