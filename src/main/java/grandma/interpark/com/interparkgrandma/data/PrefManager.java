/*
 * Lazily creates one shared PrefManager that hands out the app's private "interpark_grandma"
 * SharedPreferences, opening them on first request and again after clear().
 */
package grandma.interpark.com.interparkgrandma.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private static PrefManager instance;
    private SharedPreferences mSharedPref;
    private Context mContext;
    private final String TAG = PrefManager.class.getSimpleName();

    private PrefManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to the context that was
        // passed in.
        mContext = context.getApplicationContext();
    }

    static public PrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefManager(context);
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        if (mSharedPref == null) {
            mSharedPref = mContext.getSharedPreferences("interpark_grandma", Context.MODE_PRIVATE);
        }

        return mSharedPref;
    }

    public void clear() {
        // Drops only the cached reference. Stored values are untouched, and the next
        // getSharedPreferences call fetches the object again.
        mSharedPref = null;
    }
}
