/*
 * Wires the calender_view DatePicker into AppointmentDateFragment.calenderView when built, and
 * sets that field back to null on unbind. Unbind works only once: it clears target first, so a
 * second call finds null and throws IllegalStateException.
 */
package com.evvario.allyhealth.fragments.drconsultation.docfilter;

import android.view.View;
import android.widget.DatePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class AppointmentDateFragment_ViewBinding implements Unbinder {
    private AppointmentDateFragment target;

    public AppointmentDateFragment_ViewBinding(AppointmentDateFragment target, View source) {
        this.target = target;

        target.calenderView = Utils.findRequiredViewAsType(source, R.id.calender_view, "field 'calenderView'", DatePicker.class);
    }

    @Override
    public void unbind() {
        AppointmentDateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.calenderView = null;
    }
}
