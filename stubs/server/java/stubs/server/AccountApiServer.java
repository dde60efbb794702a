// Stand-in for the app's account API server (S1): login, logout, device token and user profile.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the S1 paths under /api/v3/ on 127.0.0.1 only. Every request must carry the Signing-Key
 * that the app's SignatureHasher computes; all but login also need "Authorization: Token <token>".
 */
public class AccountApiServer {

    public static final String PATH_PREFIX = "/api/v3/";
    public static final Path DEFAULT_DATA_FILE = Paths.get("stubs/server/data.json");

    /** The key the app's SignatureHasher signs with. */
    private static final String SIGNING_KEY = "SIGNING_SECRET_PLACEHOLDER";

    private static final Gson GSON = new Gson();
    /** The signature covers the body as SignatureHasher writes it: Gson without HTML escaping. */
    private static final Gson SIGNING_GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Path dataFile;
    private HttpServer server;
    private ExecutorService executor;
    private AccountStore store;

    public AccountApiServer() {
        this(DEFAULT_DATA_FILE);
    }

    public AccountApiServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    /** Loads the data file and listens on the given port (0 = any free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        store = AccountStore.load(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** e.g. http://127.0.0.1:PORT/api/v3/, the value the app stores as its endpoint URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH_PREFIX;
    }

    /** Arguments: port (0 = any free port) and optionally the data file. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        AccountApiServer accountServer = new AccountApiServer(args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA_FILE);
        int chosen = accountServer.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(accountServer::stop));
        System.out.println("Account API stand-in listening on port " + chosen + " (" + accountServer.baseUrl() + ")");
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String route = path.startsWith(PATH_PREFIX) ? path.substring(PATH_PREFIX.length()) : null;
            if ("allyuser/user_login/".equals(route)) {
                if (allowed(exchange, "POST")) login(exchange);
            } else if ("allyuser/user_logout/".equals(route)) {
                if (allowed(exchange, "POST")) logout(exchange);
            } else if ("helpers/device_detail/".equals(route)) {
                if (allowed(exchange, "POST")) deviceDetail(exchange);
            } else if ("allyuser/userprofile/".equals(route)) {
                if (allowed(exchange, "GET")) profile(exchange);
            } else {
                send(exchange, 404, detail("Not found."));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, detail("Server error."));
        } finally {
            exchange.close();
        }
    }

    // ---- endpoints -------------------------------------------------------------------------

    /** POST allyuser/user_login/ {username, password (Base64), device_type, device_token}. */
    private void login(HttpExchange exchange) throws IOException {
        JsonObject body = signedBody(exchange);
        if (body == null) return;
        String username = string(body, "username");
        String password = string(body, "password");
        if (username == null || password == null) {
            send(exchange, 400, error("Username and password are required."));
            return;
        }
        AccountStore.Account account = store.authenticate(username, password);
        if (account == null) {
            // LoginRepository parses this body into LoginResult; LoginActivity shows "error".
            send(exchange, 400, error("Invalid username or password."));
            return;
        }
        if (!account.isActiveSubscriber()) {
            // No token and no "error": LoginActivity opens the inactive-subscription dialog.
            JsonObject inactive = new JsonObject();
            inactive.addProperty("detail", "Subscription is not active.");
            inactive.addProperty("active_subscriber", false);
            send(exchange, 403, inactive);
            return;
        }
        String deviceToken = string(body, "device_token");
        if (deviceToken != null && !deviceToken.isEmpty()) {
            store.registerDevice(account, string(body, "device_type"), deviceToken);
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", "Login successful.");
        result.addProperty("token", store.openSession(account));
        result.addProperty("active_subscriber", true);
        result.addProperty("is_parent_login", account.isParentLogin());
        result.addProperty("Name", account.firstName());
        send(exchange, 200, result);
    }

    /** POST allyuser/user_logout/ {device_type, device_token}: drops the device and the token. */
    private void logout(HttpExchange exchange) throws IOException {
        JsonObject body = signedBody(exchange);
        if (body == null) return;
        String token = token(exchange);
        AccountStore.Account account = authorized(exchange, token);
        if (account == null) return;
        String deviceToken = string(body, "device_token");
        if (deviceToken != null) {
            store.unregisterDevice(account, deviceToken);
        }
        store.closeSession(token);
        send(exchange, 200, detail("Successfully logged out."));
    }

    /** POST helpers/device_detail/ {device_type, device_token}: registers the device. */
    private void deviceDetail(HttpExchange exchange) throws IOException {
        JsonObject body = signedBody(exchange);
        if (body == null) return;
        AccountStore.Account account = authorized(exchange, token(exchange));
        if (account == null) return;
        String deviceType = string(body, "device_type");
        String deviceToken = string(body, "device_token");
        if (deviceToken == null || deviceToken.isEmpty()) {
            send(exchange, 400, error("device_token is required."));
            return;
        }
        store.registerDevice(account, deviceType, deviceToken);
        JsonObject result = new JsonObject();
        result.addProperty("device_type", deviceType);
        result.addProperty("device_token", deviceToken);
        send(exchange, 200, result);
    }

    /** GET allyuser/userprofile/: the member, its dependents and, for a dependent, its parent. */
    private void profile(HttpExchange exchange) throws IOException {
        if (signedBody(exchange) == null) return;
        AccountStore.Account account = authorized(exchange, token(exchange));
        if (account == null) return;
        send(exchange, 200, store.profileJson(account));
    }

    // ---- signing and authorization ---------------------------------------------------------

    /**
     * Checks Signing-Key against the request and returns the JSON body (empty for a request
     * without one), or sends the error and returns null. The client signs its map written by Gson
     * without HTML escaping while Retrofit sends it escaped, so the received body is re-written the
     * signing way (same key order) before the HMAC is computed.
     */
    private JsonObject signedBody(HttpExchange exchange) throws IOException {
        String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = new JsonObject();
        String signed = "";
        if (!raw.trim().isEmpty()) {
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(raw);
            } catch (JsonParseException e) {
                send(exchange, 400, detail("JSON parse error."));
                return null;
            }
            signed = SIGNING_GSON.toJson(parsed);
            if (parsed.isJsonObject()) {
                body = parsed.getAsJsonObject();
            }
        }
        String expected = sign(exchange.getRequestMethod() + "-" + signed);
        String given = exchange.getRequestHeaders().getFirst("Signing-Key");
        if (given == null || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                given.trim().getBytes(StandardCharsets.UTF_8))) {
            send(exchange, 403, detail("Invalid signature."));
            return null;
        }
        return body;
    }

    /** Base64(HMAC-SHA256(key, "key-METHOD-body")), as SignatureHasher.toString() computes it. */
    static String sign(String methodAndBody) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGNING_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] hash = mac.doFinal((SIGNING_KEY + "-" + methodAndBody).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The token of an "Authorization: Token <token>" header (scheme in any case), else null. */
    private static String token(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null) {
            return null;
        }
        String[] parts = header.trim().split("\\s+");
        return parts.length == 2 && parts[0].equalsIgnoreCase("Token") ? parts[1] : "";
    }

    /** The member of a live session, or sends 401 and returns null. */
    private AccountStore.Account authorized(HttpExchange exchange, String token) throws IOException {
        if (token == null) {
            send(exchange, 401, detail("Authentication credentials were not provided."));
            return null;
        }
        AccountStore.Account account = store.accountForToken(token);
        if (account == null) {
            send(exchange, 401, detail("Invalid token."));
        }
        return account;
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static boolean allowed(HttpExchange exchange, String method) throws IOException {
        if (method.equals(exchange.getRequestMethod())) {
            return true;
        }
        exchange.getResponseHeaders().set("Allow", method);
        send(exchange, 405, detail("Method \"" + exchange.getRequestMethod() + "\" not allowed."));
        return false;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject detail(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("detail", message);
        return json;
    }

    private static JsonObject error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error", message);
        return json;
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
