// Stand-in for Google Maps (play-services-maps), whose map is drawn by Google Play services on the device.
package com.google.android.gms.maps;

import android.content.Context;

/** Readies the maps classes; nothing needs readying here, so it always succeeds. */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** 0, ConnectionResult.SUCCESS. */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
