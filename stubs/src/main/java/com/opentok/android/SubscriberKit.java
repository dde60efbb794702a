// Stand-in for the OpenTok Android SDK (com.opentok.android), whose native library and servers can't be had here.
package com.opentok.android;

import android.content.Context;
import android.view.View;

/** Another party's stream as this client receives it: its renderer and listener. */
public class SubscriberKit {

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        void onError(SubscriberKit subscriber, OpentokError error);
    }

    private final BaseVideoRenderer renderer;
    private final Stream stream;
    SubscriberListener listener;

    SubscriberKit(Context context, Stream stream) {
        this.renderer = new BaseVideoRenderer(context);
        this.stream = stream;
    }

    public void setSubscriberListener(SubscriberListener listener) {
        this.listener = listener;
    }

    public Stream getStream() {
        return stream;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public View getView() {
        return renderer.getView();
    }
}
