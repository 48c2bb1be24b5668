/*
 * Static entry point for the overlay logger. attach binds OLoggerService, and when the connection
 * arrives it stores the service in S_LOGGER and shows the overlay. The d, i, w and e methods wrap
 * messages in OLog entries with levels 1 to 4 and pass them to the service. Until the service
 * connects, or after it disconnects, S_LOGGER is null and those calls silently drop the message.
 * The attach methods are synchronized. Each logging method reads S_LOGGER once into a local, so a
 * disconnect cannot null it between the check and the call.
 */
package com.valmefen.library.overlaylogger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

public class OLogger 
{
    private static final String TAG = "OLogger";
    private static ServiceConnection mConnection;
    private static OLoggerService S_LOGGER;
    private static Intent mBindIntent;

    /**
     * Before API 23 the overlay permission is granted at install, so this returns true.
     */
    public static boolean isDrawable(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public synchronized static boolean attach(Context context)
    {
        return attach(context, null);
    }

    public synchronized static boolean attach(final Context context, String tag)
    {
        if (null == context)
            return false;

        String packageName = "";
        // Without a tag, the label resource is used, then the non-localized label, then the
        // package name. packageName gets the same value. A caller-supplied tag is passed with
        // packageName left at its initial value.
        if (null == tag)
        {
            int resId = context.getApplicationInfo().labelRes;
            if (0 == resId)
                tag = null != context.getApplicationInfo().nonLocalizedLabel ? context.getApplicationInfo().nonLocalizedLabel.toString() : context.getPackageName();
            else
                tag = context.getString(resId);
            packageName = tag;
        }
        return attach(context, tag, packageName);
    }

    synchronized public static boolean attach(final Context context, final String tag, final String packageName)
    {
        if (null == context)
        {
            return false;
        }

        // A second attach while bound returns false and does not create a second overlay. A bind
        // requested but not yet connected leaves S_LOGGER null, so it does not count here.
        if (null != S_LOGGER && S_LOGGER.isBinded())
        {
            return false;
        }

        // Without overlay permission, no bind is attempted.
        if (!OLogger.isDrawable(context))
        {
            return false;
        }

        ServiceConnection connection = new ServiceConnection()
        {
            @Override
            public final void onServiceConnected(ComponentName name, IBinder service)
            {
                Log.d(TAG, "service connected : " + name);
                // Recorded only once connected, not when binding is requested.
                mConnection = this;
                S_LOGGER = ((OLoggerService.LogBinder) service).getService();
                S_LOGGER.showOverlay(context, tag, packageName);
            }

            @Override
            public final void onServiceDisconnected(ComponentName name)
            {
                Log.d(TAG, "service disconnected");
                mConnection = null;
                // After a disconnect, log calls become no-ops until the service connects again.
                S_LOGGER = null;
            }

            @Override
            public final void onBindingDied(ComponentName name)
            {
                // Only logged, so S_LOGGER and mConnection keep their values.
                Log.d(TAG, "service onBindingDied");
            }
        };

        mBindIntent = new Intent(context, OLoggerService.class);
        // true means the bind was requested, not that the overlay is shown. The overlay appears
        // later in onServiceConnected.
        return context.bindService(mBindIntent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void setLargeLimit(boolean largeLimit)
    {
        OLoggerService service = S_LOGGER;
        if (null == service)
            return;
        service.setLargeLimit(largeLimit);
    }

    public static void clear()
    {
        OLoggerService service = S_LOGGER;
        if (null == service)
            return;
        service.clearLogs();
    }

    public static void d(String tag, String message)
    {
        d(tag, message, false);
    }

    /**
     * isWeb marks the entry WEB so the adapter's web filter can select it.
     */
    public static void d(String tag, String message, boolean isWeb)
    {
        OLoggerService service = S_LOGGER;
        if (null == service)
            return;
        service.addLog(new OLog(1, isWeb ? OLog.TYPE.WEB : OLog.TYPE.NONE, tag, message));
    }


    public static void i(String tag, String message)
    {
        i(tag, message, false);
    }

    public static void i(String tag, String message, boolean isWeb)
    {
        OLoggerService service = S_LOGGER;
        if (null == service)
            return;
        service.addLog(new OLog(2, isWeb ? OLog.TYPE.WEB : OLog.TYPE.NONE, tag, message));
    }


    public static void w(String tag, String message)
    {
        w(tag, message, false);
    }

    public static void w(String tag, String message, boolean isWeb)
    {
        OLoggerService service = S_LOGGER;
        if (null == service)
            return;
        service.addLog(new OLog(3, isWeb ? OLog.TYPE.WEB : OLog.TYPE.NONE, tag, message));
    }

    public static void e(String tag, String message)
    {
        e(tag, message, false);
    }

    public static void e(String tag, String message, boolean isWeb)
    {
        OLoggerService service = S_LOGGER;
        if (null == service)
            return;
        service.addLog(new OLog(4, isWeb ? OLog.TYPE.WEB : OLog.TYPE.NONE, tag, message));
    }
}
