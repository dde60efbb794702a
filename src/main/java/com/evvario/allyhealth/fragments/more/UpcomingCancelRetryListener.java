/*
 * Retry handler for the no-connection dialog during a cancellation. Confirming cancels at the
 * stored position without checking the network again, and declining dismisses the fragment's
 * confirmation dialogs.
 */
package com.evvario.allyhealth.fragments.more;

import app.callback.ActionListener;

class UpcomingCancelRetryListener implements ActionListener {
    final UpcomingCancelConfirmListener confirmListener;

    UpcomingCancelRetryListener(UpcomingCancelConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onPrimaryAction() {
        confirmListener.fragment.cancelAppointment(confirmListener.position);
    }

    @Override
    public void onSecondaryAction() {
        confirmListener.fragment.confirmDialog.dismissDialogs();
    }
}
