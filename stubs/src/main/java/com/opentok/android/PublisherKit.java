// Stand-in for the OpenTok Android SDK (com.opentok.android), whose native library and servers can't be had here.
package com.opentok.android;

import android.content.Context;
import android.view.View;

/**
 * This client's stream in a session: its renderer, whether it sends audio and video, and the
 * listener told when the session has made its stream or ended it.
 */
public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    private final BaseVideoRenderer renderer;
    private final String name;
    PublisherListener listener;
    private Stream stream;
    private boolean publishAudio = true;
    private boolean publishVideo = true;

    PublisherKit(Context context, String name) {
        this.renderer = new BaseVideoRenderer(context);
        this.name = name;
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public View getView() {
        return renderer.getView();
    }

    public Stream getStream() {
        return stream;
    }

    void setStream(Stream stream) {
        this.stream = stream;
    }

    public String getName() {
        return name;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
    }

    public boolean getPublishVideo() {
        return publishVideo;
    }
}
