package udk.android.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the PDF viewer SDK's keyboard helper (the SDK is not served).
 */
public class InputUtil {
    public static void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
