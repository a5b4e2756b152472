/*
 * Lists one loan's installments, paid or remaining, in a blurred dialog. onCreateView reads the
 * arguments, fills the title and the insurance-debt line at once, and starts an InstallmentsTask
 * for the loan number. The task answers through onInstallmentsLoaded. That method groups the
 * installments under date headers and sets a new LoanStatementAdapter, which also gets the loan
 * number and owner. The task is handed to ContactService.cancelTask when the view is destroyed, so
 * each view has its own load.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LoanStatementAdapter;
import app.net.ContactService;

import com.fath.mobilebank.R;

import java.util.ArrayList;
import java.util.List;

import model.ApiResult;
import model.DateEntry;
import model.Installment;
import model.ListItem;
import model.StatementEntry;

import services.ErrorHandler;

import util.AppUtils;

/**
 * A loan's installments from the server (args loan_no, loan_owner, loan_ins_amount, loan_service):
 * paid ones for loan_service 0, remaining ones for 1, under a header for each date, with the
 * insurance debt above them.
 */
public class LoanServiceDialogFragment extends MyBlurDialogFragment implements ContactService.InstallmentsCallback {

    public static final String TAG = LoanServiceDialogFragment.class.getSimpleName();
    /**
     * Has no adapter until the first successful answer, so on failure the list stays blank.
     */
    private RecyclerView installmentList;
    /**
     * Replaced each time the view is created; onDestroyView hands this field to
     * ContactService.cancelTask.
     */
    private ContactService.InstallmentsTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Any loan_service other than 1, including a missing key that reads as 0, shows the paid
        // installments.
        final boolean remaining = args.getInt("loan_service") == 1;
        final View view = inflater.inflate(R.layout.dialog_loan_service, container, false);

        ((TextView) view.findViewById(R.id.lblDialogTitle)).setText(remaining ? R.string.loan_remaining_installments : R.string.loan_paid_installments);
        ((TextView) view.findViewById(R.id.lblInsDebt)).setText(getString(R.string.loan_ins_debt,
                AppUtils.formatAmount(args.getLong("loan_ins_amount"), false)));
        installmentList = view.findViewById(R.id.recyclerInstallments);
        installmentList.setLayoutManager(new LinearLayoutManager(getContext()));

        task = new ContactService.InstallmentsTask(this, args.getString("loan_no"), remaining);
        // Started at view creation, so every re-creation of the view loads the list again.
        task.execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        ContactService.cancelTask(task);
        super.onDestroyView();
    }

    @Override
    public void onInstallmentsLoaded(ApiResult result, List<Installment> installments) {
        // On failure the error is handed to ErrorHandler and the list keeps no adapter.
        if (!result.isSuccess()) {
            ErrorHandler.handleFailure(getActivity(), result);
            return;
        }
        // A date header opens each run of installments on the same day.
        final List<ListItem> items = new ArrayList<>();
        // Starts as null, so the first installment always gets a header.
        String lastDate = null;
        for (Installment installment : installments) {
            final String date = AppUtils.formatDate(installment.getDate());
            // Compares formatted day strings, so only runs next to each other share a header. Days
            // 1, 1, 5 give header, entry, entry, header, entry; days 1, 5, 1 give three headers.
            // Each header takes the first installment's own date.
            if (!date.equals(lastDate)) {
                items.add(new DateEntry(installment.getDate()));
                lastDate = date;
            }
            items.add(new StatementEntry(installment));
        }
        // Builds a new adapter for each answer instead of updating an old one, so a second load
        // replaces the whole list.
        installmentList.setAdapter(new LoanStatementAdapter(items, getArguments().getString("loan_no"),
                getArguments().getString("loan_owner"), getActivity()));
    }
}
