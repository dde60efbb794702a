/*
 * Dialog callback that opens a fixed web address in the browser through HealthUtils.openInChrome
 * from the multipoint services screen when the primary button is pressed; the secondary button is
 * a no-op.
 */
package com.evvario.allyhealth.activities;

import com.evvario.allyhealth.utils.HealthUtils;

import app.callback.ActionListener;

class MultipointUrlListener implements ActionListener {
    final GenericServicesMultipoint multipoint;

    MultipointUrlListener(GenericServicesMultipoint multipoint) {
        this.multipoint = multipoint;
    }

    @Override
    public void onPrimaryAction() {
        HealthUtils.openInChrome(this.multipoint, "https://members.benefits-portal.example/Account/OrganizationSearch");
    }

    @Override
    public void onSecondaryAction() {
    }
}
