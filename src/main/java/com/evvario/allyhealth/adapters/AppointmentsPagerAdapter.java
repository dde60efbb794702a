/*
 * Supplies ViewPager2 with appointment pages: upcoming at position 0, request at position 1 and
 * past appointments at every other position. The page count is whatever the caller passes in, and
 * the adapter never checks it.
 */
package com.evvario.allyhealth.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evvario.allyhealth.fragments.more.PastAppointmentsFragement;
import com.evvario.allyhealth.fragments.more.RequestAppointmentFragment;
import com.evvario.allyhealth.fragments.more.UpcomingAppointmentsFragment;

public class AppointmentsPagerAdapter extends FragmentStateAdapter {
    int itemCount;

    public AppointmentsPagerAdapter(@NonNull FragmentActivity fragmentActivity, int itemCount) {
        super(fragmentActivity);
        this.itemCount = itemCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 or 1 falls through to a new past-appointments page, so a count
        // above 3 shows that page type more than once.
        if(position == 0){
            return new UpcomingAppointmentsFragment();
        } else if (position == 1) {
            return new RequestAppointmentFragment();
        }
        return new PastAppointmentsFragement();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
