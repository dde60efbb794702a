package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.AdapterView;

class MedicalHistoryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MedicalHistoryDetailsListActivity activity;

    MedicalHistoryItemSelectedListener(MedicalHistoryDetailsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes procedureNames directly, so that list must match the spinner's item
        // order and size.
        this.activity.selectedProcedure = this.activity.procedureNames.get(position);
    }

    /**
     * Leaves the previous selectedProcedure unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
