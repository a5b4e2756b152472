/*
 * Static wrappers over android.util.Log. The fixed app tag is used by init and by the one-argument
 * error.
 */
package app.net;

import android.os.Build;
import android.util.Log;

/** The app's log over android.util.Log. */
public class AppLog {
    private static final String TAG = "MobileBank";

    /** Starts the log with the device it runs on. */
    public static void init() {
        Log.i(TAG, "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + "), " + Build.MODEL);
    }

    public static void debug(String tag, String msg) {
        // String.valueOf makes a null message print as "null" instead of being passed to Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }
}
