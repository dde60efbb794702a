package com.evvario.allyhealth.fragments.more;

import app.callback.ActionListener;

/**
 * Retry after a cancel confirmation made offline. The primary action resends "cancel" for the same
 * appointment without rechecking the network. The secondary action calls finish on getActivity() only when
 * it is non-null.
 */
class CancelRetryListener implements ActionListener {

    final CancelConfirmListener confirmListener;

    CancelRetryListener(CancelConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onPrimaryAction() {
        confirmListener.fragment.sendAppointmentAction(
                "cancel",
                confirmListener.appointmentId,
                null
        );
    }

    @Override
    public void onSecondaryAction() {
        if (confirmListener.fragment.getActivity() != null) {
            confirmListener.fragment.getActivity().finish();
        }
    }
}
