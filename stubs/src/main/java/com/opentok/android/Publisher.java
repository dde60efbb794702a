// Stand-in for the OpenTok Android SDK (com.opentok.android), whose native library and servers can't be had here.
package com.opentok.android;

import android.content.Context;

/** The publisher of the device's camera and microphone (none are opened here). */
public class Publisher extends PublisherKit {

    private int cameraIndex;

    private Publisher(Context context, String name) {
        super(context, name);
    }

    /** Moves to the device's next camera (front and back). */
    public void cycleCamera() {
        cameraIndex = (cameraIndex + 1) % 2;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public static class Builder {
        private final Context context;
        private String name = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Publisher build() {
            return new Publisher(context, name);
        }
    }
}
