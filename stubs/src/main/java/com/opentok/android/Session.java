// Stand-in for the OpenTok Android SDK (com.opentok.android), whose native library and servers can't be had here.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A video session: connects with the session's token, publishes this client's stream, tells its
 * listener of the streams other parties publish or end (read from the session's events every
 * 200 ms) and subscribes to them. It speaks to the video platform of stubs/server (OpenTokServer)
 * at the address of the app's setting "OpenTokApiUrl" (file "AllyHealth"); no media is sent.
 * Requests run in order on one worker thread; the listeners are called on the main thread.
 */
public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public static class Builder {
        private final Context context;
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.context = context;
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            String apiUrl = context.getSharedPreferences("AllyHealth", Context.MODE_PRIVATE)
                    .getString("OpenTokApiUrl", "https://anvil.opentok.com/");
            return new Session(apiUrl, apiKey, sessionId);
        }
    }

    /** A refusal of the platform (its code and message) or a failed connection (1006). */
    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final String sessionUrl;
    private final String apiKey;
    private final String sessionId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "OpenTok session");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Stream> streams = new HashMap<>();
    private SessionListener listener;
    /** Null while not connected. */
    private volatile String connectionId;
    private int lastEvent;

    private Session(String apiUrl, String apiKey, String sessionId) {
        this.sessionUrl = (apiUrl.endsWith("/") ? apiUrl : apiUrl + "/") + "session/" + sessionId;
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    public void connect(String token) {
        work(() -> {
            try {
                JSONObject body = new JSONObject().put("apiKey", apiKey).put("token", token);
                connectionId = call("POST", sessionUrl + "/connection", body).getString("connectionId");
                worker.scheduleWithFixedDelay(this::poll, 0, 200, TimeUnit.MILLISECONDS);
                main.post(() -> listener.onConnected(this));
            } catch (Failure | JSONException e) {
                fail(e);
            }
        });
    }

    public void publish(PublisherKit publisher) {
        work(() -> {
            try {
                JSONObject answer = call("POST", connectionUrl() + "/stream", new JSONObject().put("name", publisher.getName()));
                Stream stream = new Stream(answer.getString("streamId"), connectionId, publisher.getName());
                publisher.setStream(stream);
                main.post(() -> publisher.listener.onStreamCreated(publisher, stream));
            } catch (Failure | JSONException e) {
                main.post(() -> publisher.listener.onError(publisher, error(e)));
            }
        });
    }

    public void subscribe(SubscriberKit subscriber) {
        work(() -> {
            try {
                // The subscriber hears onConnected once the platform has recorded the
                // subscription; the OpenTok SDK would also start drawing the stream's video, which
                // never happens with this stub.
                call("POST", connectionUrl() + "/subscription", new JSONObject().put("streamId", subscriber.getStream().getStreamId()));
                main.post(() -> {
                    if (subscriber.listener != null) {
                        subscriber.listener.onConnected(subscriber);
                    }
                });
            } catch (Failure | JSONException e) {
                main.post(() -> {
                    if (subscriber.listener != null) {
                        subscriber.listener.onError(subscriber, error(e));
                    }
                });
            }
        });
    }

    /** Leaves the session; the listener hears onDisconnected. Does nothing when not connected. */
    public void disconnect() {
        work(() -> {
            String leaving = connectionId;
            if (leaving == null) {
                return;
            }
            connectionId = null;
            try {
                call("DELETE", sessionUrl + "/connection/" + leaving, null);
            } catch (Failure e) {
                // Gone from the session either way.
            }
            worker.shutdown();
            main.post(() -> listener.onDisconnected(this));
        });
    }

    /** Runs the request on the worker, in order; nothing once the session has ended. */
    private void work(Runnable request) {
        if (!worker.isShutdown()) {
            worker.execute(request);
        }
    }

    /** No camera or playback runs here to pause. */
    public void onPause() {
    }

    /**
     * Empty like onPause; the OpenTok SDK resumes the session's publisher and subscriber video
     * here.
     */
    public void onResume() {
    }

    /** The events of the session since the last one seen: other parties' streams made or ended. */
    private void poll() {
        if (connectionId == null) {
            return;
        }
        try {
            JSONArray events = call("GET", connectionUrl() + "/events?after=" + lastEvent, null).getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                lastEvent = event.getInt("id");
                if (event.getString("connectionId").equals(connectionId)) {
                    continue;
                }
                String streamId = event.getString("streamId");
                if (event.getString("type").equals("streamCreated")) {
                    Stream stream = new Stream(streamId, event.getString("connectionId"), event.optString("name"));
                    streams.put(streamId, stream);
                    main.post(() -> listener.onStreamReceived(this, stream));
                } else if (streams.containsKey(streamId)) {
                    Stream stream = streams.remove(streamId);
                    main.post(() -> listener.onStreamDropped(this, stream));
                }
            }
        } catch (Failure | JSONException e) {
            if (connectionId != null) {
                connectionId = null;
                worker.shutdown();
                fail(e);
            }
        }
    }

    private String connectionUrl() throws Failure {
        String id = connectionId;
        if (id == null) {
            throw new Failure(1010, "Not connected to the session.");
        }
        return sessionUrl + "/connection/" + id;
    }

    private void fail(Exception e) {
        main.post(() -> listener.onError(this, error(e)));
    }

    private static OpentokError error(Exception e) {
        return new OpentokError(e instanceof Failure ? ((Failure) e).code : 1006, e.getMessage());
    }

    /** One request to the platform; its JSON answer (empty for none), or the platform's refusal. */
    private static JSONObject call(String method, String url, JSONObject body) throws Failure {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setRequestMethod(method);
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            if (body != null) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = http.getResponseCode();
            InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
            String text = in == null ? "" : readAll(in);
            JSONObject answer = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            if (status >= 400) {
                throw new Failure(answer.optInt("code", 1006), answer.optString("message", "HTTP " + status));
            }
            return answer;
        } catch (IOException | JSONException e) {
            throw new Failure(1006, "Could not reach the session: " + e.getMessage());
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
