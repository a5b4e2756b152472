/*
 * Shows an account's statement. The adapter is set on an empty list as soon as the view is
 * created, and a StatementTask starts for the account number. When the answer comes,
 * onStatementLoaded refills that same list with date headers and transactions and notifies the
 * adapter. The task is handed to ContactService.cancelTask when the view is destroyed.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StatementAdapter;
import app.net.ContactService;

import model.Account;
import model.ApiResult;
import model.DateEntry;
import model.ListItem;
import model.StatementEntry;
import model.Transaction;

import services.ErrorHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The statement of the account in arg "account", loaded from the server: each day's transactions
 * under a DateEntry header, or the empty row when there are none.
 */
public class AccountHistoryFragment extends Fragment implements ContactService.StatementCallback {
    /**
     * The one list the adapter shows; it is changed in place and never replaced, so the adapter
     * always sees the current rows.
     */
    private final List<ListItem> items = new ArrayList<>();
    private RecyclerView list;
    private ContactService.StatementTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "account" argument must hold an Account, or this cast fails.
        Account account = (Account) getArguments().getSerializable("account");
        list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Set before any data arrives, so the list is blank until the first answer.
        list.setAdapter(new StatementAdapter(items, getActivity(), account.getAccountNumber()));
        task = new ContactService.StatementTask(this, account.getAccountNumber());
        task.execute();
        return list;
    }

    @Override
    public void onDestroyView() {
        ContactService.cancelTask(task);
        super.onDestroyView();
    }

    @Override
    public void onStatementLoaded(ApiResult result, List<Transaction> transactions) {
        // Cleared first so that a second answer does not add to the rows of the first.
        items.clear();
        if (!result.isSuccess())
            ErrorHandler.handleFailure(getActivity(), result);
        else {
            Calendar day = null;
            for (Transaction transaction : transactions) {
                Calendar date = Calendar.getInstance();
                date.setTime(transaction.getDateTime());
                // A new header starts whenever the year or the day of the year changes from the
                // previous transaction. Two on March 3 and one on March 4 give header, entry,
                // entry, header, entry. Comparing the year too keeps the same day in two years
                // apart.
                if (day == null || date.get(Calendar.YEAR) != day.get(Calendar.YEAR)
                        || date.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR))
                    items.add(new DateEntry(transaction.getDateTime()));
                // Updated for every transaction, so only consecutive transactions are compared.
                day = date;
                items.add(new StatementEntry(transaction));
            }
        }
        // Also reached after a failure or an empty answer, so the list then shows the empty row
        // instead of nothing.
        if (items.isEmpty())
            items.add(new ListItem(2));
        // A full refresh, since the whole list may have changed.
        list.getAdapter().notifyDataSetChanged();
    }
}
