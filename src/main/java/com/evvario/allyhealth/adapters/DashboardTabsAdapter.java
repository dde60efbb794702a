/*
 * Supplies the dashboard tab pages to a pager. Tab titles come from a string array resource, and
 * each page fragment is created new for its position.
 */
package com.evvario.allyhealth.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.fragments.services.CareTeam;
import com.evvario.allyhealth.fragments.services.Savings;
import com.evvario.allyhealth.fragments.services.ServicesAll;

public class DashboardTabsAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    /**
     * With a null context the titles stay null, so the pager shows three untitled pages. Otherwise
     * the page count equals the array length.
     */
    public DashboardTabsAdapter(Context context, FragmentManager fm, int behavior) {
        super(fm, behavior);

        if (context != null)
            titles = context.getResources().getStringArray(R.array.dashboard_tabs);
        else
            titles = null;
    }

    @Override
    public int getCount() {
        return titles != null ? titles.length : 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //Return tab title
        return titles != null ? titles[position] : null;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        //Return fragment with respect to position
        if (position == 0) return new ServicesAll();
        else if (position == 1) return new CareTeam();
        // Every position above 1 falls through to Savings, so a title array longer than three
        // gives extra Savings pages.
        return new Savings();
    }
}
