// Stand-in for the OpenTok Android SDK (com.opentok.android), whose native library and servers can't be had here.
package com.opentok.android;

/** A stream published in a session: by this client's publisher or by another party. */
public class Stream {

    private final String streamId;
    private final String connectionId;
    private final String name;

    Stream(String streamId, String connectionId, String name) {
        this.streamId = streamId;
        this.connectionId = connectionId;
        this.name = name;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getName() {
        return name;
    }

    String getConnectionId() {
        return connectionId;
    }
}
