package udk.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Stand-in for the PDF viewer SDK's system helpers (the SDK is not served).
 */
public class SystemUtil {
    public static float getDisplayMetricsDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** True when the theme's window background is dark, so dialog contents need a white back. */
    public static boolean needWhiteBackgroundForTheme(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        try {
            int color = a.getColor(0, Color.WHITE);
            return Color.red(color) + Color.green(color) + Color.blue(color) < 384;
        } finally {
            a.recycle();
        }
    }
}
