/*
 * Supplies pages to a ViewPager2. Position 0 is the email support fragment, and every other
 * position is the call support fragment. The caller sets the page count, so a count of 2 gives
 * email then call, and a larger count repeats the call page.
 */
package com.evvario.allyhealth.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evvario.allyhealth.fragments.more.FragSupportCall;
import com.evvario.allyhealth.fragments.more.FragSupportEmail;

public class SupportPagerAdapter extends FragmentStateAdapter {
    int pageCount;
    public SupportPagerAdapter(@NonNull FragmentActivity fragmentActivity, int pageCount) {
        super(fragmentActivity);
        this.pageCount = pageCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0)
            return new FragSupportEmail();
        else
            return new FragSupportCall();
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }
}
