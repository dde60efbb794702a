package com.evvario.allyhealth.activities;

import app.callback.ActionListener;

/**
 * Answers the past-time dialog: primary cancels the request just booked for that time, secondary
 * closes the screen.
 */
class AppointmentConfirmationDialogListener implements ActionListener {
    final AppointmentConfirmationActivity activity;

    AppointmentConfirmationDialogListener(AppointmentConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        this.activity.cancelAppointment();
    }

    @Override
    public void onSecondaryAction() {
        this.activity.closeScreen();
    }
}
