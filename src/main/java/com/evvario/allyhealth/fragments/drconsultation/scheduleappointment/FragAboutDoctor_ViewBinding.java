/*
 * Connects FragAboutDoctor's annotated fields and click handler to views in the inflated layout,
 * and releases them again. The constructor looks up each required view by id, casts it to the
 * field's type, and wires the schedule button to onViewClicked. unbind clears the target
 * reference, every bound field and the click listener, so the fragment cannot reach these views
 * afterwards.
 */
package com.evvario.allyhealth.fragments.drconsultation.scheduleappointment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class FragAboutDoctor_ViewBinding implements Unbinder {
  private FragAboutDoctor target;

  private View scheduleAppointmentView;

  public FragAboutDoctor_ViewBinding(final FragAboutDoctor target, View source) {
    this.target = target;

    View view;
    target.aboutDoctorRecyclerView = Utils.findRequiredViewAsType(source, R.id.about_doctor_recycler_view, "field 'aboutDoctorRecyclerView'", RecyclerView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_available_by_request = Utils.findRequiredViewAsType(source, R.id.tv_available_by_request, "field 'tv_available_by_request'", TextView.class);
    target.lt_appointment_date = Utils.findRequiredViewAsType(source, R.id.lt_appointment_date, "field 'lt_appointment_date'", LinearLayout.class);
    target.lt_available_time = Utils.findRequiredViewAsType(source, R.id.lt_available_time, "field 'lt_available_time'", LinearLayout.class);
    target.lt_appointment_time = Utils.findRequiredViewAsType(source, R.id.lt_appointment_time, "field 'lt_appointment_time'", LinearLayout.class);
    target.progressBarScheduleAppt = Utils.findRequiredViewAsType(source, R.id.progress_bar_schedule_appt, "field 'progressBarScheduleAppt'", ProgressBar.class);
    // The schedule button is both a field and a click source, so it is looked up once, kept in
    // scheduleAppointmentView and then cast.
    view = Utils.findRequiredView(source, R.id.schedule_appointment, "field 'scheduleAppointment' and method 'onViewClicked'");
    target.scheduleAppointment = Utils.castView(view, R.id.schedule_appointment, "field 'scheduleAppointment'", Button.class);
    scheduleAppointmentView = view;
    // Clicks pass through DebouncingOnClickListener before reaching the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
  }

  @Override
  public void unbind() {
    FragAboutDoctor target = this.target;
    // A second call throws, because the first call set target to null; FragAboutDoctor calls this
    // once, from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aboutDoctorRecyclerView = null;
    target.tv_date = null;
    target.tv_time = null;
    target.tv_available_by_request = null;
    target.lt_appointment_date = null;
    target.lt_available_time = null;
    target.lt_appointment_time = null;
    target.progressBarScheduleAppt = null;
    target.scheduleAppointment = null;

    // Removing the listener drops the anonymous class's captured reference to the fragment.
    scheduleAppointmentView.setOnClickListener(null);
    scheduleAppointmentView = null;
  }
}
