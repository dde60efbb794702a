/*
 * Dialog callback whose primary button sends the change-password screen back to login through
 * goToLogin; the secondary button is ignored.
 */
package com.evvario.allyhealth.activities;

import app.callback.ActionListener;

class ChangePasswordRetryListener implements ActionListener {
    final ChangePasswordActivity activity;

    ChangePasswordRetryListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        this.activity.goToLogin();
    }

    @Override
    public void onSecondaryAction() {
    }
}
