package com.evvario.allyhealth.fragments.services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.adapters.ServicesAdapter;

import app.callback.IndexListener;
import app.callback.ListItem;
import app.health.model.SelectionItem;
import care.tiles.Tile;

import java.util.ArrayList;

/**
 * Services tab for savings entries, fed by the activity's services data. It shows a no-services
 * message when the loaded list is empty.
 */
public class Savings extends Fragment implements IndexListener {

    @BindView
    RecyclerView rvServices;

    @BindView
    NestedScrollView nsvContent;

    @BindView
    TextView tvNoServicesMsg;

    @BindView
    ShimmerFrameLayout shimmerFrameLayout;

    private ArrayList<ListItem> services;
    private DashboardActivity dashboardActivity;
    private Unbinder unbinder;

    @Override
    public void C0() {
        super.C0();
        unbinder.unbind();
    }

    @Override
    public void onIndexSelected(int index) {
        if(services.get(index) instanceof Tile) {
            Tile tile = (Tile) services.get(index);
            dashboardActivity.openServiceItem(tile);
        }
    }

    @Override
    public void onIndexNamed(int index, String name) {
        // Unlike the other tabs, a named selection is opened directly through the activity by name
        // rather than passed to a parent fragment.
        if(services.get(index) instanceof SelectionItem) {
            dashboardActivity.openServiceByName(name);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.services_content, container, false);
        dashboardActivity = (DashboardActivity) u();
        unbinder = ButterKnife.bind(this, root);
        // Here the shimmer starts hidden, whereas the other service tabs start with it visible.
        shimmerFrameLayout.setVisibility(View.GONE);
        shimmerFrameLayout.c();
        if (dashboardActivity != null) {
            services = new ArrayList<>();
            final ServicesAdapter adapter = new ServicesAdapter(services, this);
            rvServices.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(D());
            rvServices.setLayoutManager(llm);

            dashboardActivity.getServicesLiveData().i(a0(), loaded -> {
                if (loaded != null) {
                    // The list is refilled in place because this same instance was given to the
                    // adapter.
                    services.clear();
                    services.addAll(loaded);
                    synchronized (adapter) {
                        // For an empty list only the message is made visible, and the shimmer and
                        // adapter are left as they are.
                        if(!services.isEmpty()) {
                            tvNoServicesMsg.setVisibility(View.GONE);
                            shimmerFrameLayout.setVisibility(View.GONE);
                            shimmerFrameLayout.d();
                            adapter.k();
                        } else {
                            tvNoServicesMsg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }else{
            // Without the activity, no list, adapter or observer is set up, and services stays
            // null.
            shimmerFrameLayout.setVisibility(View.GONE);
            shimmerFrameLayout.c();
        }
        return root;
    }
}
