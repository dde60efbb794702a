/*
 * Dialog listener for the request-appointment screen, built around one fragment and reading
 * getActivity() twice, first for the null check and then for finish().
 */
package com.evvario.allyhealth.fragments.more;

import app.callback.ActionListener;

/**
 * Confirming finishes getActivity() when it is not null. Cancelling does nothing.
 */
class RequestAppointmentCallback implements ActionListener {
    final RequestAppointmentFragment requestFragment;

    RequestAppointmentCallback(RequestAppointmentFragment f) {
        this.requestFragment = f;
    }

    @Override
    public void onPrimaryAction() {
        if (requestFragment.getActivity() != null) {
            requestFragment.getActivity().finish();
        }
    }

    @Override
    public void onSecondaryAction() {
    }
}
