package com.evvario.allyhealth.activities;

import app.callback.ActionListener;

/**
 * Answers the past-time dialog: the slot was refused, so primary closes the screen to pick
 * another time; the secondary button has no action.
 */
class AppointmentConfirmationDialogListener implements ActionListener {
    final AppointmentConfirmationActivity activity;

    AppointmentConfirmationDialogListener(AppointmentConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        this.activity.closeScreen();
    }

    @Override
    public void onSecondaryAction() {
    }
}
