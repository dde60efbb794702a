/*
 * Dialog callback for the medical history list: the primary button starts adding a condition, and
 * the secondary button finishes the activity, so declining the prompt leaves the screen.
 */
package com.evvario.allyhealth.activities;

import app.callback.ActionListener;

class MedicalHistoryCreateListener implements ActionListener {
    final MedicalHistoryDetailsListActivity activity;

    MedicalHistoryCreateListener(MedicalHistoryDetailsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        this.activity.addCondition();
    }

    @Override
    public void onSecondaryAction() {
        this.activity.finish();
    }
}
