/*
 * Supplies the fragments of a ViewPager2 walkthrough: position 0 is screen one, position 1 is
 * screen two, and every later position is screen three. The caller sets the page count, so a count
 * of 5 shows screen three at positions 2 to 4, and a count of 2 never reaches it.
 */
package com.evvario.allyhealth.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evvario.allyhealth.fragments.walkthrough.WalkthroughScreenOneFragment;
import com.evvario.allyhealth.fragments.walkthrough.WalkthroughScreenThreeFragment;
import com.evvario.allyhealth.fragments.walkthrough.WalkthroughScreenTwoFragment;

public class WalkthroughPagerAdapter extends FragmentStateAdapter {
    int pageCount;

    public WalkthroughPagerAdapter(FragmentActivity fragmentActivity,int pageCount) {
        super(fragmentActivity);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment createFragment(int position) {
        // Each call makes a new fragment, and FragmentStateAdapter keeps and restores their state.
        if (position == 0) {
            return new WalkthroughScreenOneFragment();
        } else if (position == 1) {
            return new WalkthroughScreenTwoFragment();
        } else {
            return new WalkthroughScreenThreeFragment();
        }
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }
}
