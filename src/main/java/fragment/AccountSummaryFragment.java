/*
 * Shows an account's fields from the "account" argument as rows of value and title in a ListView
 * built in code. The first row has an empty value and holds the account type. Then come the
 * number, the two amounts and, when the account allows it, the card number. TitleValueAdapter lays
 * out the rows.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapter.TitleValueAdapter;

import model.Account;

import java.util.ArrayList;
import java.util.List;

import util.AppUtils;
import util.Pair;

/**
 * The fields of the account in arg "account", as (value, title) rows under its type.
 */
public class AccountSummaryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Account account = (Account) getArguments().getSerializable("account");
        List<Pair<String, String>> rows = new ArrayList<>();
        // Empty value with the account type as its title, so this first row shows as the heading.
        rows.add(new Pair<>("", account.getAccountType()));
        // Titles here are fixed strings in the code, not string resources.
        rows.add(new Pair<>(account.getAccountNumber(), "شماره حساب"));
        // The amounts here pass true to formatAmount, while the loan pages pass false and add the
        // rial word themselves.
        rows.add(new Pair<>(AppUtils.formatAmount(account.getDebit(), true), "موجودی"));
        rows.add(new Pair<>(AppUtils.formatAmount(account.getTakeAmount(), true), "مبلغ قابل برداشت"));
        // The card row is left out entirely when isCardNoVisible() is false, so the list is one
        // row shorter.
        if (account.isCardNoVisible())
            rows.add(new Pair<>(account.getCardNo(), "شماره کارت"));
        ListView list = new ListView(getContext());
        list.setAdapter(new TitleValueAdapter(getContext(), rows));
        return list;
    }
}
