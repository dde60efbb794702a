/*
 * Lists care-team entries that the dashboard activity publishes through getDoctorListItems, and
 * shows a shimmer until the first non-null list arrives. The services list is both the adapter's
 * data and what the IndexListener callbacks index into, so each tap is resolved by position. Tile
 * entries open details through the activity, and SelectionItem entries pass their name to the
 * parent ServicesMain. Views are bound with ButterKnife in onCreateView and unbound in
 * onDestroyView.
 */
package com.evvario.allyhealth.fragments.services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.evvario.allyhealth.fragments.dashboard.ServicesMain;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.callback.IndexListener;
import app.callback.ListItem;
import app.health.model.SelectionItem;
import care.tiles.Tile;

import java.util.ArrayList;

public class CareTeam extends Fragment implements IndexListener {

    @BindView(R.id.rvServices)
    RecyclerView rvServices;

    @BindView(R.id.nsvContent)
    NestedScrollView nsvContent;

    @BindView(R.id.service_shimmer_layout)
    ShimmerFrameLayout shimmerFrameLayout;

    @BindView(R.id.rvAppointmentServices)
    RecyclerView rvUpcomingAppointmentService;

    private ArrayList<ListItem> services;

    private DashboardActivity dashboardActivity;
    private Unbinder unbinder;
    private AppPreferences helper;

    /**
     * Empty body, so calling it has no effect.
     */
    public void setVisibleToUser(boolean visible) {
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field. A second unbind throws IllegalStateException, so this must
        // pair with exactly one bind.
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 646 is handled. It calls deleteCalendarEvent without looking at
        // grantResults.
        switch (requestCode) {
            case 646:
                dashboardActivity.deleteCalendarEvent(helper);
                break;
        }
    }

    @Override
    public void onIndexSelected(int index) {
        // The index is a position in services, which exists only if onCreateView found a
        // DashboardActivity.
        if(services.get(index) instanceof Tile) {
            Tile service = (Tile) services.get(index);
            dashboardActivity.openDetailsByIndex(service);
        }
    }

    @Override
    public void onIndexNamed(int index, String name) {
        // The name goes to the parent only for SelectionItem entries and only when getParentFragment() is
        // non-null. The result is cast to ServicesMain, so any other type there throws
        // ClassCastException.
        if(services.get(index) instanceof SelectionItem) {
            if(getParentFragment() != null) {
                ServicesMain parent = ((ServicesMain) getParentFragment());
                parent.onIndexNamed(index, name);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.services_content, container, false);
        unbinder = ButterKnife.bind(this, root);
        dashboardActivity = (DashboardActivity) getActivity();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
        ErrorDialogManager.getInstance(getContext());
        getContext();
        helper = new AppPreferences(getContext());
        // When getActivity() returns null, no adapter or observer is set, services stays null and
        // the shimmer keeps running.
        if (dashboardActivity != null) {
            services = new ArrayList<>();
            // The adapter keeps this same list instance, so the clear, addAll and notify steps
            // below refresh it without a new adapter.
            final ServicesAdapter adapter = new ServicesAdapter(services, this);
            rvServices.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            rvServices.setLayoutManager(llm);
            // The observer is tied to the view lifecycle, so it stops at onDestroyView, before the
            // bound views are nulled. A null emission leaves the current list and the shimmer
            // unchanged.
            dashboardActivity.getDoctorListItems().observe(getViewLifecycleOwner(), loaded -> {
                if(loaded != null){
                    services.clear();
                    services.addAll(loaded);
                    // The shimmer is hidden on the first non-null list, even an empty one.
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                    synchronized (adapter) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        return root;
    }
}
