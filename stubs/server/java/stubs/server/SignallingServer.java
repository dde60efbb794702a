// Stand-in for the video visit's signalling server (WebSync: Bayeux messages over HTTP long polling).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the websync_url that the video room's system settings name: each POST is a batch (a JSON
 * array) of Bayeux messages, answered in order. /meta/handshake hands out a client id for long
 * polling; /meta/bind and /meta/unbind keep the client's records; /meta/subscribe and
 * /meta/unsubscribe its channels; a message on any other channel is published to the clients
 * subscribed to it; /meta/connect holds until the client has messages waiting (or 25 s) and
 * returns them; /meta/disconnect ends the client. A message from an unknown client is refused with
 * the advice to handshake again. A client that also subscribes to "/fm/subscribers" + channel (the
 * subscribers extension) is told there of each other client that subscribes to or leaves the
 * channel, with its public records.
 *
 * The client writes each message's id (its tag) under a blank JSON key, where its code's key
 * literal is blank; the answers carry it back under that same key.
 */
public class SignallingServer extends HttpService {

    static final String PATH = "websync.ashx";
    private static final long HOLD_MILLIS = 25000;

    /** A client that has shaken hands: its channels, records and the messages waiting for it. */
    private static final class Client {
        final String id = UUID.randomUUID().toString();
        final Set<String> channels = ConcurrentHashMap.newKeySet();
        final Map<String, JsonObject> records = new LinkedHashMap<>();
        final Deque<JsonObject> waiting = new ArrayDeque<>();
        boolean gone;
    }

    private final Map<String, Client> clients = new ConcurrentHashMap<>();

    SignallingServer() {
        route("POST", PATH, this::batch);
    }

    /** Long polls hold a thread each, so two visitors and their other requests fit. */
    @Override
    protected int threads() {
        return 16;
    }

    private void batch(Exchange exchange) throws IOException {
        JsonElement body;
        try {
            body = exchange.json();
        } catch (JsonParseException e) {
            exchange.send(400, error("The body is not JSON."));
            return;
        }
        JsonArray messages = new JsonArray();
        if (body.isJsonArray()) {
            messages = body.getAsJsonArray();
        } else if (body.isJsonObject()) {
            messages.add(body);
        }
        JsonArray answers = new JsonArray();
        for (JsonElement element : messages) {
            if (element.isJsonObject()) {
                answer(element.getAsJsonObject(), answers);
            }
        }
        exchange.send(200, answers);
    }

    private void answer(JsonObject message, JsonArray answers) {
        String channel = string(message, "channel");
        if ("/meta/handshake".equals(channel)) {
            answers.add(handshake(message));
            return;
        }
        Client client = string(message, "clientId") == null ? null : clients.get(string(message, "clientId"));
        if (channel == null || client == null) {
            JsonObject refused = reply(message, false, channel == null ? "400::Message without a channel" : "402::Unknown client");
            JsonObject advice = new JsonObject();
            advice.addProperty("reconnect", "handshake");
            refused.add("advice", advice);
            answers.add(refused);
            return;
        }
        switch (channel) {
            case "/meta/connect":
                answers.addAll(waitingMessages(client));
                JsonObject connected = reply(message, true, null);
                connected.add("advice", retryAdvice());
                answers.add(connected);
                break;
            case "/meta/disconnect":
                clients.remove(client.id);
                for (String left : client.channels) {
                    announce(client, left, "unsubscribe");
                }
                synchronized (client) {
                    client.gone = true;
                    client.notifyAll();
                }
                answers.add(reply(message, true, null));
                break;
            case "/meta/bind":
            case "/meta/unbind":
                answers.add(bind(client, message, channel.equals("/meta/bind")));
                break;
            case "/meta/subscribe":
            case "/meta/unsubscribe":
                answers.add(subscribe(client, message, channel.equals("/meta/subscribe")));
                break;
            default:
                if (channel.startsWith("/meta/")) {
                    answers.add(reply(message, false, "400::Unknown meta channel"));
                } else if (!message.has("data")) {
                    answers.add(reply(message, false, "400::Nothing to publish"));
                } else {
                    publish(channel, message.get("data"));
                    answers.add(reply(message, true, null));
                }
        }
    }

    /** A new client when the handshake offers long polling, the one connection type served here. */
    private JsonObject handshake(JsonObject message) {
        JsonArray offered = message.has("supportedConnectionTypes") && message.get("supportedConnectionTypes").isJsonArray()
                ? message.getAsJsonArray("supportedConnectionTypes") : new JsonArray();
        JsonArray served = new JsonArray();
        served.add("long-polling");
        if (!offered.contains(served.get(0))) {
            JsonObject refused = reply(message, false, "406::Could not negotiate a connection type");
            refused.add("supportedConnectionTypes", served);
            return refused;
        }
        Client client = new Client();
        clients.put(client.id, client);
        JsonObject reply = reply(message, true, null);
        reply.addProperty("clientId", client.id);
        reply.addProperty("version", "1.0");
        reply.add("supportedConnectionTypes", served);
        reply.add("advice", retryAdvice());
        return reply;
    }

