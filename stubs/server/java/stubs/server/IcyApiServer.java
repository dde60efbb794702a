// Stand-in for the WPO "ICY" external API (S3): coach messaging, feature eligibility and instant video
// requests, served over TLS to callers with the app's client certificate.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves the S3 paths under /api/external/v1/ over HTTPS, with the key and certificate of
 * stubs/server/tls/icy-server.p12; only a caller with the certificate that store trusts (the app's
 * R.raw.allyhealth) gets through. Every call carries the organisation's subscription key
 * (Ocp-Apim-Subscription-Key) and passcode (query or body) of the data file's "icy" section, whose
 * copy holds the registered users, the specialists (coaches), the users' conversations with them
 * and their video requests. A video request opens a session of {@link OpenTokServer}; the
 * counselor joins it when {@link #answerVideoCall} is called.
 */
public class IcyApiServer extends HttpService {

    private static final char[] TLS_PASSWORD = "standin".toCharArray();

    private final JsonObject data;
    private final Path tlsDirectory;
    private final OpenTokServer openTok;

    IcyApiServer(JsonObject data, Path tlsDirectory, OpenTokServer openTok) {
        this.data = data == null ? new JsonObject() : data.deepCopy();
        this.tlsDirectory = tlsDirectory;
        this.openTok = openTok;
        for (String list : new String[] {"users", "specialists", "conversations", "video_requests"}) {
            if (!this.data.has(list)) {
                this.data.add(list, new JsonArray());
            }
        }
        route("POST", "Register/NewUser", this::register);
        route("GET", "CheckICYFeature/Eligibility", exchange -> exchange.send(200, this.data.get("features")));
        route("GET", "Specialist/Details", this::specialists);
        route("POST", "AddSpecialist/Conversation", this::addMessage);
        route("GET", "AllSpecialistConversation/Details", this::conversations);
        route("POST", "CloseSpecialist/Conversation", this::closeConversation);
        route("POST", "CreateVideo/Chat", this::createVideo);
        route("POST", "UpdateIMVideoRequest/Status", this::updateVideoStatus);
    }

    @Override
    protected String pathPrefix() {
        return "/api/external/v1/";
    }

    @Override
    protected boolean needsClientCertificate() {
        return true;
    }

    @Override
    protected SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(tlsDirectory.resolve("icy-server.p12"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, TLS_PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, TLS_PASSWORD);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The subscription key, then the passcode, of the organisation. */
    @Override
    protected boolean admit(Exchange exchange) throws IOException {
        if (!string(data, "subscription_key").equals(exchange.header("Ocp-Apim-Subscription-Key"))) {
            JsonObject denied = new JsonObject();
            denied.addProperty("statusCode", 401);
            denied.addProperty("message", "Access denied due to invalid subscription key.");
            exchange.send(401, denied);
            return false;
        }
        String passcode = exchange.method().equals("GET") ? exchange.query("passcode") : string(exchange.jsonObject(), "passcode");
        if (!string(data, "passcode").equals(passcode)) {
            exchange.send(400, message("Message", "Invalid passcode."));
            return false;
        }
        return true;
    }

    /** POST Register/NewUser {FirstName, LastName, email, phoneNumber (+1 and ten digits), ispolicyaccepted}. */
    private void register(Exchange exchange) throws IOException {
        JsonObject body = exchange.jsonObject();
        String email = string(body, "email");
        String phone = string(body, "phoneNumber");
        synchronized (data) {
            String refusal = null;
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || blank(string(body, "FirstName"))) {
                refusal = "First name and a valid email are required.";
            } else if (user(email) != null) {
                refusal = "User already registered";
            } else if (phone == null || !phone.matches("\\+1\\d{10}")) {
                refusal = "A valid phone number is required.";
            } else if (!body.has("ispolicyaccepted") || !body.get("ispolicyaccepted").getAsBoolean()) {
                refusal = "The privacy policy must be accepted.";
            }
            for (JsonElement user : data.getAsJsonArray("users")) {
                if (refusal == null && phone.equals(string(user.getAsJsonObject(), "phoneNumber"))) {
                    refusal = "Phone number already exists";
                }
            }
            if (refusal != null) {
                // This call's errors carry "message" in lower case.
                exchange.send(400, message("message", refusal));
                return;
            }
            JsonObject user = new JsonObject();
            user.addProperty("Id", 9000 + data.getAsJsonArray("users").size());
            for (String key : new String[] {"FirstName", "LastName", "email", "phoneNumber"}) {
                user.add(key, body.get(key));
            }
            data.getAsJsonArray("users").add(user);
        }
        exchange.send(200, message("message", "User registered successfully"));
    }

    /** GET Specialist/Details?email&pageNumber: one page of the coaches. */
    private void specialists(Exchange exchange) throws IOException {
        if (knownUser(exchange, exchange.query("email")) == null) {
            return;
        }
        JsonArray all = data.getAsJsonArray("specialists");
        int size = data.get("page_size").getAsInt();
        int page = Math.max(1, Integer.parseInt(exchange.query("pageNumber")));
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            records.add(all.get(i));
        }
        JsonObject answer = message("status", "Success");
        answer.add("RecordList", records);
        answer.addProperty("isPaginationCompleted", page * size >= all.size());
        exchange.send(200, answer);
    }

    /**
     * POST AddSpecialist/Conversation {email, providerId, message, subject, convId, prevMsgId}: convId
     * 0 opens a conversation with the coach, any other adds to the user's open conversation.
     */
    private void addMessage(Exchange exchange) throws IOException {
        JsonObject body = exchange.jsonObject();
        synchronized (data) {
            JsonObject user = knownUser(exchange, string(body, "email"));
            if (user == null) {
                return;
            }
            String text = string(body, "message");
            int conversationId = body.has("convId") ? body.get("convId").getAsInt() : 0;
            JsonObject coach = specialist(string(body, "providerId"));
            if (blank(text) || coach == null) {
                exchange.send(400, message("Message", "A coach and a message are required."));
                return;
            }
            JsonObject conversation;
            if (conversationId == 0) {
                conversation = new JsonObject();
                conversation.addProperty("Id", 7001 + data.getAsJsonArray("conversations").size());
                conversation.addProperty("_email", string(user, "email"));
                conversation.addProperty("ProviderID", string(coach, "Id"));
                conversation.addProperty("ProviderName", string(coach, "FirstName") + " " + string(coach, "LastName"));
                conversation.addProperty("Subject", string(body, "subject"));
                conversation.addProperty("IsCompleted", false);
                conversation.addProperty("ConvCreatedDateTime", now());
                conversation.add("Messages", new JsonArray());
                data.getAsJsonArray("conversations").add(conversation);
            } else {
                conversation = conversation(user, conversationId);
                if (conversation == null || conversation.get("IsCompleted").getAsBoolean()) {
                    exchange.send(400, message("Message", conversation == null ? "Conversation not found." : "This conversation has ended."));
                    return;
                }
            }
            JsonArray messages = conversation.getAsJsonArray("Messages");
            JsonObject sent = new JsonObject();
            sent.addProperty("Id", conversation.get("Id").getAsInt() * 100 + messages.size() + 1);
            sent.add("SenderId", user.get("Id"));
            sent.addProperty("SenderName", string(user, "FirstName") + " " + string(user, "LastName"));
            sent.addProperty("Message", text.trim());
            sent.addProperty("CreatedDateTime", now());
            sent.addProperty("IsRead", false);
            messages.add(sent);
            conversation.add("SenderId", user.get("Id"));
            conversation.addProperty("LastMsgText", text.trim());
            conversation.addProperty("LastMsgDateTime", string(sent, "CreatedDateTime"));
            conversation.addProperty("LastMsgIsRead", false);
            JsonObject answer = message("status", "Success");
            answer.add("ConversationId", conversation.get("Id"));
            exchange.send(200, answer);
        }
    }

    /** GET AllSpecialistConversation/Details?email&pageNumber: the user's conversations, newest first. */
    private void conversations(Exchange exchange) throws IOException {
        synchronized (data) {
            JsonObject user = knownUser(exchange, exchange.query("email"));
            if (user == null) {
                return;
            }
            JsonArray records = new JsonArray();
            JsonArray all = data.getAsJsonArray("conversations");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (string(user, "email").equalsIgnoreCase(string(all.get(i).getAsJsonObject(), "_email"))) {
                    JsonObject record = all.get(i).getAsJsonObject().deepCopy();
                    record.remove("_email");
                    records.add(record);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("RecordList", records);
            answer.addProperty("IsPaginationCompleted", true);
            exchange.send(200, answer);
        }
    }

    /** POST CloseSpecialist/Conversation {email, convid}. */
    private void closeConversation(Exchange exchange) throws IOException {
        JsonObject body = exchange.jsonObject();
        synchronized (data) {
            JsonObject user = knownUser(exchange, string(body, "email"));
            if (user == null) {
                return;
            }
            JsonObject conversation = body.has("convid") ? conversation(user, body.get("convid").getAsInt()) : null;
            if (conversation == null) {
                exchange.send(404, message("Message", "Conversation not found."));
                return;
            }
            conversation.addProperty("IsCompleted", true);
        }
        exchange.send(200, message("status", "Success"));
    }

    /** POST CreateVideo/Chat {email}: a video request and the session the counselor will join. */
    private void createVideo(Exchange exchange) throws IOException {
        JsonObject body = exchange.jsonObject();
        synchronized (data) {
            JsonObject user = knownUser(exchange, string(body, "email"));
            if (user == null) {
                return;
            }
            if (!data.getAsJsonObject("features").get("VideoEnabled").getAsBoolean()) {
                exchange.send(400, message("Message", "Video calls are not part of your organisation's plan."));
                return;
            }
            String apiKey = string(data, "opentok_api_key");
            String[] session = openTok.createSession(apiKey);
            JsonObject request = new JsonObject();
            request.addProperty("Id", 3001 + data.getAsJsonArray("video_requests").size());
            request.addProperty("email", string(user, "email"));
            request.addProperty("status", "Pending");
            request.addProperty("sessionId", session[0]);
            data.getAsJsonArray("video_requests").add(request);
            JsonObject answer = message("status", "Success");
            answer.add("Id", request.get("Id"));
            answer.addProperty("OpenTokKey", apiKey);
            answer.addProperty("OpenTokSessionId", session[0]);
            answer.addProperty("OpenTokToken", session[1]);
            answer.add("RequestExpirationInSeconds", data.get("request_expiration_seconds"));
            exchange.send(200, answer);
        }
    }

    /** POST UpdateIMVideoRequest/Status {email, requestId, requestType "Video", status}. */
    private void updateVideoStatus(Exchange exchange) throws IOException {
        JsonObject body = exchange.jsonObject();
        synchronized (data) {
            JsonObject user = knownUser(exchange, string(body, "email"));
            if (user == null) {
                return;
            }
            JsonObject request = null;
            for (JsonElement known : data.getAsJsonArray("video_requests")) {
                if (known.getAsJsonObject().get("Id").getAsString().equals(string(body, "requestId"))
                        && string(user, "email").equals(string(known.getAsJsonObject(), "email"))) {
                    request = known.getAsJsonObject();
                }
            }
            if (request == null || !"Video".equals(string(body, "requestType")) || blank(string(body, "status"))) {
                exchange.send(400, message("Message", "Unknown request."));
                return;
            }
            request.addProperty("status", string(body, "status"));
        }
        exchange.send(200, message("status", "Success"));
    }

    /** The counselor answers the user's latest pending video request: joins its session. */
    void answerVideoCall(String email) {
        synchronized (data) {
            JsonObject request = storedVideoRequest(email);
            if (request != null && "Pending".equals(string(request, "status"))) {
                request.addProperty("status", "Accepted");
                openTok.join(string(request, "sessionId"), string(data, "counselor"));
            }
        }
    }

    /** The user's latest video request as the stand-in keeps it, or null. */
    private JsonObject storedVideoRequest(String email) {
        JsonObject latest = null;
        for (JsonElement request : data.getAsJsonArray("video_requests")) {
            if (email.equalsIgnoreCase(string(request.getAsJsonObject(), "email"))) {
                latest = request.getAsJsonObject();
            }
        }
        return latest;
    }

    /** The user's latest video request with the parties now in its session, or null. */
    JsonObject latestVideoRequest(String email) {
        synchronized (data) {
            JsonObject latest = storedVideoRequest(email);
            if (latest != null) {
                latest = latest.deepCopy();
                JsonArray parties = new JsonArray();
                openTok.parties(string(latest, "sessionId")).forEach(parties::add);
                latest.add("parties", parties);
            }
            return latest;
        }
    }

    /** The stand-in's state of a list ("users", "conversations", "video_requests") as JSON. */
    String state(String list) {
        synchronized (data) {
            return data.get(list).toString();
        }
    }

    /** The registered user of the e-mail, or sends 400 and returns null. */
    private JsonObject knownUser(Exchange exchange, String email) throws IOException {
        JsonObject user = email == null ? null : user(email);
        if (user == null) {
            exchange.send(400, message("Message", "User not found. Please register first."));
        }
        return user;
    }

    private JsonObject user(String email) {
        synchronized (data) {
            for (JsonElement user : data.getAsJsonArray("users")) {
                if (email.equalsIgnoreCase(string(user.getAsJsonObject(), "email"))) {
                    return user.getAsJsonObject();
                }
            }
            return null;
        }
    }

    private JsonObject specialist(String id) {
        for (JsonElement coach : data.getAsJsonArray("specialists")) {
            if (coach.getAsJsonObject().get("Id").getAsString().equals(id)) {
                return coach.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject conversation(JsonObject user, int id) {
        for (JsonElement conversation : data.getAsJsonArray("conversations")) {
            JsonObject record = conversation.getAsJsonObject();
            if (record.get("Id").getAsInt() == id && string(user, "email").equalsIgnoreCase(string(record, "_email"))) {
                return record;
            }
        }
        return null;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static JsonObject message(String key, String text) {
        JsonObject body = new JsonObject();
        body.addProperty(key, text);
        return body;
    }
}
