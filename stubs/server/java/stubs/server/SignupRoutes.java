// Stand-in for the app's account API server (S1): the sign-up routes (finding the eligible record, username check, creating the member).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Sign-up finds the member's record in the data file's "eligible" section (the people an employer
 * enrolled who have no login yet) and turns it into a member of the store, who then logs in. A
 * person who already has a login is reported as existing, a dependent whose record was deleted as
 * deleted, anybody else as not found (all with 400, the status the app branches on).
 */
final class SignupRoutes {

    private SignupRoutes() {
    }

    static void register(AccountApiServer server) {
        AccountStore store = server.store;
        server.open("POST", "salesforce/signupstep/", (exchange, nobody) -> {
            JsonObject body = exchange.jsonObject();
            find(exchange, store, "lastName", string(body, "lastname"), "birthdate", string(body, "birthdate"),
                    "zipcode", string(body, "mailingPostalCode"), body.has("is_primary") && body.get("is_primary").getAsBoolean());
        });
        server.open("POST", "salesforce/signupstep_with_memberid/", (exchange, nobody) -> {
            JsonObject body = exchange.jsonObject();
            find(exchange, store, "member_id", string(body, "member_id"), null, null, null, null,
                    body.has("is_primary") && body.get("is_primary").getAsBoolean());
        });
        server.open("POST", "allyuser/realtime-user-verify/", (exchange, nobody) -> {
            if (taken(store, string(exchange.jsonObject(), "username"))) {
                exchange.send(409, HttpService.detail("Username already exists."));
            } else {
                exchange.send(200, HttpService.detail("Username is available."));
            }
        });
        server.open("POST", "allyuser/createuser/", (exchange, nobody) -> createUser(exchange, store));
    }

    /** Answers with the record whose keys hold the given values (a null key is not compared). */
    private static void find(HttpService.Exchange exchange, AccountStore store, String key1, String value1,
                             String key2, String value2, String key3, String value3, boolean primary) throws IOException {
        for (AccountStore.Account account : store.accounts()) {
            if (matches(account.record, key1, value1) && matches(account.record, key2, value2)
                    && matches(account.record, key3, value3)) {
                exchange.send(400, HttpService.detail("User already exists."));
                return;
            }
        }
        for (JsonElement element : eligible(store)) {
            JsonObject record = element.getAsJsonObject();
            if (matches(record, key1, value1) && matches(record, key2, value2) && matches(record, key3, value3)
                    && primary == "Primary Member".equals(string(record, "primary_or_dependent"))) {
                if (record.has("deleted") && record.get("deleted").getAsBoolean()) {
                    exchange.send(400, HttpService.error("This dependent's record was deleted."));
                } else {
                    JsonObject found = new JsonObject();
                    found.add("record", record);
                    exchange.send(200, found);
                }
                return;
            }
        }
        exchange.send(400, HttpService.detail("No member record matches."));
    }

    /** POST allyuser/createuser/: the found record with the chosen username, password (Base64), email and phone. */
    private static void createUser(HttpService.Exchange exchange, AccountStore store) throws IOException {
        JsonObject body = exchange.jsonObject();
        String username = string(body, "username");
        JsonObject record = null;
        for (JsonElement element : eligible(store)) {
            if (matches(element.getAsJsonObject(), "contact_Id", string(body, "contact_Id"))) {
                record = element.getAsJsonObject().deepCopy();
            }
        }
        if (record == null || username == null || string(body, "password") == null || taken(store, username)) {
            exchange.send(400, HttpService.error("The account could not be created."));
            return;
        }
        record.addProperty("username", username);
        record.addProperty("password", new String(Base64.getMimeDecoder().decode(string(body, "password")),
                StandardCharsets.UTF_8));
        record.addProperty("email", string(body, "email"));
        record.addProperty("contact_number", string(body, "contact_number"));
        record.add("permission_allow_to_primary", body.get("permission_allow_to_primary"));
        record.addProperty("active_subscriber", true);
        record.addProperty("is_active", true);
        record.addProperty("is_registered", true);
        // A member's profile has its coverage and services as the data file's members do: from the
        // record's enrolment date and feature flags.
        JsonObject coverage = new JsonObject();
        coverage.add("start_date", record.get("contact_CreatedDate"));
        record.add("coverage", coverage);
        JsonObject services = new JsonObject();
        for (String feature : new String[] {"talk_to_a_doctor", "talk_to_a_counselor", "personal_health",
                "health_wellness_coaching", "consult_a_specialist"}) {
            services.add(feature, record.get(feature));
        }
        record.add("raldafen_service_api", services);
        AccountStore.Account account = store.register(record);
        JsonObject result = new JsonObject();
        result.addProperty("message", "user is created");
        result.addProperty("token", store.openSession(account));
        result.addProperty("Name", account.firstName());
        result.addProperty("is_parent_login", account.isParentLogin());
        exchange.send(200, result);
    }

    private static Iterable<JsonElement> eligible(AccountStore store) {
        JsonElement section = store.section("eligible");
        return section == null ? new com.google.gson.JsonArray() : section.getAsJsonArray();
    }

    /** True when a member has the username, in any case. */
    static boolean taken(AccountStore store, String username) {
        for (AccountStore.Account account : store.accounts()) {
            if (account.username.equalsIgnoreCase(username)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JsonObject record, String key, String value) {
        return key == null || (value != null && value.equalsIgnoreCase(string(record, key)));
    }

    private static String string(JsonObject body, String key) {
        return HttpService.string(body, key);
    }
}
