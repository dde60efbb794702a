/*
 * Looks up the two appointment-type checkboxes and their two row layouts in the inflated view and
 * assigns them to AppointmentTypeFragment's fields; unbind sets all four back to null. Each lookup
 * uses ButterKnife's required-view helper, so the layout must contain all four ids.
 */
package com.evvario.allyhealth.fragments.drconsultation.docfilter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class AppointmentTypeFragment_ViewBinding implements Unbinder {
    private AppointmentTypeFragment target;

    public AppointmentTypeFragment_ViewBinding(AppointmentTypeFragment target, View source) {
        this.target = target;

        target.phoneAppointmentType = Utils.findRequiredViewAsType(source, R.id.phone_appointment_type, "field 'phoneAppointmentType'", CheckBox.class);
        target.videoAppointmentType = Utils.findRequiredViewAsType(source, R.id.video_appointment_type, "field 'videoAppointmentType'", CheckBox.class);
        target.ltPhone = Utils.findRequiredViewAsType(source, R.id.lt_phone, "field 'ltPhone'", RelativeLayout.class);
        target.ltVideo = Utils.findRequiredViewAsType(source, R.id.lt_video, "field 'ltVideo'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AppointmentTypeFragment target = this.target;
        // target is nulled before the fields, so a second call to unbind throws instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneAppointmentType = null;
        target.videoAppointmentType = null;
        target.ltPhone = null;
        target.ltVideo = null;
    }
}
