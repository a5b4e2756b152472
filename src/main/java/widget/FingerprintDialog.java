/*
 * Shows a dialog whose single text view reports the state of a fingerprint scan. show starts
 * listening on the system fingerprint sensor, and dismiss stops that listening through the shared
 * CancellationSignal. Scan results go back to the text view, or to the runnable given to
 * setOnAuthenticated, which needs to be set before a scan can succeed.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.TextView;

import com.fath.mobilebank.R;

/**
 * Asks for a fingerprint while it shows, and runs the onAuthenticated Runnable when a scan is
 * accepted; a rejected scan or an error is shown in the dialog.
 */
public class FingerprintDialog extends Dialog {
    private final TextView messageView;
    private CancellationSignal cancellationSignal;
    private Runnable onAuthenticated;

    public FingerprintDialog(Context context) {
        super(context);
        setTitle(R.string.fingerprint_title);
        messageView = new TextView(context);
        // Converts 24 dp to pixels; for example, a density of 2.0 gives 48 px of padding on each
        // side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setText(R.string.fingerprint_touch_sensor);
        setContentView(messageView);
    }

    public void setOnAuthenticated(Runnable onAuthenticated) {
        this.onAuthenticated = onAuthenticated;
    }

    @Override
    public void show() {
        super.show();
        FingerprintManager manager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
        // A new signal is made on every show, because a signal stays cancelled once dismiss has
        // cancelled it.
        cancellationSignal = new CancellationSignal();
        // Passes no crypto object and no flags, so success only confirms that a scan was accepted
        // and unlocks no key.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                onAuthenticated.run();
            }

            @Override
            public void onAuthenticationFailed() {
                messageView.setText(R.string.fingerprint_not_recognized);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Shows the system's own error text, such as the message after too many failed
                // attempts.
                messageView.setText(errString);
            }
        }, null);
    }

    /** Closes the dialog and stops listening to the sensor. */
    @Override
    public void dismiss() {
        cancellationSignal.cancel();
        super.dismiss();
    }
}
