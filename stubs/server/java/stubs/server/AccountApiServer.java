// Stand-in for the app's account API server (S1): the routes of the member account service.
package stubs.server;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the S1 paths under /api/v3/ on 127.0.0.1 only. Every request must carry the Signing-Key
 * that the app's SignatureHasher computes; all but the routes added with {@link #open} also need
 * "Authorization: Token <token>" of a live session.
 */
public class AccountApiServer extends HttpService {

    public static final String PATH_PREFIX = "/api/v3/";

    /** The key the app's SignatureHasher signs with. */
    private static final String SIGNING_KEY = "SIGNING_SECRET_PLACEHOLDER";

    /** The signature covers the body as SignatureHasher writes it: Gson without HTML escaping. */
    private static final Gson SIGNING_GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A route's answer, given the member of the session (null on an open route). */
    interface Endpoint {
        void answer(Exchange exchange, AccountStore.Account member) throws IOException;
    }

    private final java.util.Set<String> openRoutes = new java.util.HashSet<>();
    private final java.util.Set<String> unsignedRoutes = new java.util.HashSet<>();
    final AccountStore store;

    /** Serves the members of the store that StandInServer loaded. */
    AccountApiServer(AccountStore store) {
        this.store = store;
        open("POST", "allyuser/user_login/", this::login);
        member("POST", "allyuser/user_logout/", this::logout);
        member("POST", "helpers/device_detail/", this::deviceDetail);
        member("GET", "allyuser/userprofile/", (exchange, member) -> exchange.send(200, store.profileJson(member)));
        route("GET", "/media/{name}", DashboardRoutes::media);
        DashboardRoutes.register(this);
        PasswordRoutes.register(this);
        SignupRoutes.register(this);
        InfoRoutes.register(this);
        SupportMessageRoutes.register(this);
        AppointmentNoticeRoutes.register(this);
        StateRoutes.register(this);
        BookingAccountRoutes.register(this);
        WalletRoutes.register(this);
        AccountRoutes.register(this);
        WpoRoutes.register(this);
    }

    @Override
    protected String pathPrefix() {
        return PATH_PREFIX;
    }

    /** A route for a logged-in member. */
    final void member(String method, String path, Endpoint endpoint) {
        route(method, path, exchange -> endpoint.answer(exchange, (AccountStore.Account) exchange.caller));
    }

    /** A route that needs no session (login, sign-up, password recovery ...). */
    final void open(String method, String path, Endpoint endpoint) {
        openRoutes.add(method + " " + full(path));
        route(method, path, exchange -> endpoint.answer(exchange, null));
    }

    /** A route that the app calls without a Signing-Key, but with the member's token. */
    final void unsigned(String method, String path, Endpoint endpoint) {
        unsignedRoutes.add(method + " " + full(path));
        member(method, path, endpoint);
    }

    private String full(String path) {
        return path.startsWith("/") ? path : PATH_PREFIX + path;
    }

    /** Checks the Signing-Key, then (on all but open routes) the session's token. */
    @Override
    protected boolean admit(Exchange exchange) throws IOException {
        String key = exchange.method() + " " + exchange.http.getRequestURI().getRawPath();
        if (exchange.http.getRequestURI().getRawPath().startsWith("/media/")) {
            return true;
        }
        boolean routeIsOpen = false;
        boolean routeIsUnsigned = false;
        for (String open : openRoutes) {
            routeIsOpen |= matches(open, key);
        }
        for (String unsigned : unsignedRoutes) {
            routeIsUnsigned |= matches(unsigned, key);
        }
        if (!routeIsUnsigned && signedBody(exchange) == null) {
            return false;
        }
        if (routeIsOpen) {
            return true;
        }
        AccountStore.Account member = authorized(exchange, token(exchange));
        exchange.caller = member;
        return member != null;
    }

    private static boolean matches(String pattern, String key) {
        String[] p = pattern.split("/", -1);
        String[] k = key.split("/", -1);
        if (p.length != k.length) {
            return false;
        }
        for (int i = 0; i < p.length; i++) {
            if (!(p[i].startsWith("{") && p[i].endsWith("}")) && !p[i].equals(k[i])) {
                return false;
            }
        }
        return true;
    }

