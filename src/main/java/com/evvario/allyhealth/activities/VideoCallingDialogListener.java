/*
 * Dialog callback that keeps a dialog and a message: the primary button hands both to the video
 * calling screen's updatePhoneNumber, and the secondary button finishes that screen.
 */
package com.evvario.allyhealth.activities;

import android.app.Dialog;

import app.callback.ActionListener;

class VideoCallingDialogListener implements ActionListener {
    final VideoCallingActivity activity;
    final Dialog dialog;
    /**
     * Passed unchanged to updatePhoneNumber together with the dialog.
     */
    final String message;

    VideoCallingDialogListener(VideoCallingActivity activity, Dialog dialog, String message) {
        this.activity = activity;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onPrimaryAction() {
        activity.updatePhoneNumber(dialog, message);
    }

    @Override
    public void onSecondaryAction() {
        this.activity.finish();
    }
}
