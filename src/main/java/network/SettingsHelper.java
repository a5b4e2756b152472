package network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's preferences, the "com.fath.mobilebank" file the screens keep their settings in.
 */
public class SettingsHelper {
    private final SharedPreferences preferences;

    public SettingsHelper(Context context) {
        preferences = context.getSharedPreferences("com.fath.mobilebank", Context.MODE_PRIVATE);
    }
}
