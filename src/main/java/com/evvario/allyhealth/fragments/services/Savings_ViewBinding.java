package com.evvario.allyhealth.fragments.services;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.evvario.allyhealth.R;

/**
 * Links Savings' four view fields to views of the inflated layout by id and clears them in
 * unbind(). unbind() works once: it drops the target first, so a repeat call throws
 * IllegalStateException.
 */
public class Savings_ViewBinding implements Unbinder {
    private Savings target;

    public Savings_ViewBinding(Savings target, View source) {
        this.target = target;

        // Throws if an id is missing or its view has another type; the quoted text names the field
        // in that error.
        target.rvServices = Utils.findRequiredViewAsType(source, R.id.rvServices, "field 'rvServices'", RecyclerView.class);
        target.nsvContent = Utils.findRequiredViewAsType(source, R.id.nsvContent, "field 'nsvContent'", NestedScrollView.class);
        target.tvNoServicesMsg = Utils.findRequiredViewAsType(source, R.id.tv_no_services_msg, "field 'tvNoServicesMsg'", TextView.class);
        target.shimmerFrameLayout = Utils.findRequiredViewAsType(source, R.id.service_shimmer_layout, "field 'shimmerFrameLayout'", ShimmerFrameLayout.class);
    }

    @Override
    public void unbind() {
        Savings target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvServices = null;
        target.nsvContent = null;
        target.tvNoServicesMsg = null;
        target.shimmerFrameLayout = null;
    }
}
