package com.raldafen.connectsdk.frozenmountain;

import android.util.Log;

import app.media.g4;
import app.media.ma;
import app.media.v1;
import app.conference.c_2;
import app.conference.g_2;

import g.b.d.b_2;

/**
 * System Entity Representing Signal
 */
public class FrozenMountainSignal extends FrozenMountainConnection {

    FrozenMountainSignal(String clientId, String clientSecret, String sessionToken,
                         b_2<g_2, v1> handlers) {
        super(clientId, clientSecret, sessionToken, handlers);
    }

    /**
     * Resolves on join success. It rejects on a join error, when building a peer connection throws
     * (null is then returned), or when the call itself throws.
     */
    private g4<Object> connectToServer() {

        ma<Object> promise = new ma<>();

        try {
            f.d3.yh.a.t(client, new c_2(sessionToken) {
                {
                    V(joinSuccess -> promise.v(null));
                    T(error -> promise.a(error.I()));
                    U(remoteClient -> {
                        v1 peerConnection = null;

                        try {
                            peerConnection = handlers.a(remoteClient);

                            session.a(peerConnection);
                        } catch (Exception exception) {
                            Log.e("FrozenMountainASignal", exception.getMessage(), exception);
                            promise.a(exception);
                        }

                        return peerConnection;
                    });
                }
            });
        } catch (Exception exception) {
            Log.e("FrozenMountainASignal", exception.getMessage(), exception);
            promise.a(exception);
        }

        return promise;
    }

    @Override
    protected void setup() {
        // Example: clientId "abc" gives sessionToken "/abc".
        sessionToken = '/' + clientId;
    }

    @Override
    protected void runJoin(ma<Object> promise) {
        // Runs in order: user id, then user name (clientSecret), then server join. The first
        // failure rejects the promise.
        this
                .connect(userIdKey, uniqueId)
                .k(c -> this.connect(userNameKey, clientSecret))
                .k(c -> this.connectToServer())
                .i(c -> promise.v(null))
                .h(promise::a);
    }

    @Override
    public void onEvent(g_2 client, v1 connection) {
        // Passes this signal's own client along with the failed remote client and its connection.
        f.d3.yh.a.B(this.client, client, connection);
    }
}
