/*
 * Dialog callback whose primary button calls confirmDelete on the primary care physician screen;
 * the secondary button does nothing.
 */
package com.evvario.allyhealth.activities;

import app.callback.ActionListener;

class PrimaryCarePhysicianListener implements ActionListener {
    final PrimaryCarePhysicianActivity activity;

    PrimaryCarePhysicianListener(PrimaryCarePhysicianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        this.activity.confirmDelete();
    }

    @Override
    public void onSecondaryAction() {
    }
}
