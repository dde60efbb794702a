/*
 * Lists savings services from getServicesLiveData and shows a message when the published list is
 * empty. Taps are resolved by position in the services list: Tile entries open details through the
 * activity, and SelectionItem entries open a service screen by name directly through the activity
 * rather than through a parent fragment. Views are bound with ButterKnife in onCreateView and
 * unbound in onDestroyView.
 */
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

public class Savings extends Fragment implements IndexListener {

    @BindView(R.id.rvServices)
    RecyclerView rvServices;

    @BindView(R.id.nsvContent)
    NestedScrollView nsvContent;

    @BindView(R.id.tv_no_services_msg)
    TextView tvNoServicesMsg;

    @BindView(R.id.service_shimmer_layout)
    ShimmerFrameLayout shimmerFrameLayout;

    private ArrayList<ListItem> services;
    private DashboardActivity dashboardActivity;
    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. Calling it twice throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onIndexSelected(int index) {
        if(services.get(index) instanceof Tile) {
            Tile tile = (Tile) services.get(index);
            dashboardActivity.openDetailsByIndex(tile);
        }
    }

    @Override
    public void onIndexNamed(int index, String name) {
        // Unlike the other service lists, the name goes straight to openServiceActivity.
        if(services.get(index) instanceof SelectionItem) {
            dashboardActivity.openServiceActivity(name);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.services_content, container, false);
        dashboardActivity = (DashboardActivity) getActivity();
        unbinder = ButterKnife.bind(this, root);
        // The shimmer is hidden at once although it is started, so no placeholder shows while
        // loading.
        shimmerFrameLayout.setVisibility(View.GONE);
        shimmerFrameLayout.startShimmer();
        if (dashboardActivity != null) {
            services = new ArrayList<>();
            final ServicesAdapter adapter = new ServicesAdapter(services, this);
            rvServices.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            rvServices.setLayoutManager(llm);

            // Each non-null emission replaces the whole list; null emissions are ignored. The
            // observer stops with the view lifecycle.
            dashboardActivity.getServicesLiveData().observe(getViewLifecycleOwner(), loaded -> {
                if (loaded != null) {
                    services.clear();
                    services.addAll(loaded);
                    synchronized (adapter) {
                        // For an empty list the message is made visible and the shimmer is left
                        // as it is.
                        if(!services.isEmpty()) {
                            tvNoServicesMsg.setVisibility(View.GONE);
                            shimmerFrameLayout.setVisibility(View.GONE);
                            shimmerFrameLayout.stopShimmer();
                            adapter.notifyDataSetChanged();
                        } else {
                            tvNoServicesMsg.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }else{
            // Without a DashboardActivity, services stays null and no adapter is attached.
            shimmerFrameLayout.setVisibility(View.GONE);
            shimmerFrameLayout.startShimmer();
        }
        return root;
    }
}
