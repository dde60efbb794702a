// Stand-in for the app's account API server (S1): the member's account details and photo, family, switching to a family member, insurance information and push-notification settings.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * A member changes their own record (profile fields, photo, insurance information in the server-only
 * "_insurance_info", push settings in "_push_notifications"); a primary member adds, edits, deletes
 * and re-invites the dependents of the family; a family member lets the primary into their account
 * (permission_allow_to_primary); and a session switches to another registered member of the same
 * family, who gets a session of their own. The pictures members upload are served at
 * /media/photo/NAME from the record's server-only "_photo".
 */
final class AccountRoutes {

    /** The profile fields that allyuser/profileupdate/ sets, all required. */
    private static final String[] PROFILE_FIELDS = {"firstName", "lastName", "username", "email", "contact_number",
            "birthdate", "gender", "street", "city", "state", "zipcode"};
    /** The fields of a new dependent that must be filled (AddFamilyMemberActivity's required fields). */
    private static final String[] DEPENDENT_FIELDS = {"firstName", "lastName", "email", "username", "gender",
            "relationship", "birthdate", "contact_number", "street", "city", "state", "zipcode"};
    private static final String[] PUSH_KEYS = {"productUpdate", "alerts_reminders", "appointment_reminders_updates",
            "message_alerts"};
    /** The texts AddFamilyMemberActivity recognises. */
    private static final String INCOMPLETE = "Oops!! Please complete ALL fields to add your family member";
    private static final String USERNAME_TAKEN = "Username already exists.please use different username";

    private AccountRoutes() {
    }

    static void register(AccountApiServer server) {
        AccountStore store = server.store;
        server.member("PUT", "allyuser/profileupdate/", (exchange, member) -> updateProfile(exchange, store, member));
        server.member("PUT", "allyuser/updateprofilepic/", AccountRoutes::updatePhoto);
        server.route("GET", "/media/photo/{name}", exchange -> photo(exchange, store));
        server.member("GET", "allyuser/switch_user/", (exchange, member) -> switchUser(exchange, store, member));
        server.member("GET", "allyuser/authorizeprimary/", AccountRoutes::authorizePrimary);
        server.member("POST", "salesforce/creating_family/", (exchange, member) -> createFamily(exchange, store, member));
        server.member("PUT", "salesforce/dependent/", AccountRoutes::updateDependent);
        server.member("DELETE", "salesforce/dependent/", (exchange, member) -> deleteDependent(exchange, store, member));
        server.member("GET", "salesforce/insurance_info/", (exchange, member) -> exchange.send(200, insurance(member)));
        server.member("POST", "salesforce/insurance_info/", AccountRoutes::saveInsurance);
        server.member("GET", "helpers/pushNotificationlistview/", (exchange, member) -> exchange.send(200, push(member)));
        server.member("PUT", "helpers/pushNotificationdetailview/{id}/", AccountRoutes::updatePush);
    }

    /** PUT allyuser/profileupdate/: every field required; a new username must be free. */
    private static void updateProfile(HttpService.Exchange exchange, AccountStore store, AccountStore.Account member)
            throws IOException {
        JsonObject body = exchange.jsonObject();
        for (String field : PROFILE_FIELDS) {
            if (blank(body, field)) {
                exchange.send(400, HttpService.detail("The field " + field + " is required."));
                return;
            }
        }
        synchronized (store) {
            String username = string(body, "username");
            if (!username.equals(member.username)) {
                if (SignupRoutes.taken(store, username) && !username.equalsIgnoreCase(member.username)) {
                    exchange.send(409, HttpService.detail("Username already exists."));
                    return;
                }
                store.rename(member, username);
            }
            for (String field : PROFILE_FIELDS) {
                member.record.addProperty(field, string(body, field));
            }
            member.record.addProperty("name", string(body, "firstName") + " " + string(body, "lastName"));
        }
        exchange.send(200, store.memberJson(member));
    }

    /** PUT allyuser/updateprofilepic/ (multipart, part "image"): the member's new picture. */
    private static void updatePhoto(HttpService.Exchange exchange, AccountStore.Account member) throws IOException {
        byte[] picture = part(exchange, "image");
        if (picture == null || picture.length == 0) {
            exchange.send(400, HttpService.error("No image was sent."));
            return;
        }
        synchronized (member.record) {
            // A new address for every picture, so that the app's image cache does not keep the old one.
            String name = member.record.get("id").getAsString() + "-" + System.currentTimeMillis() + ".jpg";
            member.record.addProperty("_photo", Base64.getEncoder().encodeToString(picture));
            member.record.addProperty("image", "http://127.0.0.1:" + exchange.http.getLocalAddress().getPort()
                    + "/media/photo/" + name);
        }
        exchange.send(200, success("Profile picture updated."));
    }

