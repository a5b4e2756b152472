/*
 * The first page of the loan pager, and the base of the second. onCreateView reads the LoanItem
 * from the "loan" argument and shows the result of getFields in a ListView. Subclasses override
 * getFields alone to show other rows, and use amount to format sums the same way.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapter.TitleValueAdapter;

import com.fath.mobilebank.R;

import java.util.ArrayList;
import java.util.List;

import model.LoanItem;

import util.AppUtils;
import util.Pair;

/**
 * First page of the loan pager: the loan's number, type and amounts from the argument "loan".
 */
public class LoanInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "loan" argument must hold a LoanItem; a missing argument Bundle makes this line
        // throw.
        final LoanItem loan = (LoanItem) getArguments().getSerializable("loan");
        final ListView fieldList = new ListView(getContext());

        // Calls getFields through the subclass, so LoanDetailsFragment's rows are shown when that
        // class is used.
        fieldList.setAdapter(new TitleValueAdapter(getContext(), getFields(loan)));
        return fieldList;
    }

    /**
     * Rows as (value, title); the first row is the page heading (see TitleValueAdapter).
     */
    protected List<Pair<String, String>> getFields(LoanItem loan) {
        final List<Pair<String, String>> fields = new ArrayList<>();
        // An empty value makes this row the page heading.
        fields.add(new Pair<>("", getString(R.string.loan_info_title)));
        fields.add(new Pair<>(loan.getLoanNo(), getString(R.string.loan_no)));
        fields.add(new Pair<>(loan.getType(), getString(R.string.loan_type)));
        fields.add(new Pair<>(amount(loan.getLoanAmount()), getString(R.string.loan_amount)));
        fields.add(new Pair<>(amount(loan.getRemainAmount()), getString(R.string.loan_remain)));
        return fields;
    }

    /**
     * Formats the value and adds a space and the rial word: 1500 gives the formatted 1500 followed
     * by " " and the rial string.
     */
    protected String amount(long value) {
        return AppUtils.formatAmount(value, false) + " " + getString(R.string.rial);
    }
}
