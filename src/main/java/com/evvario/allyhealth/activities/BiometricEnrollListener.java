package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.biometric.BiometricManager;

import app.callback.ActionListener;

class BiometricEnrollListener implements ActionListener {
    final SettingsActivity activity;

    BiometricEnrollListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        // Opens the system enrolment screen for strong biometrics, as the login screen does. The
        // settings row is refreshed by onResume when the user comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
            enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_STRONG);
            activity.startActivityForResult(enrollIntent, 102);
        }
    }

    @Override
    public void onSecondaryAction() {
    }
}
