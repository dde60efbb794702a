/*
 * Dialog callback that dials a fixed phone number from the multipoint services screen when the
 * primary button is pressed. Unlike GenericServicesCallListener, the number is not passed in; the
 * secondary button does nothing.
 */
package com.evvario.allyhealth.activities;

import com.evvario.allyhealth.utils.HealthUtils;

import app.callback.ActionListener;

class MultipointCallListener implements ActionListener {
    final GenericServicesMultipoint multipoint;

    MultipointCallListener(GenericServicesMultipoint multipoint) {
        this.multipoint = multipoint;
    }

    @Override
    public void onPrimaryAction() {
        HealthUtils.dialPhone(multipoint, "5555550100");
    }

    @Override
    public void onSecondaryAction() {
    }
}