    /** GET /media/photo/NAME: the picture a member uploaded, while it is their current one. */
    private static void photo(HttpService.Exchange exchange, AccountStore store) throws IOException {
        for (AccountStore.Account account : family(store, null)) {
            String image = string(account.record, "image");
            if (image != null && image.endsWith("/media/photo/" + exchange.param("name")) && account.record.has("_photo")) {
                exchange.sendBytes(200, "image/jpeg", Base64.getDecoder().decode(string(account.record, "_photo")));
                return;
            }
        }
        exchange.send(404, HttpService.detail("Not found."));
    }

    /**
     * GET allyuser/switch_user/?userId=: a session of the family member with that record id, and their
     * profile. The member must have registered; an adult dependent must have authorized the primary.
     */
    private static void switchUser(HttpService.Exchange exchange, AccountStore store, AccountStore.Account member)
            throws IOException {
        AccountStore.Account target = null;
        for (AccountStore.Account account : family(store, member)) {
            if (String.valueOf(account.record.get("id")).equals(exchange.query("userId"))) {
                target = account;
            }
        }
        if (target == null) {
            exchange.send(404, HttpService.error("This member is not in your family."));
        } else if (target.username == null || !isTrue(target.record, "is_registered")) {
            exchange.send(400, HttpService.error("This family member has not registered yet."));
        } else if (target != member && target.primary != null && !isTrue(target.record, "is_child")
                && !isTrue(target.record, "permission_allow_to_primary")) {
            exchange.send(403, HttpService.error("This family member has not authorized the primary member."));
        } else {
            JsonObject profile = store.profileJson(target);
            profile.addProperty("token", store.openSession(target));
            exchange.send(200, profile);
        }
    }

    /** GET allyuser/authorizeprimary/?primary_authorize=0|1: a dependent lets the primary in, or not. */
    private static void authorizePrimary(HttpService.Exchange exchange, AccountStore.Account member) throws IOException {
        String value = exchange.query("primary_authorize");
        if (member.primary == null) {
            exchange.send(400, HttpService.error("Only a family member can authorize the primary member."));
        } else if (!"0".equals(value) && !"1".equals(value)) {
            exchange.send(400, HttpService.error("primary_authorize must be 0 or 1."));
        } else {
            member.record.addProperty("permission_allow_to_primary", value.equals("1"));
            exchange.send(200, success(value.equals("1") ? "Primary member authorized." : "Primary member de-authorized."));
        }
    }

    /**
     * POST salesforce/creating_family/: with is_enrolled false a new dependent of the caller's family
     * (invited by e-mail, registered once they sign up); with is_enrolled true the invitation to an
     * existing dependent who has not registered is sent again.
     */
    private static void createFamily(HttpService.Exchange exchange, AccountStore store, AccountStore.Account member)
            throws IOException {
        JsonObject body = exchange.jsonObject();
        if (member.primary != null) {
            exchange.send(403, HttpService.error("Only the primary member adds family members."));
            return;
        }
        if (isTrue(body, "is_enrolled")) {
            AccountStore.Account dependent = null;
            for (AccountStore.Account account : member.dependents) {
                if (same(account.record, body, "username") || (same(account.record, body, "firstName")
                        && same(account.record, body, "lastName") && same(account.record, body, "birthdate"))) {
                    dependent = account;
                }
            }
            if (dependent == null) {
                exchange.send(404, HttpService.error("This member is not in your family."));
            } else if (isTrue(dependent.record, "is_registered")) {
                exchange.send(400, HttpService.error("This family member has already registered."));
            } else if (blank(body, "email")) {
                exchange.send(400, HttpService.error("INVALID_EMAIL_ADDRESS"));
            } else {
                dependent.record.addProperty("email", string(body, "email"));
                dependent.record.addProperty("is_email_invite", true);
                invite(member, dependent.record);
                exchange.send(200, success("An invitation has been sent to " + string(body, "email") + "."));
            }
            return;
        }
        String error = dependentError(body, DEPENDENT_FIELDS);
        if (error != null) {
            exchange.send(400, HttpService.error(error));
            return;
        }
        JsonObject record = new JsonObject();
        for (String field : DEPENDENT_FIELDS) {
            record.addProperty(field, string(body, field));
        }
        int id = 0;
        for (AccountStore.Account account : family(store, null)) {
            id = Math.max(id, account.record.get("id").getAsInt());
        }
        record.addProperty("id", id + 1);
        record.addProperty("name", string(body, "firstName") + " " + string(body, "lastName"));
        for (String field : new String[] {"subscriber_id", "accountId", "group_number", "subscription"}) {
            record.add(field, member.record.get(field));
        }
        record.add("coverage", member.record.get("coverage"));
        record.addProperty("is_child", age(string(body, "birthdate")) < 18);
        record.addProperty("is_active", true);
        record.addProperty("is_registered", false);
        record.addProperty("is_email_invite", true);
        record.addProperty("permission_allow_to_primary", false);
        synchronized (store) {
            if (SignupRoutes.taken(store, string(body, "username"))) {
                exchange.send(400, HttpService.error(USERNAME_TAKEN));
                return;
            }
            store.register(record);
        }
        invite(member, record);
        exchange.send(200, success(string(body, "firstName") + " has been added to your family."));
    }

