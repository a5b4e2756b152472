package services;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One progress dialog per activity: show replaces its message, dismiss closes it.
 */
public class ProgressHelper {
    private static final Map<Activity, ProgressDialog> dialogs = new WeakHashMap<>();

    /** Shows the activity's progress dialog with the message (null: none) in the given ProgressDialog style. */
    public static void show(Activity activity, String message, int style) {
        ProgressDialog dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
            dialogs.put(activity, dialog);
        }
        dialog.setProgressStyle(style);
        dialog.setMessage(message);
        if (!dialog.isShowing())
            dialog.show();
    }

    public static void dismiss(Activity activity) {
        ProgressDialog dialog = dialogs.remove(activity);
        if (dialog != null)
            dialog.dismiss();
    }
}