    private JsonObject bind(Client client, JsonObject message, boolean bind) {
        if (!message.has("binding") || !message.get("binding").isJsonArray()) {
            return reply(message, false, "400::No records to bind");
        }
        JsonArray records = message.getAsJsonArray("binding");
        synchronized (client) {
            for (JsonElement record : records) {
                String key = record.isJsonObject() ? string(record.getAsJsonObject(), "key") : null;
                if (key == null) {
                    return reply(message, false, "400::A record without a key");
                }
                if (bind) {
                    client.records.put(key, record.getAsJsonObject());
                } else {
                    client.records.remove(key);
                }
            }
        }
        JsonObject reply = reply(message, true, null);
        reply.add("binding", records);
        return reply;
    }

    /** The subscription is one channel or a list of them. */
    private JsonObject subscribe(Client client, JsonObject message, boolean subscribe) {
        JsonElement subscription = message.get("subscription");
        JsonArray channels = new JsonArray();
        if (subscription != null && subscription.isJsonArray()) {
            channels = subscription.getAsJsonArray();
        } else if (subscription != null && subscription.isJsonPrimitive()) {
            channels.add(subscription);
        }
        if (channels.isEmpty()) {
            return reply(message, false, "400::No channel to subscribe to");
        }
        for (JsonElement channel : channels) {
            if (subscribe ? client.channels.add(channel.getAsString()) : client.channels.remove(channel.getAsString())) {
                announce(client, channel.getAsString(), subscribe ? "subscribe" : "unsubscribe");
            }
        }
        JsonObject reply = reply(message, true, null);
        reply.add("subscription", channels);
        return reply;
    }

    /** Each client subscribed to the channel gets the data on its next connect. */
    private void publish(String channel, JsonElement data) {
        for (Client client : clients.values()) {
            if (client.channels.contains(channel)) {
                JsonObject delivery = new JsonObject();
                delivery.addProperty("channel", channel);
                delivery.add("data", data);
                synchronized (client) {
                    client.waiting.add(delivery);
                    client.notifyAll();
                }
            }
        }
    }

    /** Tells the channel's watchers (its "/fm/subscribers" channel) that the client came or left. */
    private void announce(Client client, String channel, String type) {
        if (channel.startsWith("/fm/subscribers/")) {
            return;
        }
        JsonObject records = new JsonObject();
        synchronized (client) {
            for (JsonObject record : client.records.values()) {
                if (!(record.has("private") && record.get("private").getAsBoolean()) && record.has("value")) {
                    records.add(string(record, "key"), record.get("value"));
                }
            }
        }
        JsonObject who = new JsonObject();
        who.addProperty("clientId", client.id);
        who.add("boundRecords", records);
        JsonObject change = new JsonObject();
        change.addProperty("type", type);
        change.add("client", who);
        publish("/fm/subscribers" + channel, change);
    }

    /** What waits for the client, after holding the connect until something does (or it goes). */
    private JsonArray waitingMessages(Client client) {
        JsonArray messages = new JsonArray();
        synchronized (client) {
            long until = System.currentTimeMillis() + HOLD_MILLIS;
            while (client.waiting.isEmpty() && !client.gone && System.currentTimeMillis() < until) {
                try {
                    client.wait(Math.max(1, until - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            while (!client.waiting.isEmpty()) {
                messages.add(client.waiting.poll());
            }
        }
        return messages;
    }

    private static JsonObject retryAdvice() {
        JsonObject advice = new JsonObject();
        advice.addProperty("reconnect", "retry");
        advice.addProperty("interval", 0);
        return advice;
    }

    /** The answer to a message: its channel, client and id, and whether it succeeded. */
    private static JsonObject reply(JsonObject message, boolean successful, String error) {
        JsonObject reply = new JsonObject();
        for (String key : new String[] {"channel", "clientId", ""}) {
            if (message.has(key)) {
                reply.add(key, message.get(key));
            }
        }
        reply.addProperty("successful", successful);
        if (error != null) {
            reply.addProperty("error", error);
        }
        return reply;
    }

    @Override
    public synchronized void stop() {
        for (Client client : clients.values()) {
            synchronized (client) {
                client.gone = true;
                client.notifyAll();
            }
        }
        clients.clear();
        super.stop();
    }
}
