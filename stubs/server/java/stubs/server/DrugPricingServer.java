// Stand-in for the drug-pricing API (S6): login, and the drug routes behind its bearer token.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Serves the S6 paths from the host root. api/auth/login takes {tenantID, userId, secret} of a
 * client in the data file and gives a bearer token; every other route needs
 * "Authorization: Bearer <token>". Every call carries v=1.0.
 */
public class DrugPricingServer extends HttpService {

    private static final long TOKEN_SECONDS = 3600;

    final DrugStore store;

    DrugPricingServer(DrugStore store) {
        this.store = store;
        route("POST", "api/auth/login", this::login);
        DrugRoutes.register(this);
    }

    private void login(Exchange exchange) throws IOException {
        JsonObject body = exchange.jsonObject();
        if (store.data.has("clients")) {
            for (JsonElement client : store.data.getAsJsonArray("clients")) {
                JsonObject known = client.getAsJsonObject();
                if (same(known, body, "tenantID") && same(known, body, "userId") && same(known, body, "secret")) {
                    JsonObject token = new JsonObject();
                    token.addProperty("accessToken", store.issueToken(TOKEN_SECONDS));
                    token.addProperty("tokenType", "Bearer");
                    token.addProperty("expiresIn", TOKEN_SECONDS);
                    exchange.send(200, token);
                    return;
                }
            }
        }
        exchange.send(401, error("Invalid client credentials."));
    }

    private static boolean same(JsonObject known, JsonObject given, String key) {
        String value = string(given, key);
        return value != null && value.equals(string(known, key));
    }

    @Override
    protected boolean admit(Exchange exchange) throws IOException {
        if (!"1.0".equals(exchange.query("v"))) {
            exchange.send(400, error("Unsupported API version."));
            return false;
        }
        if (exchange.http.getRequestURI().getPath().equals("/api/auth/login")) {
            return true;
        }
        String header = exchange.header("Authorization");
        String token = header != null && header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : null;
        if (!store.validToken(token)) {
            exchange.send(401, error("Invalid or expired token."));
            return false;
        }
        return true;
    }
}
