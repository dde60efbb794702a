// Stand-in for the telehealth patient API (S2): the patient's messages with care providers and system notifications.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

/**
 * The patient record's server-only "_conversations" (each with its provider, subject and
 * "messages") and "_system_messages". A provider's message is unread until the patient marks the
 * conversation read; the record's "unread_message_count", which the patient profile shows,
 * follows the unread messages.
 */
final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register(PatientApiServer server) {
        for (JsonObject patient : server.store.patients.values()) {
            countUnread(patient);
        }
        server.patient("GET", "/api/v2/patients/{patient_id}/messages/conversations", (exchange, patient) -> {
            JsonArray conversations = new JsonArray();
            int total = 0;
            int unread = 0;
            for (JsonElement conversation : list(patient, "_conversations")) {
                conversations.add(summary(conversation.getAsJsonObject()));
                total += conversation.getAsJsonObject().getAsJsonArray("messages").size();
                unread += unread(conversation.getAsJsonObject().getAsJsonArray("messages"));
            }
            // The counts, in the shape of the account API's message counts.
            JsonObject counts = new JsonObject();
            counts.addProperty("raldafen_notification_count", unread);
            counts.addProperty("total_notification_count", total);
            JsonObject body = new JsonObject();
            body.add("total_message_count", counts);
            body.add("conversations", conversations);
            exchange.send(200, body);
        });
        server.patient("GET", "/api/v2/patients/{patient_id}/conversations/{conversation_id}/messages", (exchange, patient) -> {
            JsonObject conversation = conversation(patient, exchange.param("conversation_id"));
            if (conversation == null) {
                exchange.send(404, HttpService.detail("Not found."));
                return;
            }
            JsonObject body = new JsonObject();
            body.add("messages", conversation.get("messages"));
            exchange.send(200, body);
        });
        server.patient("PUT", "/api/v2/patients/{patient_id}/conversations/{conversation_id}/mark_as_read", (exchange, patient) -> {
            JsonObject conversation = conversation(patient, exchange.param("conversation_id"));
            if (conversation == null) {
                exchange.send(404, HttpService.detail("Not found."));
                return;
            }
            synchronized (patient) {
                for (JsonElement message : conversation.getAsJsonArray("messages")) {
                    message.getAsJsonObject().addProperty("unread_status", false);
                }
                countUnread(patient);
            }
            exchange.send(200, HttpService.detail("Conversation marked as read."));
        });
        server.patient("POST", "/api/v1/patients/{patient_id}/messages", (exchange, patient) -> {
            JsonObject sent = exchange.jsonObject().getAsJsonObject("message");
            String text = sent == null ? null : HttpService.string(sent, "message");
            if (text == null || text.trim().isEmpty() || sent.get("to_id") == null || sent.get("to_id").isJsonNull()) {
                exchange.send(422, HttpService.error("to_id and message are required."));
                return;
            }
            exchange.send(201, HttpService.wrap("message", post(server.store, patient, sent.get("to_id").getAsInt(),
                    HttpService.string(sent, "subject"), text)));
        });
        server.patient("GET", "/api/v1/patients/{patient_id}/messages/system", (exchange, patient) -> {
            JsonObject body = new JsonObject();
            body.addProperty("unread", unread(list(patient, "_system_messages")));
            body.add("messages", list(patient, "_system_messages"));
            exchange.send(200, body);
        });
    }

    /**
     * Adds the patient's message to the conversation with that provider and subject (a new one
     * when there is none) and returns it.
     */
    private static JsonObject post(PatientStore store, JsonObject patient, int providerId, String subject, String text) {
        synchronized (patient) {
            JsonObject conversation = null;
            for (JsonElement element : list(patient, "_conversations")) {
                JsonObject candidate = element.getAsJsonObject();
                if (candidate.getAsJsonObject("provider").get("id").getAsInt() == providerId
                        && (subject == null || subject.equals(HttpService.string(candidate, "subject")))) {
                    conversation = candidate;
                }
            }
            if (conversation == null) {
                conversation = new JsonObject();
                conversation.addProperty("id", store.nextId());
                JsonObject provider = new JsonObject();
                provider.addProperty("id", providerId);
                conversation.add("provider", provider);
                conversation.addProperty("subject", subject);
                conversation.addProperty("created_date", now());
                conversation.add("messages", new JsonArray());
                if (!patient.has("_conversations")) {
                    patient.add("_conversations", new JsonArray());
                }
                patient.getAsJsonArray("_conversations").add(conversation);
            }
            JsonObject message = new JsonObject();
            message.addProperty("id", store.nextId());
            message.addProperty("from_id", patient.get("id").getAsInt());
            message.addProperty("from", HttpService.string(patient, "fullname"));
            message.addProperty("to_id", providerId);
            message.addProperty("to", HttpService.string(conversation.getAsJsonObject("provider"), "fullname"));
            message.addProperty("subject", HttpService.string(conversation, "subject"));
            message.addProperty("message", text);
            message.addProperty("date_time", now());
            message.addProperty("unread_status", false);
            message.addProperty("reply_allowed", true);
            conversation.getAsJsonArray("messages").add(message);
            return message;
        }
    }

    /** A conversation as the list shows it: its last message, who sent it and the unread count. */
    private static JsonObject summary(JsonObject conversation) {
        JsonObject row = new JsonObject();
        JsonObject provider = conversation.getAsJsonObject("provider");
        JsonArray messages = conversation.getAsJsonArray("messages");
        JsonObject last = messages.size() > 0 ? messages.get(messages.size() - 1).getAsJsonObject() : new JsonObject();
        row.add("id", conversation.get("id"));
        row.add("provider", provider);
        row.add("description", conversation.get("subject"));
        row.add("status", conversation.get("status"));
        row.add("created_date", conversation.get("created_date"));
        row.add("last_message_at", last.get("date_time"));
        row.add("recent_message_body", last.get("message"));
        row.addProperty("last_message_by", last.has("from_id") && last.get("from_id").equals(provider.get("id")) ? "provider" : "patient");
        row.addProperty("unread_messages", unread(messages));
        return row;
    }

    private static int unread(JsonArray messages) {
        int count = 0;
        for (JsonElement message : messages) {
            JsonElement flag = message.getAsJsonObject().get("unread_status");
            count += flag != null && flag.getAsBoolean() ? 1 : 0;
        }
        return count;
    }

    private static void countUnread(JsonObject patient) {
        int count = unread(list(patient, "_system_messages"));
        for (JsonElement conversation : list(patient, "_conversations")) {
            count += unread(conversation.getAsJsonObject().getAsJsonArray("messages"));
        }
        patient.addProperty("unread_message_count", count);
    }

    private static JsonObject conversation(JsonObject patient, String id) {
        for (JsonElement conversation : list(patient, "_conversations")) {
            if (conversation.getAsJsonObject().get("id").getAsString().equals(id)) {
                return conversation.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray list(JsonObject patient, String key) {
        JsonElement list = patient.get(key);
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }
}
