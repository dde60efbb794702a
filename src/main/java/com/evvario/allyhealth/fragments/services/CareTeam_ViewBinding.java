/*
 * Links CareTeam's four view fields to views of the inflated layout by id and clears them again.
 * The constructor fills the fields. unbind() nulls them and works only once, because it drops the
 * target reference first and throws IllegalStateException on a repeat call.
 */
package com.evvario.allyhealth.fragments.services;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.evvario.allyhealth.R;

public class CareTeam_ViewBinding implements Unbinder {
    private CareTeam target;

    public CareTeam_ViewBinding(CareTeam target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has a different type; the quoted text names the
        // field in that error.
        target.rvServices = Utils.findRequiredViewAsType(source, R.id.rvServices, "field 'rvServices'", RecyclerView.class);
        target.nsvContent = Utils.findRequiredViewAsType(source, R.id.nsvContent, "field 'nsvContent'", NestedScrollView.class);
        target.rvUpcomingAppointmentService = Utils.findRequiredViewAsType(source, R.id.rvAppointmentServices, "field 'rvUpcomingAppointmentService'", RecyclerView.class);
        target.shimmerFrameLayout = Utils.findRequiredViewAsType(source, R.id.service_shimmer_layout, "field 'shimmerFrameLayout'", ShimmerFrameLayout.class);
    }

    @Override
    public void unbind() {
        CareTeam target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvServices = null;
        target.nsvContent = null;
        target.rvUpcomingAppointmentService = null;
        target.shimmerFrameLayout = null;
    }
}
