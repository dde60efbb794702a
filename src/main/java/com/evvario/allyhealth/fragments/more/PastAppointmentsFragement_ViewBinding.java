/*
 * Binds the four views of PastAppointmentsFragement by id once its layout is inflated and sets
 * them back to null on unbind, which may be called once. No click listeners are set up.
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

public class PastAppointmentsFragement_ViewBinding implements Unbinder {
  private PastAppointmentsFragement target;

  public PastAppointmentsFragement_ViewBinding(PastAppointmentsFragement target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the quoted field if the id is missing or the view
    // has another type. Note that ltNoAppointment is bound to the id ltNoAppointments.
    target.pastAppointmentsRecyclerview = Utils.findRequiredViewAsType(source, R.id.past_appointments_recyclerview, "field 'pastAppointmentsRecyclerview'", RecyclerView.class);
    target.noPastAppointmentTv = Utils.findRequiredViewAsType(source, R.id.noPastAppointmentTv, "field 'noPastAppointmentTv'", TextView.class);
    target.pastAppointmentPB = Utils.findRequiredViewAsType(source, R.id.pastAppointmentPB, "field 'pastAppointmentPB'", ProgressBar.class);
    target.ltNoAppointment = Utils.findRequiredViewAsType(source, R.id.ltNoAppointments, "field 'ltNoAppointment'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PastAppointmentsFragement target = this.target;
    // target was cleared by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these resets, the fragment's own null checks on pastAppointmentPB and ltNoAppointment
    // guard network callbacks that arrive late.
    target.pastAppointmentsRecyclerview = null;
    target.noPastAppointmentTv = null;
    target.pastAppointmentPB = null;
    target.ltNoAppointment = null;
  }
}
