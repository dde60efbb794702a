/*
 * Describes a remote candidate arrival: the connection's transport, its state and whether the
 * remote user is a host. builder() returns an AutoValueRemoteCandidateEvent builder, and all three
 * properties must be set before build().
 */
package com.raldafen.connectsdk.frozenmountain;

import app.media.DtlsTransport;
import app.media.ConnectionState3;

abstract class RemoteCandidateEvent {

    public abstract DtlsTransport signallingState();

    public abstract ConnectionState3 connectionState();

    public abstract boolean isHost();

    public static EventBuilder builder() {
        return new AutoValueRemoteCandidateEvent.Builder();
    }

    public static abstract class EventBuilder {

        public abstract EventBuilder setSignallingState(DtlsTransport signallingState);

        public abstract EventBuilder setConnectionState(ConnectionState3 connectionState);

        public abstract EventBuilder setHost(boolean isHostRemote);

        public abstract RemoteCandidateEvent build();
    }
}
