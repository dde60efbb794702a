/*
 * Dialog callback that calls returnToDashboard on the StartConsultation screen when the primary
 * button is pressed and ignores the secondary button.
 */
package com.evvario.allyhealth.activities;

import app.callback.ActionListener;

class StartConsultationListener implements ActionListener {
    final StartConsultation consultation;

    StartConsultationListener(StartConsultation consultation) {
        this.consultation = consultation;
    }

    @Override
    public void onPrimaryAction() {
        this.consultation.returnToDashboard();
    }

    @Override
    public void onSecondaryAction() {
    }
}
