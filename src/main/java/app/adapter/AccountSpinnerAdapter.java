/*
 * Backs an account spinner. The closed spinner shows only the account number, while each drop-down
 * row also shows the formatted debit and a status mark for the account whose state is "selected".
 * Both views reuse convertView when one is given and look up their child views on every call.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdelix.views.AccStatusIndicator;
import com.fath.mobilebank.R;

import model.Account;

import java.util.List;

import util.AppUtils;

public class AccountSpinnerAdapter extends ArrayAdapter<Account> {
    private List<Account> accounts;
    Context context;

    public AccountSpinnerAdapter(Context context, List<Account> items) {
        super(context, 0, items);
        this.context = context;
        accounts = items;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no entries instead of failing.
        if (accounts == null)
            return 0;
        else
            return accounts.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row to reuse.
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_item_account, parent, false);
        }

        Account acc = accounts.get(position);

        TextView accNoText = convertView
                .findViewById(R.id.lbl_account_no);

        TextView debitText = convertView
                .findViewById(R.id.lbl_account_debit);

        AccStatusIndicator statusIndicator = convertView
                .findViewById(R.id.acc_status_indicator);

        accNoText.setText(acc.getAccountNumber());

        debitText.setText(AppUtils.formatAmount(acc.getDebit(), true));

        // A null state counts as not selected. INVISIBLE rather than GONE keeps the indicator's
        // space, so all rows stay aligned.
        if (acc.getState() != null && acc.getState().equals("selected"))
            statusIndicator.setVisibility(View.VISIBLE);
        else statusIndicator.setVisibility(View.INVISIBLE);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // list_item_simple must contain a TextView with id text1; only the account number is
            // shown in the closed spinner.
            convertView = mInflater.inflate(R.layout.list_item_simple, parent, false);
        }

        Account acc = accounts.get(position);

        TextView accNoText = convertView
                .findViewById(R.id.text1);
        accNoText.setText(acc.getAccountNumber());

        return convertView;
    }


}
