/*
 * Dialog callback that closes the forgot username/password screen when the primary button is
 * pressed; the secondary button does nothing.
 */
package com.evvario.allyhealth.activities;

import com.evvario.allyhealth.R;

import app.callback.ActionListener;

class ForgotPasswordFinishListener implements ActionListener  {
    final ForgotUsernamePasswordActivity activity;

    ForgotPasswordFinishListener(ForgotUsernamePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        this.activity.finish();
        // Comes right after finish so this slide pair is used as the exit transition instead of
        // the default one.
        this.activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    public void onSecondaryAction() {
    }
}
