/*
 * Supplies the two pages of one account's screen, a summary and a history, each built as a new
 * fragment that carries the same Account in its arguments.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fragment.AccountHistoryFragment;
import fragment.AccountSummaryFragment;

import model.Account;

public class AccountPagerAdapter extends FragmentStatePagerAdapter {
    private final int pageCount = 2;
    private Account account;

    /**
     * Returning POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
     * so both fragments are rebuilt.
     */
    @Override
    public int getItemPosition(Object item) {
        return POSITION_NONE;
    }

    public AccountPagerAdapter(FragmentManager fragmentManager, Account acc) {
        super(fragmentManager);
        account = acc;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Both fragments receive the account under this "account" key.
        bundle.putSerializable("account", account);
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new AccountSummaryFragment();
                break;
            case 1:
                fragment = new AccountHistoryFragment();
                break;
            default:
                // The pager asks only for positions below getCount, so it doesn't reach this
                // branch.
                return null;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
