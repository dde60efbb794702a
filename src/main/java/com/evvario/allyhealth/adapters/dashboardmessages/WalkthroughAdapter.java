/*
 * Supplies the fragment for each of the three walkthrough pages, building a new one whenever the
 * pager asks for a page it does not already hold.
 */
package com.evvario.allyhealth.adapters.dashboardmessages;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evvario.allyhealth.fragments.walkthrough.BnWalkOneFragment;
import com.evvario.allyhealth.fragments.walkthrough.BnWalkThreeFragment;
import com.evvario.allyhealth.fragments.walkthrough.BnWalkTwoFragment;

/**
 * The three walkthrough pages of BnWalkActivity. The page index chooses the fragment.
 */
public class WalkthroughAdapter extends FragmentPagerAdapter {

    public WalkthroughAdapter(FragmentManager fm) {
        // With this behaviour only the page on screen is resumed, and the others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 2, or any other value, gives the third page.
        if (position == 0) return new BnWalkOneFragment();
        else if (position == 1) return new BnWalkTwoFragment();
        return new BnWalkThreeFragment();
    }
}
