// Stand-in for the drug-pricing API (S6): its client accounts, drugs and pharmacy prices in memory.
package stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The data file's "drug_pricing" section: "clients" that may log in, and what the routes serve. */
final class DrugStore {

    JsonObject data;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    static DrugStore from(JsonObject root) {
        DrugStore store = new DrugStore();
        store.data = root.has("drug_pricing") ? root.getAsJsonObject("drug_pricing").deepCopy() : new JsonObject();
        return store;
    }

    /** A new access token valid for the given seconds. */
    String issueToken(long seconds) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, System.currentTimeMillis() + seconds * 1000);
        return token;
    }

    boolean validToken(String token) {
        Long expiry = token == null ? null : tokens.get(token);
        return expiry != null && expiry > System.currentTimeMillis();
    }
}
