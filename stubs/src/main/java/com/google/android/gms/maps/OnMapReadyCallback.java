// Stand-in for Google Maps (play-services-maps), whose map is drawn by Google Play services on the device.
package com.google.android.gms.maps;

/** Told when the map of a MapView can be used. */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
