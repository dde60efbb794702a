/*
 * Dialog callback that opens the URL supplied at construction through HealthUtils.openInChrome
 * from the GenericServices screen when the primary button is pressed; the secondary button does
 * nothing.
 */
package com.evvario.allyhealth.activities;

import com.evvario.allyhealth.utils.HealthUtils;

import app.callback.ActionListener;

class GenericServicesUrlListener implements ActionListener {
    final GenericServices services;
    final String url;

    GenericServicesUrlListener(GenericServices services, String url) {
        this.services = services;
        this.url = url;
    }

    @Override
    public void onPrimaryAction() {
        HealthUtils.openInChrome(services, url);
    }

    @Override
    public void onSecondaryAction() {
    }
}
