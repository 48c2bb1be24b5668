/*
 * Looks up a resource ID by name and type in the app's own package; unknown names return 0.
 */
package grandma.interpark.com.interparkgrandma.util;

import android.content.Context;

public class ResourceUtil {

    public static int getResId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
