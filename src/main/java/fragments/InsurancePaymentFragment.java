/*
 * Shows an insurance debt and lets the user pay it. The view starts an InsuranceTask, and
 * onInsuranceResult fills in the debt and enables paying only when it is above zero. The pay
 * button starts a PayInsuranceTask, whose answer comes to onResult. On success, onResult asks the
 * hosting activity to reload its own debt, and reloads this fragment's debt only while the view
 * still exists. The hosting activity must implement ContactService.InsuranceRestartListener.
 */
package fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.net.ContactService;

import com.fath.mobilebank.R;

import model.ApiResult;
import model.InsuranceItem;

import services.ErrorHandler;

import util.AppUtils;

/**
 * Shows the insurance debt of account_no (a loan number when is_account is false) and pays it
 * through the server; after a payment the hosting activity reloads its own debt.
 */
public class InsurancePaymentFragment extends Fragment implements ContactService.InsuranceResultListener,
        ContactService.ResultCallback {

    private String accountNo;
    private TextView debtText;
    private Button payButton;
    /**
     * Only the debt lookup is kept here and cancelled with the view; the payment task is not
     * stored.
     */
    private ContactService.InsuranceTask task;
    /**
     * Also used to report payment errors, because it does not depend on this fragment still being
     * attached.
     */
    private ContactService.InsuranceRestartListener screen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        accountNo = getArguments().getString("account_no");
        final boolean isAccount = getArguments().getBoolean("is_account");
        final View view = inflater.inflate(R.layout.fragment_insurance_payment, container, false);
        // Kept so that a payment the server took still reloads the screen's debt after this closes.
        screen = (ContactService.InsuranceRestartListener) getActivity();

        debtText = view.findViewById(R.id.lblInsDebt);
        payButton = view.findViewById(R.id.btnPayIns);
        // Stays disabled until the debt is known and above zero.
        payButton.setEnabled(false);
        payButton.setOnClickListener(v -> {
            // Disabled at once so a second tap cannot send a second payment while one is running.
            payButton.setEnabled(false);
            new ContactService.PayInsuranceTask(this, accountNo, isAccount).execute();
        });

        task = new ContactService.InsuranceTask(this, accountNo);
        task.execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        ContactService.cancelTask(task);
        super.onDestroyView();
    }

    @Override
    public void onInsuranceResult(ApiResult result, InsuranceItem ins) {
        if (!result.isSuccess()) {
            // On a failed lookup the button stays disabled, so paying cannot start.
            ErrorHandler.handleFailure(getActivity(), result);
            return;
        }
        debtText.setText(getString(R.string.loan_ins_debt, AppUtils.formatAmount(ins.getAmount(), false)));
        // A zero or negative debt leaves nothing to pay, so the button stays off.
        payButton.setEnabled(ins.getAmount() > 0);
    }

    @Override
    public void onResult(ApiResult result) {
        if (!result.isSuccess()) {
            // Uses the stored activity rather than getActivity(), which can be null once the view
            // is gone.
            ErrorHandler.handleFailure((Activity) screen, result);
            // Re-enabled so the user can try the payment again.
            payButton.setEnabled(true);
            return;
        }
        // Runs even when this view is gone, so the screen's own debt is up to date after a
        // successful payment.
        screen.restartInsuranceTask();
        // Reloads its own debt only while the view exists; after the view is destroyed there is no
        // text to update.
        if (getView() != null) {
            task = new ContactService.InsuranceTask(this, accountNo);
            task.execute();
        }
    }
}
