/*
 * Dialog callback for the medical history list that adds an allergy on the primary button and
 * finishes the activity on the secondary button, leaving the screen.
 */
package com.evvario.allyhealth.activities;

import app.callback.ActionListener;

class MedicalHistoryRefreshListener implements ActionListener {
    final MedicalHistoryDetailsListActivity activity;

    MedicalHistoryRefreshListener(MedicalHistoryDetailsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        this.activity.addAllergy();
    }

    @Override
    public void onSecondaryAction() {
        this.activity.finish();
    }
}
