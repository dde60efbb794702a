/*
 * Joins a conference channel named after the stream id. setup builds the channel name, and runJoin
 * binds the user id, then the user name, then joins the server. For every remote client it
 * announces, the supplied factory builds a Connection, which is added to the inherited session.
 * The outcome reaches the caller through a promise that resolves on join success and is rejected
 * by the first failure.
 */
package com.raldafen.connectsdk.frozenmountain;

import android.util.Log;

import app.media.Promise;
import app.media.RejectedPromise;
import app.media.Connection;
import app.conference.ConferenceClient;
import app.conference.ConferenceManager;
import app.conference.RemoteClient;

import io.reactivex.functions.Function;

/**
 * System Entity Representing Signal
 */
public class FrozenMountainSignal extends FrozenMountainConnection {

    FrozenMountainSignal(String serverUrl, String streamId, String userName,
                         Function<RemoteClient, Connection> connectionFactory) {
        super(serverUrl, streamId, userName, connectionFactory);
    }

    /**
     * The returned promise resolves from the join-success handler and is rejected by the failure
     * handler. It is also rejected by an exception from joinConference itself or from the
     * connection factory.
     */
    private Promise<Object> connectToServer() {

        RejectedPromise<Object> promise = new RejectedPromise<>();

        try {
            ConferenceManager.joinConference(client, new ConferenceClient(channelId) {
                {
                    setJoinSuccessHandler(joinSuccess -> promise.resolve(null));
                    setFailureHandler(error -> promise.reject(error.getError()));
                    // If the factory throws, null is returned for that remote client, nothing is
                    // added to the session, and the join promise is rejected with the exception.
                    setRemoteClientFactory(remoteClient -> {
                        Connection peerConnection = null;

                        try {
                            peerConnection = connectionFactory.apply(remoteClient);

                            session.add(peerConnection);
                        } catch (Exception exception) {
                            Log.e("FrozenMountainASignal", exception.getMessage(), exception);
                            promise.reject(exception);
                        }

                        return peerConnection;
                    });
                }
            });
        } catch (Exception exception) {
            Log.e("FrozenMountainASignal", exception.getMessage(), exception);
            promise.reject(exception);
        }

        return promise;
    }

    @Override
    protected void setup() {
        // Example: streamId "abc" gives channelId "/abc".
        channelId = '/' + streamId;
    }

    @Override
    protected void runJoin(RejectedPromise<Object> promise) {
        // Runs in order: user id, then user name, then server join. The first
        // failure rejects the promise.
        this
                .bind(userIdKey, uniqueId)
                .flatMap(c -> this.bind(userNameKey, userName))
                .flatMap(c -> this.connectToServer())
                .then(c -> promise.resolve(null))
                .catchError(promise::reject);
    }

    @Override
    public void reconnectRemoteClient(RemoteClient client, Connection connection) {
        // this.client is the signal's own conference client; the client parameter is the remote
        // peer whose connection is re-established.
        ConferenceManager.reconnectRemoteClient(this.client, client, connection);
    }
}
