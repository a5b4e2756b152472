/*
 * Keeps a running count of tutorials seen in private shared preferences and turns it into a capped
 * help score. Every call reopens the same preferences file, so the count persists across launches.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How much of the help the user has seen, kept in the "com.fath.mobilebank" preferences next to
 * HelpActivity's "time_spent" (seconds spent in help dialogs).
 */
public class HelpStats {
    private static final String KEY_TUTORIALS = "tutorial_count";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.fath.mobilebank", Context.MODE_PRIVATE);
    }

    /**
     * Counts one more tutorial seen; help content calls it when it is shown.
     */
    public static void countTutorial(Context context) {
        // Reads the stored count, writes count + 1, and saves with apply(). An absent key reads as
        // 0, so the first call stores 1.
        preferences(context).edit().putInt(KEY_TUTORIALS, getTutorialCount(context) + 1).apply();
    }

    public static int getTutorialCount(Context context) {
        return preferences(context).getInt(KEY_TUTORIALS, 0);
    }

    /**
     * 10 points a tutorial seen, at most 100 (five stars of 20).
     */
    public static int getHelpScore(Context context) {
        // For example, 7 tutorials give 70, and 12 give 120, which is capped to 100.
        return Math.min(100, getTutorialCount(context) * 10);
    }
}
