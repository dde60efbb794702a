/*
 * Binds MedicalRecordsActivity's five view fields to its layout by id, each cast to its declared
 * type, and throws if a required view is missing. No click listeners are attached here, so unbind
 * only nulls the fields. Calling unbind a second time throws.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class MedicalRecordsActivity_ViewBinding implements Unbinder {
    private MedicalRecordsActivity target;

    public MedicalRecordsActivity_ViewBinding(MedicalRecordsActivity target, View source) {
        this.target = target;

        target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.appointments_back, "field 'ivBackArrow'", ImageView.class);
        target.rvMedicalRecords = Utils.findRequiredViewAsType(source, R.id.rvMedicalRecords, "field 'rvMedicalRecords'", RecyclerView.class);
        target.ltNoRecord = Utils.findRequiredViewAsType(source, R.id.ltNoRecord, "field 'ltNoRecord'", LinearLayout.class);
        target.ltProgress = Utils.findRequiredViewAsType(source, R.id.ltProgress, "field 'ltProgress'", RelativeLayout.class);
        target.medicalHistoryHeader = Utils.findRequiredViewAsType(source, R.id.medical_history_header, "field 'medicalHistoryHeader'", TextView.class);
    }

    @Override
    public void unbind() {
        MedicalRecordsActivity target = this.target;
        // A null target means this binding was already cleared.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivBackArrow = null;
        target.rvMedicalRecords = null;
        target.ltNoRecord = null;
        target.ltProgress = null;
        target.medicalHistoryHeader = null;
    }
}
