/*
 * Fills the fragment's four view fields from an inflated layout and clears them again. The
 * constructor looks up each id and casts it with findRequiredViewAsType, which fails when a view
 * is missing or has the wrong type. unbind drops its target reference before nulling the fields,
 * so a second call throws IllegalStateException. After unbinding, the fragment's callbacks find
 * null views, which is why they check before use.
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

public class RequestAppointmentFragment_ViewBinding implements Unbinder {

    private RequestAppointmentFragment target;

    public RequestAppointmentFragment_ViewBinding(RequestAppointmentFragment target, View source) {
        this.target = target;

        target.upcomingAppointmentsRecyclerview = Utils.findRequiredViewAsType(source, R.id.upcoming_appointments_recyclerview,
                "field 'upcomingAppointmentsRecyclerview'", RecyclerView.class);
        target.noRequestedAppointmentTv1 = Utils.findRequiredViewAsType(source, R.id.noRequestedAppointmentTv1,
                "field 'noRequestedAppointmentTv1'", TextView.class);
        target.ltNoAppointment = Utils.findRequiredViewAsType(source, R.id.ltNoAppointments,
                "field 'ltNoAppointment'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar,
                "field 'progressBar'", ProgressBar.class);
    }

  @Override
  public void unbind() {
    RequestAppointmentFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first makes any later unbind call fail at the check above.
    this.target = null;

    target.upcomingAppointmentsRecyclerview = null;
    target.noRequestedAppointmentTv1 = null;
    target.ltNoAppointment = null;
    target.progressBar = null;
  }
}
