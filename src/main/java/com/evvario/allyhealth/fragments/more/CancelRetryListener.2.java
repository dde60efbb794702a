package com.evvario.allyhealth.fragments.more;

import app.callback.ActionListener;

/**
 * Confirming retries the cancellation for the same row without checking the network again.
 * Cancelling closes the dialogs.
 */
class CancelRetryListener implements ActionListener {
    final CancelConfirmListener confirmListener;

    CancelRetryListener(CancelConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onConfirm() {
        confirmListener.fragment.cancelAppointment(confirmListener.position);
    }

    @Override
    public void onCancel() {
        confirmListener.fragment.confirmDialog.dismissDialogs();
    }
}
