/*
 * Dialog callback whose primary button closes the insurance information screen with a
 * slide-to-the-right animation; the secondary button is ignored.
 */
package com.evvario.allyhealth.activities;

import com.evvario.allyhealth.R;

import app.callback.ActionListener;

class InsuranceInfoFinishListener implements ActionListener {
    final InsuranceInformationActivity activity;

    InsuranceInfoFinishListener(InsuranceInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        this.activity.finish();
        // Applied right after finish so it governs this screen's exit transition.
        this.activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    public void onSecondaryAction() {
    }
}
