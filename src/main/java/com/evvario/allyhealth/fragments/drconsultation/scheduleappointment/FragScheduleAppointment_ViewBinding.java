/*
 * Binds the fragment's layout views to its fields and routes clicks on four of them to
 * onViewClicked, then undoes all of it in unbind. The constructor runs once per bind with the
 * inflated root. unbind must follow exactly once, because a second call throws.
 */
package com.evvario.allyhealth.fragments.drconsultation.scheduleappointment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;

/**
 * Holds the fragment and the four clickable views, so unbind can clear the fields and detach the
 * listeners it set.
 */
public class FragScheduleAppointment_ViewBinding implements Unbinder {
    private FragScheduleAppointment target;

    private View viewScheduleAppointment;
    private View viewClickHereToreqTime;
    private View viewAudioCall;
    private View viewVideoCall;

    /**
     * Each lookup fails with an IllegalStateException naming the field if the layout lacks that id
     * or the view has another type, so layout and field types must match.
     */
    public FragScheduleAppointment_ViewBinding(FragScheduleAppointment target, View source) {
        this.target = target;

        View view;
        target.lblSlot = Utils.findRequiredViewAsType(source, R.id.time_slot_heading, "field 'lblSlot'", TextView.class);
        target.etAppointmentDate = Utils.findRequiredViewAsType(source, R.id.et_appointment_date, "field 'etAppointmentDate'", EditText.class);
        target.til_appointment_date = Utils.findRequiredViewAsType(source, R.id.til_appointment_date, "field 'til_appointment_date'", TextInputLayout.class);
        // The description names both the field and the click method, so a missing view is reported
        // against both.
        view = Utils.findRequiredView(source, R.id.schedule_appointment, "field 'scheduleAppointment' and method 'onViewClicked'");
        target.scheduleAppointment = Utils.castView(view, R.id.schedule_appointment, "field 'scheduleAppointment'", Button.class);
        viewScheduleAppointment = view;
        // ButterKnife's debouncing listener collapses rapid repeat clicks into one call to
        // onViewClicked, which keeps double taps from booking twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.timeSlotRecylerview = Utils.findRequiredViewAsType(source, R.id.time_slot_recylerview, "field 'timeSlotRecylerview'", RecyclerView.class);
        target.progressBarScheduleApptSlots = Utils.findRequiredViewAsType(source, R.id.progress_bar_schedule_appt_slots, "field 'progressBarScheduleApptSlots'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.clickHereToreqTimeTv, "field 'clickHereToreqTimeTv' and method 'onViewClicked'");
        target.clickHereToreqTimeTv = Utils.castView(view, R.id.clickHereToreqTimeTv, "field 'clickHereToreqTimeTv'", TextView.class);
        viewClickHereToreqTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tv_no_slots_available = Utils.findRequiredViewAsType(source, R.id.tv_no_slots_available, "field 'tv_no_slots_available'", TextView.class);
        target.audioCallIconIV = Utils.findRequiredViewAsType(source, R.id.audioCallIconIV, "field 'audioCallIconIV'", ImageView.class);
        target.videoCallIconIV = Utils.findRequiredViewAsType(source, R.id.videoCallIconIV, "field 'videoCallIconIV'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.lt_audio_call, "field 'lt_audio_call' and method 'onViewClicked'");
        target.lt_audio_call = Utils.castView(view, R.id.lt_audio_call, "field 'lt_audio_call'", FrameLayout.class);
        viewAudioCall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lt_video_call, "field 'lt_video_call' and method 'onViewClicked'");
        target.lt_video_call = Utils.castView(view, R.id.lt_video_call, "field 'lt_video_call'", FrameLayout.class);
        viewVideoCall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlSelectItemSlot = Utils.findRequiredViewAsType(source, R.id.rl_select_item_slot, "field 'rlSelectItemSlot'", RelativeLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.preferredMethodConsultationLLayout = Utils.findRequiredViewAsType(source, R.id.lt_preferred_method, "field 'preferredMethodConsultationLLayout'", LinearLayout.class);
        target.lottieNoSlots = Utils.findRequiredViewAsType(source, R.id.lottie_no_slots, "field 'lottieNoSlots'", LottieAnimationView.class);
    }

    /**
     * Clears the target reference first, so any second call throws instead of touching stale
     * views.
     */
    @Override
    public void unbind() {
        FragScheduleAppointment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views once the view is destroyed; the fragment's async
        // callbacks null-check some of them for this reason.
        target.lblSlot = null;
        target.etAppointmentDate = null;
        target.til_appointment_date = null;
        target.scheduleAppointment = null;
        target.timeSlotRecylerview = null;
        target.progressBarScheduleApptSlots = null;
        target.clickHereToreqTimeTv = null;
        target.tv_no_slots_available = null;
        target.audioCallIconIV = null;
        target.videoCallIconIV = null;
        target.lt_audio_call = null;
        target.lt_video_call = null;
        target.rlSelectItemSlot = null;
        target.scrollView = null;
        target.preferredMethodConsultationLLayout = null;
        target.lottieNoSlots = null;

        // Listeners are removed before the saved references are dropped, so the views no longer
        // call back into the fragment.
        viewScheduleAppointment.setOnClickListener(null);
        viewScheduleAppointment = null;
        viewClickHereToreqTime.setOnClickListener(null);
        viewClickHereToreqTime = null;
        viewAudioCall.setOnClickListener(null);
        viewAudioCall = null;
        viewVideoCall.setOnClickListener(null);
        viewVideoCall = null;
    }
}
