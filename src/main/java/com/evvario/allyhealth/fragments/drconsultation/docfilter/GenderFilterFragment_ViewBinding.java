/*
 * Assigns GenderFilterFragment's six view fields from the inflated view and nulls them on unbind.
 * Every id comes from the appointment-type layout. The female and male checkboxes use the phone
 * and video checkbox ids, and the rows and labels use lt_phone, lt_video, tv_phone and tv_video,
 * so the view passed in must contain all six.
 */
package com.evvario.allyhealth.fragments.drconsultation.docfilter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class GenderFilterFragment_ViewBinding implements Unbinder {
    private GenderFilterFragment target;

    public GenderFilterFragment_ViewBinding(GenderFilterFragment target, View source) {
        this.target = target;

        target.cbFemale = Utils.findRequiredViewAsType(source, R.id.phone_appointment_type, "field 'cbFemale'", CheckBox.class);
        target.cbMale = Utils.findRequiredViewAsType(source, R.id.video_appointment_type, "field 'cbMale'", CheckBox.class);
        target.ltPhone = Utils.findRequiredViewAsType(source, R.id.lt_phone, "field 'ltPhone'", RelativeLayout.class);
        target.ltVideo = Utils.findRequiredViewAsType(source, R.id.lt_video, "field 'ltVideo'", RelativeLayout.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tv_video, "field 'tvVideo'", TextView.class);
    }

    @Override
    public void unbind() {
        GenderFilterFragment target = this.target;
        // Because target is cleared first, only the first unbind succeeds; a second call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbFemale = null;
        target.cbMale = null;
        target.ltPhone = null;
        target.ltVideo = null;
        target.tvPhone = null;
        target.tvVideo = null;
    }
}
