/*
 * Connects the fragment's four view fields to views in the inflated layout, and sets them back to
 * null when the fragment unbinds.
 */
package com.evvario.allyhealth.fragments.more;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class UpcomingAppointmentsFragment_ViewBinding implements Unbinder {
    private UpcomingAppointmentsFragment target;

    /**
     * Each lookup finds the id inside source and casts the view to the given type. The quoted
     * field name is used in the error raised when the view is missing.
     */
    public UpcomingAppointmentsFragment_ViewBinding(UpcomingAppointmentsFragment target, View source) {
        this.target = target;

        target.upcomingAppointmentsRecyclerview = Utils.findRequiredViewAsType(
                source, R.id.upcoming_appointments_recyclerview, "field 'upcomingAppointmentsRecyclerview'", RecyclerView.class);
        target.noRequestedAppointmentTv1 = Utils.findRequiredViewAsType(
                source, R.id.noRequestedAppointmentTv1, "field 'noRequestedAppointmentTv1'", TextView.class);
        target.ltNoAppointment = Utils.findRequiredViewAsType(
                source, R.id.ltNoAppointments, "field 'ltNoAppointment'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(
                source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        UpcomingAppointmentsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.upcomingAppointmentsRecyclerview = null;
        target.noRequestedAppointmentTv1 = null;
        target.ltNoAppointment = null;
        target.progressBar = null;
    }
}
