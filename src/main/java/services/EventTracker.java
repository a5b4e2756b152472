package services;

import android.util.Log;

/**
 * Stand-in for the app's analytics, an outside service that cannot be had here: it only logs the
 * screens it is told about.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";

    /** Records that the screen of the given view id was opened. */
    public static void trackScreen(int screenId) {
        Log.i(TAG, "screen 0x" + Integer.toHexString(screenId));
    }
}
