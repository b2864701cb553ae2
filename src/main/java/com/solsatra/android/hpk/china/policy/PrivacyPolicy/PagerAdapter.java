/*
 * Supplies a ViewPager2 with exactly four pages, each a fragment that FragmentContent.newInstance
 * builds from its page position.
 */
package com.solsatra.android.hpk.china.policy.PrivacyPolicy;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class PagerAdapter extends FragmentStateAdapter {

    public static final int LOGIN_PAGER_SIZE = 4;

    public PagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        // Position runs 0 to 3 because getItemCount always returns 4, and the adapter creates a
        // page again whenever it needs one.
        return FragmentContent.newInstance(position);
    }

    @Override
    public int getItemCount() {
        return LOGIN_PAGER_SIZE;
    }
}