    /** PUT salesforce/dependent/?dep_id= | ?username=: the dependent's details (not its username). */
    private static void updateDependent(HttpService.Exchange exchange, AccountStore.Account member) throws IOException {
        AccountStore.Account dependent = dependent(exchange, member);
        if (dependent == null) {
            return;
        }
        JsonObject body = exchange.jsonObject();
        String[] fields = {"firstName", "lastName", "email", "gender", "relationship", "birthdate", "contact_number",
                "street", "city", "state", "zipcode"};
        String error = dependentError(body, fields);
        if (error != null) {
            exchange.send(400, HttpService.error(error));
            return;
        }
        synchronized (dependent.record) {
            for (String field : fields) {
                dependent.record.addProperty(field, string(body, field));
            }
            dependent.record.addProperty("name", string(body, "firstName") + " " + string(body, "lastName"));
            dependent.record.addProperty("is_child", age(string(body, "birthdate")) < 18);
        }
        exchange.send(200, success("Family member updated."));
    }

    /** DELETE salesforce/dependent/?dep_id= | ?username=: answers the text the app checks for. */
    private static void deleteDependent(HttpService.Exchange exchange, AccountStore store, AccountStore.Account member)
            throws IOException {
        AccountStore.Account dependent = dependent(exchange, member);
        if (dependent != null) {
            store.removeDependent(dependent);
            exchange.send(200, success("dependent deleted"));
        }
    }

    /** GET salesforce/insurance_info/: what the member saved, or nothing but the "same as primary" flag. */
    private static JsonObject insurance(AccountStore.Account member) {
        JsonElement saved = member.record.get("_insurance_info");
        if (saved != null) {
            return saved.getAsJsonObject();
        }
        JsonObject empty = new JsonObject();
        empty.addProperty("same_as_primary", false);
        return empty;
    }

    /**
     * POST salesforce/insurance_info/: the plan is required; the plan holder's name, birth date and
     * address too unless the plan holder is the member (same_as_primary).
     */
    private static void saveInsurance(HttpService.Exchange exchange, AccountStore.Account member) throws IOException {
        JsonObject body = exchange.jsonObject();
        List<String> required = new ArrayList<>(List.of("health_insurance_provider", "health_insurance_member_id"));
        if (!isTrue(body, "same_as_primary")) {
            required.addAll(List.of("insurance_firstName", "insurance_lastName", "insurance_birthdate",
                    "insurance_street", "insurance_city", "insurance_state", "insurance_zipcode"));
        }
        for (String field : required) {
            if (blank(body, field)) {
                exchange.send(400, HttpService.error("The field " + field + " is required."));
                return;
            }
        }
        JsonObject saved = new JsonObject();
        for (String key : body.keySet()) {
            if (!body.get(key).isJsonNull()) {
                saved.add(key, body.get(key));
            }
        }
        saved.addProperty("same_as_primary", isTrue(body, "same_as_primary"));
        member.record.add("_insurance_info", saved);
        exchange.send(200, success("Insurance information saved."));
    }

