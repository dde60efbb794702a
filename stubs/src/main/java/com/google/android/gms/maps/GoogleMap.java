// Stand-in for Google Maps (play-services-maps), whose map is drawn by Google Play services on the device.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: it keeps the type, markers and camera position it is given and draws
 * nothing (a map is drawn by Google Play services, which this device lacks). The view's
 * my-location button shows while my-location is on and passes its taps to the listener.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** Told when the my-location button is tapped; true when it handled the tap. */
    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final View myLocationButton;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private LatLng cameraTarget;
    private float cameraZoom;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    GoogleMap(View myLocationButton) {
        this.myLocationButton = myLocationButton;
        myLocationButton.setOnClickListener(v -> {
            if (myLocationButtonClickListener != null) {
                myLocationButtonClickListener.onMyLocationButtonClick();
            }
        });
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    /** Moves at once: nothing is drawn, so there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }
}
