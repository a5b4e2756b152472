package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.f0_2;

import java.util.List;

/**
 * Pages are exactly the given fragments, in list order, and the count follows the list size.
 */
public class FragmentListPagerAdapter extends f0_2 {
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public Fragment q(int position) {
        // position must be below fragments.size().
        return fragments.get(position);
    }
}
