package services;

import android.app.Activity;
import android.widget.Toast;

import model.ApiResult;

/**
 * Shows errors and messages to the user as toasts.
 */
public class ErrorHandler {

    /** Shows the message of a failed server call. */
    public static void handleFailure(Activity activity, ApiResult result) {
        showErrorMessage(activity, result.getMessage(), false);
    }

    /** Shows an error; with closeActivity the screen is closed after it. */
    public static void showErrorMessage(Activity activity, String message, boolean closeActivity) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        if (closeActivity)
            activity.finish();
    }

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
