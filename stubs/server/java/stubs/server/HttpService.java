// Stand-in servers: the HTTP plumbing that every stand-in service of StandInServer shares.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * One service on 127.0.0.1: a table of routes ("METHOD path" with {name} segments) that a
 * subclass fills. A path that starts with "/" is taken from the host root, any other from
 * {@link #pathPrefix()}.
 */
abstract class HttpService {

    static final Gson GSON = new Gson();

    /** Answers one request. */
    interface Handler {
        void handle(Exchange exchange) throws IOException;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.segments = path.split("/", -1);
            this.handler = handler;
        }

        /** The {name} values when the path fits, else null. */
        Map<String, String> match(String path) {
            String[] parts = path.split("/", -1);
            if (parts.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{") && segments[i].endsWith("}")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), decode(parts[i]));
                } else if (!segments[i].equals(parts[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    /** The path under which relative routes sit, "/" or e.g. "/api/v3/". */
    protected String pathPrefix() {
        return "/";
    }

    protected final void route(String method, String path, Handler handler) {
        String full = path.startsWith("/") ? path : pathPrefix() + path;
        routes.add(new Route(method, full, handler));
    }

    /** The TLS context of a service that is served over HTTPS; null (plain HTTP) unless a subclass gives one. */
    protected SSLContext tls() throws IOException {
        return null;
    }

    /** Whether the service over HTTPS asks every caller for a client certificate that its context trusts. */
    protected boolean needsClientCertificate() {
        return false;
    }

    /** Listens on the given port (0 = any free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        server = createServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        executor = Executors.newFixedThreadPool(threads());
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
        return server.getAddress().getPort();
    }

    /** The listening server; a service over TLS makes an HttpsServer. */
    private HttpServer createServer(InetSocketAddress address) throws IOException {
        SSLContext tls = tls();
        if (tls == null) {
            return HttpServer.create(address, 0);
        }
        HttpsServer https = HttpsServer.create(address, 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters parameters) {
                SSLParameters ssl = tls.getDefaultSSLParameters();
                ssl.setNeedClientAuth(needsClientCertificate());
                parameters.setSSLParameters(ssl);
            }
        });
        return https;
    }

    /** How many requests are answered at once (a long poll holds one of them). */
    protected int threads() {
        return 4;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** e.g. http://127.0.0.1:PORT/api/v3/, the value the app stores as the service's base URL. */
    public String baseUrl() {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort() + pathPrefix();
    }

    private void dispatch(HttpExchange http) throws IOException {
        try {
            String path = http.getRequestURI().getRawPath();
            boolean pathFound = false;
            for (Route route : routes) {
                Map<String, String> params = route.match(path);
                if (params == null) {
                    continue;
                }
                pathFound = true;
                if (route.method.equals(http.getRequestMethod())) {
                    Exchange exchange = new Exchange(http, params);
                    if (admit(exchange)) {
                        route.handler.handle(exchange);
                    }
                    return;
                }
            }
            if (pathFound) {
                send(http, 405, detail("Method \"" + http.getRequestMethod() + "\" not allowed."));
            } else {
                send(http, 404, detail("Not found."));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(http, 500, detail("Server error."));
        } finally {
            http.close();
        }
    }

    /** Checks what every route of the service needs (keys, tokens); false when it has answered. */
    protected boolean admit(Exchange exchange) throws IOException {
        return true;
    }

    /** One request: its path and query values, headers and body, and the way to answer it. */
    static final class Exchange {
        final HttpExchange http;
        private final Map<String, String> params;
        private final Map<String, String> query = new HashMap<>();
        private byte[] body;
        /** What admit() found out about the caller (the member, the patient ...), for the handler. */
        Object caller;

        Exchange(HttpExchange http, Map<String, String> params) {
            this.http = http;
            this.params = params;
            String raw = http.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    } else if (!pair.isEmpty()) {
                        query.put(decode(pair), "");
                    }
                }
            }
        }

        String method() {
            return http.getRequestMethod();
        }

        /** A {name} segment of the route. */
        String param(String name) {
            return params.get(name);
        }

        String query(String name) {
            return query.get(name);
        }

        String header(String name) {
            return http.getRequestHeaders().getFirst(name);
        }

        String contentType() {
            String type = header("Content-Type");
            return type == null ? "" : type;
        }

        byte[] rawBody() throws IOException {
            if (body == null) {
                body = http.getRequestBody().readAllBytes();
            }
            return body;
        }

        String text() throws IOException {
            return new String(rawBody(), StandardCharsets.UTF_8);
        }

        /** The body parsed as JSON (JsonNull when empty); throws JsonParseException on bad JSON. */
        JsonElement json() throws IOException {
            String text = text();
            return text.trim().isEmpty() ? com.google.gson.JsonNull.INSTANCE : JsonParser.parseString(text);
        }

        /** The body as a JSON object; an empty object for an empty body or one that is not an object. */
        JsonObject jsonObject() throws IOException {
            try {
                JsonElement json = json();
                return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            } catch (JsonParseException e) {
                return new JsonObject();
            }
        }

        void send(int status, JsonElement body) throws IOException {
            HttpService.send(http, status, body);
        }

        /** An answer without a body, e.g. 204. */
        void sendEmpty(int status) throws IOException {
            log(http, status);
            http.sendResponseHeaders(status, -1);
        }

        void sendBytes(int status, String contentType, byte[] bytes) throws IOException {
            log(http, status);
            http.getResponseHeaders().set("Content-Type", contentType);
            http.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = http.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }
    }

    static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        log(exchange, status);
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** With -Dstandin.log=true (the start command sets it) each answer is printed. */
    static void log(HttpExchange exchange, int status) {
        if (Boolean.getBoolean("standin.log")) {
            System.out.println("stand-in " + exchange.getLocalAddress().getPort() + ": " + exchange.getRequestMethod()
                    + " " + exchange.getRequestURI() + " -> " + status);
        }
    }

    /** Prints a line to the start command's log, e.g. the e-mail a member would get. */
    static void note(String line) {
        if (Boolean.getBoolean("standin.log")) {
            System.out.println("stand-in: " + line);
        }
    }

    /** {"key": value}, the body an API wraps its answer in. */
    static JsonObject wrap(String key, JsonElement value) {
        JsonObject body = new JsonObject();
        body.add(key, value);
        return body;
    }

    static JsonObject detail(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("detail", message);
        return json;
    }

    static JsonObject error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error", message);
        return json;
    }

    static String string(JsonObject body, String key) {
        JsonElement value = body == null ? null : body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
