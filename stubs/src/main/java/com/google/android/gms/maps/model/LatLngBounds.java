// Stand-in for Google Maps (play-services-maps), whose map is drawn by Google Play services on the device.
package com.google.android.gms.maps.model;

/** The box around a set of points; the app only gathers the points. */
public final class LatLngBounds {

    private LatLngBounds() {
    }

    /** Grows a box point by point. */
    public static final class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }
    }
}
