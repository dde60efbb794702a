/*
 * Dialog callback for the medical history list: the primary button goes on to add a medication,
 * while the secondary button finishes and closes the activity.
 */
package com.evvario.allyhealth.activities;

import app.callback.ActionListener;

class MedicalHistoryLoadListener implements ActionListener {
    final MedicalHistoryDetailsListActivity activity;

    MedicalHistoryLoadListener(MedicalHistoryDetailsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        this.activity.addMedication();
    }

    @Override
    public void onSecondaryAction() {
        this.activity.finish();
    }
}
