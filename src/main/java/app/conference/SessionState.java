package app.conference;

import app.bayeux.BayeuxClient;
import app.media.RejectedPromise;
import app.media.SessionDescription;

class SessionState {
    private String id;
    private BayeuxClient config;
    private RejectedPromise<SessionDescription> listeners;

    public String getId() {
        return id;
    }

    public BayeuxClient getConfig() {
        return config;
    }

    public RejectedPromise<SessionDescription> getListeners() {
        return listeners;
    }

}
