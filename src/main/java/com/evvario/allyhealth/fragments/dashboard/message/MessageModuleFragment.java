package com.evvario.allyhealth.fragments.dashboard.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.adapters.dashboardmessages.DashboardMessagesPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The Messages tab (menu id 102). Page 0 holds the provider, system and support messages, page 1
 * the coach conversations. The new-message button opens the dashboard's "How can we help you?"
 * sheet in its messages variant.
 */
public class MessageModuleFragment extends Fragment {

    private DashboardActivity dashboardActivity;

    public static MessageModuleFragment newInstance() {
        return new MessageModuleFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dashboardActivity != null) {
            // The appointment banner belongs to the services tab only.
            dashboardActivity.setBannerVisibility(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message_module, container, false);
        TabLayout tabs = root.findViewById(R.id.message_module_tabs);
        ViewPager2 pager = root.findViewById(R.id.message_module_pager);
        View newMessage = root.findViewById(R.id.message_module_new_message);
        dashboardActivity = (DashboardActivity) getActivity();

        pager.setAdapter(new DashboardMessagesPagerAdapter(getChildFragmentManager(), getLifecycle()));
        // Titles follow the page order of DashboardMessagesPagerAdapter.
        new TabLayoutMediator(tabs, pager, (tab, position) ->
                tab.setText(position == 0 ? getString(R.string.messages_tab_inbox) : getString(R.string.messages_tab_coach))).attach();

        newMessage.setOnClickListener(v -> {
            if (dashboardActivity != null) {
                dashboardActivity.showHelp(true);
            }
        });
        return root;
    }
}
