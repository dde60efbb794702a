/*
 * Handles the answer to the cancel-request dialog. Confirming sends "cancel" for the stored
 * appointment id when the network is up, or else shows the offline dialog with a retry listener.
 * Declining does nothing.
 */
package com.evvario.allyhealth.fragments.more;

import app.callback.ActionListener;

class CancelConfirmListener implements ActionListener {

    final RequestAppointmentFragment fragment;
    final int appointmentId;

    CancelConfirmListener(RequestAppointmentFragment fragment, int appointmentId) {
        this.fragment = fragment;
        this.appointmentId = appointmentId;
    }

    @Override
    public void onPrimaryAction() {
        if (fragment.connectionGuard.isNetworkAvailable()) {
            fragment.sendAppointmentAction("cancel", appointmentId, null);
        } else {
            fragment.connectionGuard.show(new CancelRetryListener(this));
        }
    }

    @Override
    public void onSecondaryAction() {

    }
}
