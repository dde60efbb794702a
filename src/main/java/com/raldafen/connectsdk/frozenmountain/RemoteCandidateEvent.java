package com.raldafen.connectsdk.frozenmountain;

import app.media.te;
import app.media.y1;

/**
 * Immutable snapshot of a connection's states when a remote candidate arrives, plus whether the
 * peer's user type is "host".
 */
abstract class RemoteCandidateEvent {

    public abstract te signallingState();

    public abstract y1 connectionState();

    public abstract boolean isHost();

    public static EventBuilder builder() {
        return new AutoValueRemoteCandidateEvent.Builder();
    }

    public static abstract class EventBuilder {

        public abstract EventBuilder setSignallingState(te signallingState);

        public abstract EventBuilder setConnectionState(y1 connectionState);

        public abstract EventBuilder setHost(boolean isHostRemote);

        public abstract RemoteCandidateEvent build();
    }
}
