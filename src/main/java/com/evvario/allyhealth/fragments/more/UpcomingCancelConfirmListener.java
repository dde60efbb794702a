/*
 * Confirm handler for cancelling the row at a stored position. With a network it cancels at once,
 * and otherwise it shows the no-connection dialog with a retry listener that reuses this
 * listener's fragment and position.
 */
package com.evvario.allyhealth.fragments.more;

import app.callback.ActionListener;

class UpcomingCancelConfirmListener implements ActionListener {
    final UpcomingAppointmentsFragment fragment;
    final int position;

    UpcomingCancelConfirmListener(UpcomingAppointmentsFragment f, int position) {
        this.fragment = f;
        this.position = position;
    }

    @Override
    public void onPrimaryAction() {
        if (fragment.buttonStateHelper.isNetworkAvailable()) {
            fragment.cancelAppointment(position);
        } else {
            fragment.buttonStateHelper.show(new UpcomingCancelRetryListener(this));
        }
    }

    @Override
    public void onSecondaryAction() {

    }
}
