/*
 * Dialog callback with the same effect as its password counterpart: the primary button finishes
 * the forgot username/password screen, and the secondary button is a no-op.
 */
package com.evvario.allyhealth.activities;

import com.evvario.allyhealth.R;

import app.callback.ActionListener;

class ForgotUsernameFinishListener implements ActionListener {
    final ForgotUsernamePasswordActivity activity;

    ForgotUsernameFinishListener(ForgotUsernamePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        this.activity.finish();
        // Must follow finish so this slide pair replaces the default closing animation.
        this.activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    public void onSecondaryAction() {
    }
}
