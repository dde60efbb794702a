/*
 * Holds a conference channel name, a BayeuxClient and a RejectedPromise of SessionDescription,
 * each readable through a getter. The class declares no constructor or setter that assigns them.
 */
package app.conference;

import app.bayeux.BayeuxClient;
import app.media.RejectedPromise;
import app.media.SessionDescription;

class SessionState {
    private String conferenceChannel;
    private BayeuxClient client;
    private RejectedPromise<SessionDescription> promise;

    public String getConferenceChannel() {
        return conferenceChannel;
    }

    public BayeuxClient getClient() {
        return client;
    }

    public RejectedPromise<SessionDescription> getPromise() {
        return promise;
    }

}
