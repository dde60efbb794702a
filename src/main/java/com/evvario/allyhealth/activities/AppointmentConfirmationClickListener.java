/*
 * Forwards the dialog's confirm button to the activity it was built with, which runs
 * deletePrimaryCarePhysicianWhenOnline; the listener keeps no other state.
 */
package com.evvario.allyhealth.activities;

import app.callback.ActionListener;

/**
 * Confirms the delete-physician dialog; the secondary button has no action.
 */
class AppointmentConfirmationClickListener implements ActionListener {
    final AppointmentConfirmationActivity activity;

    AppointmentConfirmationClickListener(AppointmentConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        this.activity.deletePrimaryCarePhysicianWhenOnline();
    }

    @Override
    public void onSecondaryAction() {
    }
}
