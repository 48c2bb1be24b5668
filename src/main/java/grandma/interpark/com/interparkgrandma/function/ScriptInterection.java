/*
 * JavaScript bridge whose three methods carry both the Crosswalk and the Android WebView interface
 * annotations, so either web view can call them by name. Each call only posts an empty task to the
 * Handler that was created along with the object.
 */
package grandma.interpark.com.interparkgrandma.function;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import org.xwalk.core.JavascriptInterface;

public class ScriptInterection {
    private static final String TAG = "ScriptInterection";
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so construction
     * has to happen on a thread that has one, normally the main thread.
     */
    protected final Handler mHandler = new Handler();

    protected View.OnClickListener mClickListener;
    private Context mContext;

    public ScriptInterection(Context context) {
        mContext = context;
    }

    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public void nativeShakeCall() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // do nothing...
            }
        });

    }

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public void nativeGyroscopeCall() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // do nothing...
            }
        });
    }

    @JavascriptInterface

    @android.webkit.JavascriptInterface
    public void nativeDecibelCall() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // do nothing...
            }
        });
    }
}
