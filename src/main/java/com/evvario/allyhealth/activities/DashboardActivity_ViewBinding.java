/*
 * Assigns DashboardActivity's five view fields from the given source view in the constructor and
 * sets them back to null in unbind. No listeners are attached, so unbinding only clears fields.
 * unbind must follow the constructor and may run only once.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class DashboardActivity_ViewBinding implements Unbinder {
    private DashboardActivity target;

    public DashboardActivity_ViewBinding(DashboardActivity target, View source) {
        this.target = target;

        // Each lookup is required and type-checked, so a missing id or a view of another class
        // makes the constructor throw.
        target.dashServicesRLayoutLoader = Utils.findRequiredViewAsType(source, R.id.dash_services_r_layout_loader, "field 'dashServicesRLayoutLoader'", RelativeLayout.class);
        target.tv_loader_text = Utils.findRequiredViewAsType(source, R.id.tv_loader_text, "field 'tv_loader_text'", TextView.class);
        target.rvUpcomingAppointmentBanner = Utils.findRequiredViewAsType(source, R.id.rv_upcoming_appointment_banner, "field 'rvUpcomingAppointmentBanner'", RecyclerView.class);
        target.ivBrandLogo = Utils.findRequiredViewAsType(source, R.id.iv_brand_logo, "field 'ivBrandLogo'", ImageView.class);
        target.tvDefaultUser = Utils.findRequiredViewAsType(source, R.id.tv_default_user, "field 'tvDefaultUser'", TextView.class);
    }

    @Override
    public void unbind() {
        DashboardActivity target = this.target;
        // target is set to null before the fields are cleared, so a repeated unbind throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dashServicesRLayoutLoader = null;
        target.tv_loader_text = null;
        target.rvUpcomingAppointmentBanner = null;
        target.ivBrandLogo = null;
        target.tvDefaultUser = null;
    }
}
