/*
 * Runs the check of a one-time code inside a parent dialog. When the view is created it asks the
 * server to send a code to user_name. Each press of the verify button sends the typed code for
 * checking. Both requests run as tasks stored in one field, and the answers come back to
 * onCodeSent and onCodeVerified, which update the message line. A verified code dismisses the
 * parent DialogFragment; the outcome, good or bad, always goes to the OnAuthListener.
 */
package dialogs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fath.mobilebank.R;

import app.net.ContactService;
import model.ApiResult;

/**
 * Checks a new device: the server texts a one-time code to the user (arg user_name), the user
 * types it and the server checks it. The answer goes to the OnAuthListener; on success the
 * dialog holding this fragment closes.
 */
public class AuthenticationFragment extends Fragment {
    /**
     * Must be set before a verification answer arrives, because onCodeVerified calls it without a
     * null check.
     */
    private OnAuthListener listener;
    private String userName;
    private TextView messageLabel;
    /**
     * Holds only the latest task, send or verify; the view being destroyed cancels just that one.
     */
    private AsyncTask<?, ?, ?> task;

    public interface OnAuthListener {
        void onAuthResult(boolean result);
    }

    public void setListener(OnAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authentication, container, false);
        EditText codeField = view.findViewById(R.id.txtCode);
        messageLabel = view.findViewById(R.id.lblAuthMessage);
        // Read on every view creation, so a rebuilt view sends the code again for the same user.
        userName = requireArguments().getString("user_name");

        // Every press starts a new check, even while one is still running; the field then points
        // only to the newest one.
        view.findViewById(R.id.btnVerify).setOnClickListener(v -> {
            messageLabel.setText(R.string.auth_checking_code);
            task = new ContactService.VerifyCodeTask(this::onCodeVerified, userName,
                    codeField.getText().toString().trim()).execute();
        });
        // The send request starts as soon as the view exists, before the user has done anything.
        task = new ContactService.SendCodeTask(this::onCodeSent, userName).execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        ContactService.cancelTask(task);
        super.onDestroyView();
    }

    private void onCodeSent(ApiResult result) {
        // On failure the server's message is shown in place of the sent notice.
        if (result.isSuccess())
            messageLabel.setText(R.string.auth_code_sent);
        else
            messageLabel.setText(result.getMessage());
    }

    private void onCodeVerified(ApiResult result) {
        if (result.isSuccess()) {
            ((DialogFragment) getParentFragment()).dismiss();
        } else {
            messageLabel.setText(result.getMessage());
        }
        // Called on both outcomes; on success it runs after the dialog has been told to close.
        listener.onAuthResult(result.isSuccess());
    }
}