    /** The member's push settings: all on until changed, with the member's record id as their id. */
    private static JsonObject push(AccountStore.Account member) {
        synchronized (member.record) {
            if (!member.record.has("_push_notifications")) {
                JsonObject settings = new JsonObject();
                settings.add("id", member.record.get("id"));
                for (String key : PUSH_KEYS) {
                    settings.addProperty(key, true);
                }
                member.record.add("_push_notifications", settings);
            }
            return member.record.getAsJsonObject("_push_notifications");
        }
    }

    /** PUT helpers/pushNotificationdetailview/{id}/: the switches sent, for the member's own settings. */
    private static void updatePush(HttpService.Exchange exchange, AccountStore.Account member) throws IOException {
        JsonObject settings = push(member);
        if (!settings.get("id").getAsString().equals(exchange.param("id"))) {
            exchange.send(404, HttpService.detail("Not found."));
            return;
        }
        JsonObject body = exchange.jsonObject();
        synchronized (member.record) {
            for (String key : PUSH_KEYS) {
                if (body.has(key) && body.get(key).isJsonPrimitive() && body.get(key).getAsJsonPrimitive().isBoolean()) {
                    settings.add(key, body.get(key));
                }
            }
        }
        exchange.send(200, settings);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The members of the caller's family (primary and dependents), or of every family when null. */
    private static List<AccountStore.Account> family(AccountStore store, AccountStore.Account member) {
        List<AccountStore.Account> members = new ArrayList<>();
        for (AccountStore.Account account : store.accounts()) {
            if (account.primary == null && (member == null || account == member || account == member.primary)) {
                members.add(account);
                members.addAll(account.dependents);
            }
        }
        return members;
    }

    /** The caller's dependent named by ?dep_id= or ?username=, or sends 404 and returns null. */
    private static AccountStore.Account dependent(HttpService.Exchange exchange, AccountStore.Account member)
            throws IOException {
        String id = exchange.query("dep_id");
        String username = exchange.query("username");
        for (AccountStore.Account account : new ArrayList<>(member.dependents)) {
            if (id != null ? id.equals(String.valueOf(account.record.get("id"))) : username != null
                    && username.equals(account.username)) {
                return account;
            }
        }
        exchange.send(404, HttpService.error("This member is not in your family."));
        return null;
    }

    /** The first problem of a dependent's details (the texts the app maps), or null. */
    private static String dependentError(JsonObject body, String[] fields) {
        for (String field : fields) {
            if (blank(body, field)) {
                return INCOMPLETE;
            }
        }
        if (!string(body, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "INVALID_EMAIL_ADDRESS";
        }
        if (!string(body, "contact_number").matches("\\d{10}")) {
            return "contact_number must be 10 characters";
        }
        if (age(string(body, "birthdate")) < 0) {
            return "Invalid birthdate.";
        }
        return null;
    }

    /** The e-mail that invites a dependent to sign up, printed to the log. */
    private static void invite(AccountStore.Account primary, JsonObject dependent) {
        HttpService.note("e-mail to " + string(dependent, "email") + ": " + string(primary.record, "name")
                + " invites you, " + string(dependent, "firstName") + ", to register your account.");
    }

    /** Full years since a yyyy-MM-dd birth date; -1 for a date that does not parse or lies ahead. */
    private static int age(String birthdate) {
        try {
            LocalDate born = LocalDate.parse(birthdate);
            return born.isAfter(LocalDate.now()) ? -1 : Period.between(born, LocalDate.now()).getYears();
        } catch (DateTimeParseException | NullPointerException e) {
            return -1;
        }
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    private static byte[] part(HttpService.Exchange exchange, String name) throws IOException {
        String type = exchange.contentType();
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            return null;
        }
        byte[] body = exchange.rawBody();
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf("\r\n" + boundary, start + boundary.length());
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return null;
            }
            if (text.substring(start, headersEnd).contains("name=\"" + name + "\"")) {
                return java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }

    private static JsonObject success(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("success", message);
        return json;
    }

    private static boolean same(JsonObject record, JsonObject body, String key) {
        return string(body, key) != null && string(body, key).equalsIgnoreCase(string(record, key));
    }

    private static boolean isTrue(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean() && value.getAsBoolean();
    }

    private static boolean blank(JsonObject body, String key) {
        String value = string(body, key);
        return value == null || value.trim().isEmpty();
    }

    private static String string(JsonObject body, String key) {
        return HttpService.string(body, key);
    }
}
