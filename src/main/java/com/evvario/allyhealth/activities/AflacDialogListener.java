package com.evvario.allyhealth.activities;

import android.app.Dialog;

import app.callback.ActionListener;

class AflacDialogListener implements ActionListener {
    final AflacActivity activity;
    final Dialog dialog;

    /**
     * The dialog is the learn-more dialog left open while the connection was missing.
     */
    AflacDialogListener(AflacActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onPrimaryAction() {
        // Retry once online: the same steps as the online branch, then the connection dialog closes.
        activity.loadAflacStatus();
        dialog.dismiss();
        activity.authManager.dismiss();
    }

    @Override
    public void onSecondaryAction() {
        // Back on the connection dialog closes the learn-more dialog it was holding.
        dialog.dismiss();
    }
}
