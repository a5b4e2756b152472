/*
 * Supplies a two-page pager for a single loan. Position 0 creates an info fragment and position 1
 * a details fragment, and each receives the loan as a serializable "loan" argument. Both fragments
 * are built fresh on every getItem call.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fragment.LoanDetailsFragment;
import fragment.LoanInfoFragment;

import model.LoanItem;

public class LoanPagerAdapter extends FragmentStatePagerAdapter {

    private final int pageCount = 2;
    private LoanItem loan;

    public LoanPagerAdapter(FragmentManager fm, LoanItem loan) {
        super(fm);
        this.loan = loan;
    }

    @Override
    public Fragment getItem(int position) {

        // A position other than 0 or 1 returns null; the fixed count of 2 keeps requests within
        // range.
        Fragment fragment = null;
        Bundle b = new Bundle();
        b.putSerializable("loan", loan);
        switch (position) {
            case 0:
                fragment = new LoanInfoFragment();
                break;
            case 1:
                fragment = new LoanDetailsFragment();
                break;
        }
        if (fragment != null)
            fragment.setArguments(b);

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged discard and recreate every page instead of
        // keeping the existing fragments.
        return POSITION_NONE;
    }
}
