/*
 * The second page of the loan pager. It only changes which rows are shown; onCreateView and the
 * amount helper come from LoanInfoFragment. The rows follow the same (value, title) form with the
 * heading first.
 */
package fragment;

import com.fath.mobilebank.R;

import java.util.ArrayList;
import java.util.List;

import model.LoanItem;

import util.Pair;

/**
 * Second page of the loan pager: insurance, sub-level amount (when there is one) and the loan's state.
 */
public class LoanDetailsFragment extends LoanInfoFragment {

    /**
     * Called by LoanInfoFragment.onCreateView in place of the first page's fields.
     */
    @Override
    protected List<Pair<String, String>> getFields(LoanItem loan) {
        final List<Pair<String, String>> fields = new ArrayList<>();
        fields.add(new Pair<>("", getString(R.string.loan_details_title)));
        fields.add(new Pair<>(amount(loan.getInsAmount()), getString(R.string.loan_ins_amount)));
        // The sub-level row appears only when hasSubLevel() is true, so the page has four or five
        // rows.
        if (loan.hasSubLevel())
            fields.add(new Pair<>(amount(loan.getSubLevelAmount()), getString(R.string.loan_sub_level)));
        // The state value is a word, completed or active, taken from isCompleted().
        fields.add(new Pair<>(getString(loan.isCompleted() ? R.string.loan_completed : R.string.loan_active),
                getString(R.string.loan_state)));
        return fields;
    }
}
