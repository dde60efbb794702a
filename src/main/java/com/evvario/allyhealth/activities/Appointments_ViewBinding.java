/*
 * Connects Appointments to its layout. The constructor looks up each annotated view by id, writes
 * it into the activity's fields and wires the back and schedule buttons to onViewClicked. unbind
 * undoes all of that and can run only once. The two clickable views are kept in fields so unbind
 * can detach their listeners.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evvario.allyhealth.R;

public class Appointments_ViewBinding implements Unbinder {
    private Appointments target;
    private View viewAppointmentsBack;
    private View viewScheduleNewAppointment;
    public Appointments_ViewBinding(Appointments target, View view) {
        this.target = target;
        // findRequiredViewAsType throws when the id is absent or the view has another type, naming
        // the field in the message, so a layout mismatch fails at bind time rather than later.
        target.appoitmentsTablayout = Utils.findRequiredViewAsType(view, R.id.appoitments_tablayout, "field 'appoitmentsTablayout'", TabLayout.class);
        target.appointmentsViewpager = Utils.findRequiredViewAsType(view, R.id.appointments_viewpager, "field 'appointmentsViewpager'", ViewPager2.class);
        target.ltRecords = Utils.findRequiredViewAsType(view, R.id.ltRecords, "field 'ltRecords'", LinearLayout.class);
        target.tvHeader = Utils.findRequiredViewAsType(view, R.id.medical_history_header, "field 'tvHeader'", TextView.class);
        View clickView = Utils.findRequiredView(view, R.id.appointments_back, "method 'onViewClicked'");
        this.viewAppointmentsBack = clickView;
        // DebouncingOnClickListener drops rapid repeat taps; both buttons share onViewClicked,
        // which tells them apart by view id.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        clickView = Utils.findRequiredView(view, R.id.schedule_new_appointment, "method 'onViewClicked'");
        this.viewScheduleNewAppointment = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first means a second call finds it null and throws, instead of detaching
        // listeners twice.
        Appointments target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.appoitmentsTablayout = null;
        target.appointmentsViewpager = null;
        target.ltRecords = null;
        target.tvHeader = null;
        this.viewAppointmentsBack.setOnClickListener(null);
        this.viewAppointmentsBack = null;
        this.viewScheduleNewAppointment.setOnClickListener(null);
        this.viewScheduleNewAppointment = null;
    }
}
