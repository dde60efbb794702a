/*
 * Dialog callback whose buttons depend on the stored ApiResponse. When its placeholder value is
 * 101, primary requests a password reset and secondary goes to login; otherwise primary goes to
 * login and secondary does nothing.
 */
package com.evvario.allyhealth.activities;

import app.callback.ActionListener;
import app.health.model.ApiResponse;

class ChangePasswordResponseListener implements ActionListener {
    final ChangePasswordActivity activity;
    final ApiResponse response;

    ChangePasswordResponseListener(ChangePasswordActivity activity, ApiResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onPrimaryAction() {
        if (this.response.getPlaceholderValue().intValue() == 101) {
            this.activity.requestPasswordReset();
        } else {
            this.activity.goToLogin();
        }

    }

    @Override
    public void onSecondaryAction() {
        if (this.response.getPlaceholderValue().intValue() == 101) {
            this.activity.goToLogin();
        }

    }
}
