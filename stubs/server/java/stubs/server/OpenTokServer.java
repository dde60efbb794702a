// Stand-in for the OpenTok video platform that the instant video call (com.opentok.android) connects to:
// its sessions, the connections and streams in them, as the stand-in SDK of stubs/src asks for them.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the video sessions that the ICY API (S3) opens for a video request. A client connects
 * with the session's token, publishes its stream, reads the events of the session (the streams
 * others publish or end) from the number of the last event it saw, subscribes to a stream and
 * leaves. The counselor is a party of the server: {@link #join} connects and publishes for it.
 * Paths: POST /session/{sid}/connection {apiKey, token}; DELETE /session/{sid}/connection/{cid};
 * POST .../connection/{cid}/stream {name, hasAudio, hasVideo}; POST .../connection/{cid}/subscription
 * {streamId}; GET .../connection/{cid}/events?after=N.
 */
public class OpenTokServer extends HttpService {

    private static final class Room {
        final String apiKey;
        final String token;
        /** connection id -> name of the party (the member's connections are named by their token). */
        final Map<String, String> connections = new LinkedHashMap<>();
        /** stream id -> the stream's description, as in its streamCreated event. */
        final Map<String, JsonObject> streams = new LinkedHashMap<>();
        final List<JsonObject> events = new ArrayList<>();

        Room(String apiKey, String token) {
            this.apiKey = apiKey;
            this.token = token;
        }
    }

    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    OpenTokServer() {
        route("POST", "session/{sid}/connection", this::connect);
        route("DELETE", "session/{sid}/connection/{cid}", this::leave);
        route("POST", "session/{sid}/connection/{cid}/stream", this::publish);
        route("POST", "session/{sid}/connection/{cid}/subscription", this::subscribe);
        route("GET", "session/{sid}/connection/{cid}/events", this::events);
    }

    /** A new session for the project's key; returns {sessionId, token}. */
    synchronized String[] createSession(String apiKey) {
        String sessionId = "2_MX4" + apiKey + "-" + hex(12);
        String token = "T1==" + hex(24);
        rooms.put(sessionId, new Room(apiKey, token));
        return new String[] {sessionId, token};
    }

    /** A party of the server (the counselor) connects to the session and publishes its stream. */
    synchronized void join(String sessionId, String name) {
        Room room = rooms.get(sessionId);
        if (room != null && !room.connections.containsValue(name)) {
            String connectionId = hex(8);
            room.connections.put(connectionId, name);
            addStream(room, connectionId, name);
        }
    }

    /** The names of the parties connected to the session (empty for an unknown one). */
    synchronized List<String> parties(String sessionId) {
        Room room = rooms.get(sessionId);
        return room == null ? new ArrayList<>() : new ArrayList<>(room.connections.values());
    }

    private void connect(Exchange exchange) throws IOException {
        JsonObject body = exchange.jsonObject();
        synchronized (this) {
            Room room = rooms.get(exchange.param("sid"));
            if (room == null) {
                exchange.send(404, failure(1005, "Invalid session ID."));
                return;
            }
            if (!room.apiKey.equals(string(body, "apiKey")) || !room.token.equals(string(body, "token"))) {
                exchange.send(403, failure(1004, "Authentication error: the token does not fit the session."));
                return;
            }
            String connectionId = hex(8);
            room.connections.put(connectionId, "member");
            JsonObject answer = new JsonObject();
            answer.addProperty("connectionId", connectionId);
            exchange.send(200, answer);
        }
    }

    private void leave(Exchange exchange) throws IOException {
        synchronized (this) {
            Room room = connected(exchange);
            if (room == null) {
                return;
            }
            String connectionId = exchange.param("cid");
            room.connections.remove(connectionId);
            for (JsonObject stream : new ArrayList<>(room.streams.values())) {
                if (connectionId.equals(string(stream, "connectionId"))) {
                    room.streams.remove(string(stream, "streamId"));
                    event(room, "streamDestroyed", stream);
                }
            }
        }
        exchange.sendEmpty(204);
    }

    private void publish(Exchange exchange) throws IOException {
        JsonObject body = exchange.jsonObject();
        synchronized (this) {
            Room room = connected(exchange);
            if (room != null) {
                exchange.send(200, addStream(room, exchange.param("cid"), string(body, "name")));
            }
        }
    }

    private void subscribe(Exchange exchange) throws IOException {
        String streamId = string(exchange.jsonObject(), "streamId");
        synchronized (this) {
            Room room = connected(exchange);
            if (room == null) {
                return;
            }
            if (streamId == null || !room.streams.containsKey(streamId)) {
                exchange.send(404, failure(1112, "The stream is not in the session."));
                return;
            }
            exchange.send(200, room.streams.get(streamId));
        }
    }

    /** The session's events after the number given, for one of its connections. */
    private void events(Exchange exchange) throws IOException {
        int after = exchange.query("after") == null ? 0 : Integer.parseInt(exchange.query("after"));
        synchronized (this) {
            Room room = connected(exchange);
            if (room == null) {
                return;
            }
            JsonArray events = new JsonArray();
            for (JsonObject event : room.events.subList(Math.min(after, room.events.size()), room.events.size())) {
                events.add(event);
            }
            JsonObject answer = new JsonObject();
            answer.add("events", events);
            exchange.send(200, answer);
        }
    }

    /** The room of a connection that is in it, or sends 404 and returns null. */
    private Room connected(Exchange exchange) throws IOException {
        Room room = rooms.get(exchange.param("sid"));
        if (room == null || !room.connections.containsKey(exchange.param("cid"))) {
            exchange.send(404, failure(1010, "Not connected to the session."));
            return null;
        }
        return room;
    }

    private JsonObject addStream(Room room, String connectionId, String name) {
        JsonObject stream = new JsonObject();
        stream.addProperty("streamId", hex(8));
        stream.addProperty("connectionId", connectionId);
        stream.addProperty("name", name);
        room.streams.put(string(stream, "streamId"), stream);
        event(room, "streamCreated", stream);
        return stream;
    }

    private static void event(Room room, String type, JsonObject stream) {
        JsonObject event = stream.deepCopy();
        event.addProperty("type", type);
        event.addProperty("id", room.events.size() + 1);
        room.events.add(event);
    }

    private static JsonObject failure(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return body;
    }

    private String hex(int bytes) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            text.append(String.format("%02x", random.nextInt(256)));
        }
        return text.toString();
    }
}
