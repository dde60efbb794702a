/*
 * Shows all services from getAllServicesLiveData above a horizontal, page-snapping strip of
 * upcoming appointments. The strip is filled only when setAppointmentsVisible(true) is called
 * after onCreateView has set dashboardActivity; it copies the activity's banner appointments that
 * have a non-null id. The first setupAppointments call for a view builds the layout manager,
 * adapter, indicator and snap helper, and later calls only update the list. Service taps go by
 * position: Tile entries open details, and SelectionItem names go to the parent ServicesMain.
 */
package com.evvario.allyhealth.fragments.services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.adapters.AppointmentAdapter;
import com.evvario.allyhealth.adapters.ServicesAdapter;
import com.evvario.allyhealth.fragments.dashboard.ServicesMain;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.PageIndicatorDecoration;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.callback.IndexListener;
import app.callback.ListItem;
import app.health.model.SelectionItem;
import app.visit.model.Appointment;
import care.tiles.Tile;

import java.util.ArrayList;

public class ServicesAll extends Fragment implements IndexListener {

    @BindView(R.id.rvServices)
    RecyclerView rvServices;

    @BindView(R.id.nsvContent)
    NestedScrollView nsvContent;

    @BindView(R.id.rvAppointmentServices)
    RecyclerView rvUpcomingAppointmentService;

    @BindView(R.id.service_shimmer_layout)
    ShimmerFrameLayout shimmerFrameLayout;

    @BindView(R.id.progress_bar_service)
    ProgressBar progressBarService;

    private ArrayList<ListItem> services;
    private DashboardActivity dashboardActivity;
    private Unbinder unbinder;
    private AppPreferences helper;
    private LinearLayoutManager appointmentsLayoutManager;
    private AppointmentAdapter appointmentsAdapter;

    /**
     * The adapter being null marks the first call for the current view; onCreateView resets it so
     * that a new view is set up again.
     */
    private void setupAppointments(ArrayList<Appointment> appointments) {
        if (appointmentsAdapter == null) {
            appointmentsLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
            appointmentsAdapter = new AppointmentAdapter(requireContext(), appointments);

            rvUpcomingAppointmentService.setLayoutManager(appointmentsLayoutManager);
            rvUpcomingAppointmentService.setAdapter(appointmentsAdapter);
            // The indicator is added only when the first call has more than one appointment, and
            // later updates never add or remove it. A first call with 1 item gives no indicator,
            // even if 3 arrive later.
            if (appointments.size() > 1)
                rvUpcomingAppointmentService.addItemDecoration(new PageIndicatorDecoration());
            // Attached once per view, inside the first-call branch, so the RecyclerView never gets
            // a second snap helper.
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(rvUpcomingAppointmentService);
            rvUpcomingAppointmentService.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });

        } else {
            // Later calls reuse the adapter and layout manager already attached.
            appointmentsAdapter.updateList(appointments);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. Calling it twice throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only request code 646 is handled. It calls deleteCalendarEvent without looking at
            // grantResults.
            case 646:
                dashboardActivity.deleteCalendarEvent(helper);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setAppointmentsVisible(boolean isVisible) {
        if (dashboardActivity != null) {
            // Visibility changes first. Hiding the strip keeps the adapter data, so showing it
            // again refreshes from the activity.
            rvUpcomingAppointmentService.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (isVisible) {
                ArrayList<Appointment> appointmentList = new ArrayList<>();
                // A null banner list leaves the strip visible with whatever it held before.
                if (dashboardActivity.getBannerAppointments() != null) {
                    // Walks every index from 0 to size-1 and skips entries whose id is null. With
                    // 3 appointments and one null id, 2 reach setupAppointments.
                    for (int i = 0; i <= dashboardActivity.getBannerAppointments().size() - 1; i++) {
                        if (dashboardActivity.getBannerAppointments().get(i).getId() != null) {
                            appointmentList.add(dashboardActivity.getBannerAppointments().get(i));
                        }
                    }
                    setupAppointments(appointmentList);
                }
            }

        }
    }

    @Override
    public void onIndexSelected(int index) {
        // The index is a position in services, which exists only if onCreateView found a
        // DashboardActivity.
        if (services.get(index) instanceof Tile) {
            Tile service = (Tile) services.get(index);
            dashboardActivity.openDetailsByIndex(service);
        }
    }

    @Override
    public void onIndexNamed(int index, String name) {
        // The result of getParentFragment() is cast to ServicesMain, so any other parent type
        // throws ClassCastException.
        if (services.get(index) instanceof SelectionItem) {
            if (getParentFragment() != null) {
                ServicesMain parent = ((ServicesMain) getParentFragment());
                parent.onIndexNamed(index, name);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.services_content, container, false);
        dashboardActivity = (DashboardActivity) getActivity();
        unbinder = ButterKnife.bind(this, root);
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
        if (dashboardActivity != null) {
            ErrorDialogManager.getInstance(getContext());
            getContext();
            helper = new AppPreferences(dashboardActivity);
            // Clears any adapter from an earlier view so the next setupAppointments builds against
            // the new RecyclerView.
            appointmentsAdapter = null;
            services = new ArrayList<>();
            final ServicesAdapter adapter = new ServicesAdapter(services, this);
            rvServices.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(dashboardActivity);
            rvServices.setLayoutManager(llm);
            // Tells the RecyclerView that its own size does not change when adapter contents
            // change.
            rvServices.setHasFixedSize(true);
            // The observer is tied to the view lifecycle and ignores null. Each list replaces
            // services and hides the shimmer, even when the list is empty.
            dashboardActivity.getAllServicesLiveData().observe(getViewLifecycleOwner(), loaded -> {
                if (loaded != null) {
                    services.clear();
                    services.addAll(loaded);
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
