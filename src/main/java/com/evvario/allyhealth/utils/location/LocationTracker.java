/*
 * The position is read only once, from the constructor: nothing is read when neither provider is
 * on, otherwise the GPS last known fix is tried first and the network fix is used if that is null.
 * Latitude and longitude are never refreshed afterwards, so a new reading needs a new tracker. All
 * four dialog methods show the same dialog, built on the Activity passed in.
 */
package com.evvario.allyhealth.utils.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Reads the device's last known position from the GPS or network provider when it is built.
 * The caller must already hold a location permission; without one the position stays 0,0.
 */
public class LocationTracker {

    private final Activity activity;
    private final LocationManager locationManager;
    /**
     * Becomes true as soon as a provider is enabled, even when no last known fix exists, in which
     * case the coordinates remain 0.
     */
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public LocationTracker(Context context, Activity activity) {
        this.activity = activity;
        // isLocationEnabled checks this for null, and readLocation only uses it after that check
        // passes.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        readLocation();
    }

    private void readLocation() {
        if (!isLocationEnabled()) {
            return;
        }
        canGetLocation = true;
        try {
            Location location = null;
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Returns null when the provider has no cached fix, which is why the network
                // provider is tried next.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            Log.d("Error: ", e.toString());
        }
    }

    // True when GPS or network location is switched on.
    public boolean isLocationEnabled() {
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    // Asks the user to switch location on; Settings opens the system location screen.
    public void showSettingsAlert() {
        // Needs the Activity rather than a plain context because a dialog is attached to a window;
        // it is shown immediately.
        new AlertDialog.Builder(activity)
                .setTitle("Location is off")
                .setMessage("Turn on location to find places near you.")
                .setPositiveButton("Settings", (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .show();
    }

    /**
     * Same dialog as promptLocationSettings and promptEnableLocation.
     */
    public void showLocationSettingsAlert() {
        showSettingsAlert();
    }

    public void promptLocationSettings() {
        showSettingsAlert();
    }

    public void promptEnableLocation() {
        showSettingsAlert();
    }
}
