/*
 * Dialog callback for the medical history list whose primary button adds a procedure and whose
 * secondary button finishes the activity, closing the screen.
 */
package com.evvario.allyhealth.activities;

import app.callback.ActionListener;

class MedicalHistoryFilterListener implements ActionListener {
    final MedicalHistoryDetailsListActivity activity;

    MedicalHistoryFilterListener(MedicalHistoryDetailsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        this.activity.addProcedure();
    }

    @Override
    public void onSecondaryAction() {
        this.activity.finish();
    }
}
