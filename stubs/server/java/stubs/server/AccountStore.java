// Stand-in for the app's account API server (S1): the members and login sessions it keeps in memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Members are seeded from the data file (read once, never written); sessions, device
 * registrations and every change live only as long as the server.
 */
final class AccountStore {

    /** Keys of the data file that belong to the server and are never sent in a profile (and "_..."). */
    private static final String[] SERVER_ONLY_KEYS = {"password", "active_subscriber", "dependents"};

    static final class Account {
        final JsonObject record;
        String username;
        String password;
        final Account primary;
        final List<Account> dependents = new ArrayList<>();
        /** device_token -> device_type, as registered at login or through helpers/device_detail/. */
        final Map<String, String> devices = new LinkedHashMap<>();
        private final boolean activeSubscriber;

        Account(JsonObject record, Account primary) {
            this.record = record;
            this.primary = primary;
            this.username = string(record, "username");
            this.password = string(record, "password");
            this.activeSubscriber = record.has("active_subscriber") && record.get("active_subscriber").getAsBoolean();
        }

        /** A dependent's subscription is the one of the primary member it belongs to. */
        boolean isActiveSubscriber() {
            return primary != null ? primary.isActiveSubscriber() : activeSubscriber;
        }

        /** True for a primary member that has dependents, the flag the app keeps as "parent login". */
        boolean isParentLogin() {
            return primary == null && !dependents.isEmpty();
        }

        String firstName() {
            return string(record, "firstName");
        }

        String accountId() {
            return string(record, "accountId");
        }
    }

    private JsonObject data;
    /** The patient API's store, which hands out the member's patient token (null when alone). */
    PatientStore patients;
    final Map<String, Account> byUsername = new HashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** The whole data file, shared by the services of StandInServer. */
    static JsonObject readData(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The members of the data file's "members" (a copy: the store changes only its own). */
    static AccountStore from(JsonObject root) {
        AccountStore store = new AccountStore();
        store.data = root.deepCopy();
        for (JsonElement element : store.data.getAsJsonArray("members")) {
            Account member = store.add(element.getAsJsonObject(), null);
            JsonArray dependents = element.getAsJsonObject().getAsJsonArray("dependents");
            if (dependents != null) {
                for (JsonElement dependent : dependents) {
                    member.dependents.add(store.add(dependent.getAsJsonObject(), member));
                }
            }
        }
        return store;
    }

    /** A top-level section of this store's copy of the data file (tiles, branding, ...), or null. */
    JsonElement section(String name) {
        return data.get(name);
    }

    /** The members that can log in, for the sign-up checks (username taken, already registered). */
    synchronized List<Account> accounts() {
        return new ArrayList<>(byUsername.values());
    }

    /**
     * A member created by sign-up: it logs in from now on with its username and password. A
     * dependent joins the primary member of its subscription.
     */
    synchronized Account register(JsonObject record) {
        Account primary = null;
        for (Account account : byUsername.values()) {
            if (!"Primary Member".equals(string(record, "primary_or_dependent")) && account.primary == null
                    && string(record, "subscriber_id").equals(string(account.record, "subscriber_id"))) {
                primary = account;
            }
        }
        Account account = add(record, primary);
        if (primary != null) {
            primary.dependents.add(account);
        }
        return account;
    }

    /** A member's new username, which they log in with from now on. */
    synchronized void rename(Account account, String username) {
        byUsername.remove(account.username);
        account.username = username;
        account.record.addProperty("username", username);
        byUsername.put(username, account);
    }

    /** A dependent that the primary member removed from the family: gone, with its sessions. */
    synchronized void removeDependent(Account dependent) {
        dependent.primary.dependents.remove(dependent);
        if (dependent.username != null) {
            byUsername.remove(dependent.username);
        }
        sessions.values().removeIf(account -> account == dependent);
    }

    private Account add(JsonObject record, Account primary) {
        Account account = new Account(record, primary);
        // Dependents that never registered have no username and cannot log in.
        if (account.username != null) {
            byUsername.put(account.username, account);
        }
        return account;
    }

    /**
     * The app sends the password Base64-encoded; a member is returned only when the decoded text
     * equals the stored password.
     */
    Account authenticate(String username, String encodedPassword) {
        Account account = byUsername.get(username);
        if (account == null || account.password == null) {
            return null;
        }
        String password;
        try {
            password = new String(Base64.getMimeDecoder().decode(encodedPassword), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return account.password.equals(password) ? account : null;
    }

    /** A new random token for every login, 40 hex characters like the server's auth tokens. */
    String openSession(Account account) {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), account);
        return token.toString();
    }

    Account accountForToken(String token) {
        return sessions.get(token);
    }

    void closeSession(String token) {
        sessions.remove(token);
    }

    void registerDevice(Account account, String deviceType, String deviceToken) {
        synchronized (account.devices) {
            account.devices.put(deviceToken, deviceType);
        }
    }

    void unregisterDevice(Account account, String deviceToken) {
        synchronized (account.devices) {
            account.devices.remove(deviceToken);
        }
    }

    /** The member as app.account.Member reads it: the data record without the server-only keys. */
    JsonObject memberJson(Account account) {
        JsonObject json = account.record.deepCopy();
        for (String key : SERVER_ONLY_KEYS) {
            json.remove(key);
        }
        for (String key : account.record.keySet()) {
            if (key.startsWith("_")) {
                json.remove(key);
            }
        }
        JsonObject raldafenUser = json.getAsJsonObject("raldafen_user");
        if (raldafenUser != null && patients != null && raldafenUser.has("m_patient_id")) {
            raldafenUser.addProperty("m_jwt_token", patients.tokenFor(raldafenUser.get("m_patient_id").getAsInt()));
        }
        json.addProperty("is_primary", account.primary == null);
        json.addProperty("has_dependent", !account.dependents.isEmpty());
        return json;
    }

    /**
     * The profile as app.account.LoginResponse reads it: the logged-in member as "primary", its
     * dependents, and for a dependent the member it belongs to as "parent".
     */
    JsonObject profileJson(Account account) {
        JsonObject json = new JsonObject();
        json.add("primary", memberJson(account));
        JsonArray dependents = new JsonArray();
        for (Account dependent : account.dependents) {
            dependents.add(memberJson(dependent));
        }
        json.add("dependents", dependents);
        // A primary member's "parent" is an empty object (the app reads its fields without a check).
        json.add("parent", account.primary != null ? memberJson(account.primary) : new JsonObject());
        return json;
    }

    private static String string(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
