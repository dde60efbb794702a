/*
 * Supplies the two pages of a ViewPager2. Page 0 is the dashboard messages fragment and page 1 is
 * the message module fragment, and each is created fresh through its newInstance factory.
 */
package com.evvario.allyhealth.adapters.dashboardmessages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evvario.allyhealth.fragments.dashboard.FragmentDashMessages;
import com.evvario.allyhealth.fragments.dashboard.message.IcyMessageModuleFragment;

public class DashboardMessagesPagerAdapter extends FragmentStateAdapter {
  public DashboardMessagesPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
    super(fragmentManager, lifecycle);
  }

  @Override
  public Fragment createFragment(int position) {

    // Page 0: dashboard messages, page 1: message module
    switch (position) {
      case 0:
        return FragmentDashMessages.newInstance();
      case 1:
        return IcyMessageModuleFragment.newInstance();
      default:
        return null;
    }
  }

  @Override
  public int getItemCount() {
    // The fixed count of 2 must match the cases handled in createFragment.
    return 2;
  }

}