    // ---- endpoints -------------------------------------------------------------------------

    /** POST allyuser/user_login/ {username, password (Base64), device_type, device_token}. */
    private void login(Exchange exchange, AccountStore.Account nobody) throws IOException {
        JsonObject body = exchange.jsonObject();
        String username = string(body, "username");
        String password = string(body, "password");
        if (username == null || password == null) {
            exchange.send(400, error("Username and password are required."));
            return;
        }
        AccountStore.Account account = store.authenticate(username, password);
        if (account == null) {
            // LoginRepository parses this body into LoginResult; LoginActivity shows "error".
            exchange.send(400, error("Invalid username or password."));
            return;
        }
        if (!account.isActiveSubscriber()) {
            // No token and no "error": LoginActivity opens the inactive-subscription dialog.
            JsonObject inactive = new JsonObject();
            inactive.addProperty("detail", "Subscription is not active.");
            inactive.addProperty("active_subscriber", false);
            exchange.send(403, inactive);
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
        exchange.send(200, result);
    }

    /** POST allyuser/user_logout/ {device_type, device_token}: drops the device and the token. */
    private void logout(Exchange exchange, AccountStore.Account account) throws IOException {
        JsonObject body = exchange.jsonObject();
        String token = token(exchange);
        String deviceToken = string(body, "device_token");
        if (deviceToken != null) {
            store.unregisterDevice(account, deviceToken);
        }
        store.closeSession(token);
        exchange.send(200, detail("Successfully logged out."));
    }

    /** POST helpers/device_detail/ {device_type, device_token}: registers the device. */
    private void deviceDetail(Exchange exchange, AccountStore.Account account) throws IOException {
        JsonObject body = exchange.jsonObject();
        String deviceType = string(body, "device_type");
        String deviceToken = string(body, "device_token");
        if (deviceToken == null || deviceToken.isEmpty()) {
            exchange.send(400, error("device_token is required."));
            return;
        }
        store.registerDevice(account, deviceType, deviceToken);
        JsonObject result = new JsonObject();
        result.addProperty("device_type", deviceType);
        result.addProperty("device_token", deviceToken);
        exchange.send(200, result);
    }

    // ---- signing and authorization ---------------------------------------------------------

    /**
     * Checks Signing-Key against the request and returns the JSON body (empty for a request
     * without one), or sends the error and returns null. The client signs its map written by Gson
     * without HTML escaping while Retrofit sends it escaped, so the received body is re-written the
     * signing way (same key order) before the HMAC is computed. A multipart upload is signed over
     * the client's emptied parameter map, "{}", whatever its parts.
     */
    private JsonObject signedBody(Exchange exchange) throws IOException {
        String raw = exchange.contentType().startsWith("multipart/") ? "{}" : exchange.text();
        JsonObject body = new JsonObject();
        String signed = "";
        if (!raw.trim().isEmpty()) {
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(raw);
            } catch (JsonParseException e) {
                exchange.send(400, detail("JSON parse error."));
                return null;
            }
            signed = SIGNING_GSON.toJson(parsed);
            if (parsed.isJsonObject()) {
                body = parsed.getAsJsonObject();
            }
        }
        String expected = sign(exchange.method() + "-" + signed);
        String given = exchange.header("Signing-Key");
        if (given == null || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                given.trim().getBytes(StandardCharsets.UTF_8))) {
            exchange.send(403, detail("Invalid signature."));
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
    static String token(Exchange exchange) {
        String header = exchange.header("Authorization");
        if (header == null) {
            return null;
        }
        String[] parts = header.trim().split("\\s+");
        return parts.length == 2 && parts[0].equalsIgnoreCase("Token") ? parts[1] : "";
    }

    /** The member of a live session, or sends 401 and returns null. */
    private AccountStore.Account authorized(Exchange exchange, String token) throws IOException {
        if (token == null) {
            exchange.send(401, detail("Authentication credentials were not provided."));
            return null;
        }
        AccountStore.Account account = store.accountForToken(token);
        if (account == null) {
            exchange.send(401, detail("Invalid token."));
        }
        return account;
    }

    static String string(JsonObject body, String key) {
        return HttpService.string(body, key);
    }
}
