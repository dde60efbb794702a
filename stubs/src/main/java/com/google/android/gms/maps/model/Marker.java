// Stand-in for Google Maps (play-services-maps), whose map is drawn by Google Play services on the device.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on the map, with its info window open or closed. */
public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean infoWindowShown;
    private final List<Marker> map;

    /** Added to the map's markers, which remove() takes it off again. */
    public Marker(MarkerOptions options, List<Marker> map) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        this.map = map;
        map.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void remove() {
        map.remove(this);
    }
}
