/*
 * Dialog callback that dials the phone number given at construction when the primary button is
 * pressed, using the GenericServices screen as context; the secondary button does nothing.
 */
package com.evvario.allyhealth.activities;

import com.evvario.allyhealth.utils.HealthUtils;

import app.callback.ActionListener;

class GenericServicesCallListener implements ActionListener {
    final GenericServices services;
    final String phoneNumber;

    GenericServicesCallListener(GenericServices events, String phoneNumber) {
        this.services = events;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onPrimaryAction() {
        HealthUtils.dialPhone(services, phoneNumber);
    }

    @Override
    public void onSecondaryAction() {
    }
}
