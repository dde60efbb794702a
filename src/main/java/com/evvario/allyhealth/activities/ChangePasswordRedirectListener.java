/*
 * Dialog callback that sends the user from the change-password screen to the login screen; only
 * the primary button acts, and the secondary button does nothing.
 */
package com.evvario.allyhealth.activities;

import android.content.Intent;

import com.evvario.allyhealth.R;

import app.callback.ActionListener;

class ChangePasswordRedirectListener implements ActionListener {
    final ChangePasswordActivity activity;

    ChangePasswordRedirectListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        Intent intent = new Intent(this.activity, LoginActivity.class);
        // setFlags replaces any flags already on the intent with this fixed value instead of
        // adding to them.
        intent.setFlags(268468224);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    public void onSecondaryAction() {
    }
}
