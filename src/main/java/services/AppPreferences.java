package services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login screen's settings, kept in the app's "com.fath.mobilebank" preferences.
 */
public class AppPreferences {
    private static final String FINGERPRINT = "fingerprint_enabled";
    private static final String REMEMBER_ME = "remember_me";
    private static final String USER_NAME = "saved_user_name";
    private static final String PASSWORD = "saved_password";
    private static final String LAST_ACTIVE = "last_active_time";

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("com.fath.mobilebank", Context.MODE_PRIVATE);
    }

    public boolean isFingerprintEnabled() {
        return preferences.getBoolean(FINGERPRINT, false);
    }

    public boolean isRememberMeEnabled() {
        return preferences.getBoolean(REMEMBER_ME, false);
    }

    public void setRememberMe(boolean enabled) {
        preferences.edit().putBoolean(REMEMBER_ME, enabled).apply();
    }

    /** The user name saved for fingerprint login. */
    public String getSavedUserName() {
        return preferences.getString(USER_NAME, "");
    }

    /** The password saved for fingerprint login. */
    public String getSavedPassword() {
        return preferences.getString(PASSWORD, "");
    }

    /** Stores the time the app was last left, from which getIdleTimeSeconds counts. */
    public void persistState() {
        preferences.edit().putLong(LAST_ACTIVE, System.currentTimeMillis()).apply();
    }

    /** Seconds since persistState last ran; 0 before it ever ran. */
    public long getIdleTimeSeconds() {
        long lastActive = preferences.getLong(LAST_ACTIVE, 0);
        return lastActive == 0 ? 0 : (System.currentTimeMillis() - lastActive) / 1000;
    }
}
