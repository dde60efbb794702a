package com.evvario.allyhealth.fragments.more;

import app.callback.ActionListener;

/**
 * Confirms cancelling the row at position. It cancels at once when online; otherwise it offers a
 * retry through the no-connection dialog.
 */
class CancelConfirmListener implements ActionListener {
    final UpcomingAppointmentsFragment fragment;
    final int position;

    CancelConfirmListener(UpcomingAppointmentsFragment f, int position) {
        this.fragment = f;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        if (fragment.buttonStateHelper.isNetworkAvailable()) {
            fragment.cancelAppointment(position);
        } else {
            fragment.buttonStateHelper.showDialog(new CancelRetryListener(this));
        }
    }

    @Override
    public void onCancel() {

    }
}
