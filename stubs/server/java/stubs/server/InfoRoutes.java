// Stand-in for the app's account API server (S1): the service pages' FAQs and reviews, the medical-bill
// review request and customer-support cases.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;

/**
 * The FAQ lists of the service pages (the data file's "faqs", keyed by the list's name in the path),
 * the reviews of the health-advocacy service ("reviews"), the member's requests for a medical-bill
 * review and the cases the member opens with customer support (kept in the member record's
 * server-only "_medical_bill_requests" and "_support_cases"). The e-mails the server would send
 * are printed to its log.
 */
final class InfoRoutes {

    private final AccountApiServer server;

    private InfoRoutes(AccountApiServer server) {
        this.server = server;
    }

    static void register(AccountApiServer server) {
        InfoRoutes routes = new InfoRoutes(server);
        for (String list : new String[] {"talktoadoctornow", "talktocounsellor", "generalfaqs",
                "medical-bill-reduction", "personalhealth"}) {
            server.member("GET", "helpers/dropdownmasterfaqs/" + list + "/", (exchange, member) -> routes.faqs(exchange, list));
        }
        // The app asks for this list with its token but without a Signing-Key.
        server.unsigned("GET", "helpers/dropdownmasterfaqs/consultantspecialist/",
                (exchange, member) -> routes.faqs(exchange, "consultantspecialist"));
        server.member("GET", "helpers/reviews/healthcare-advocacy/",
                (exchange, member) -> exchange.send(200, routes.listOf(server.store.section("reviews"), "healthcare-advocacy")));
        server.member("POST", "helpers/medicalbill/", routes::medicalBill);
        server.member("GET", "salesforce/customer_support/", routes::supportContact);
        server.member("POST", "salesforce/customer_support/", routes::openCase);
    }

    /** GET helpers/dropdownmasterfaqs/NAME/: the FAQ list [{id, slug, question, answer}]. */
    private void faqs(HttpService.Exchange exchange, String list) throws IOException {
        exchange.send(200, listOf(server.store.section("faqs"), list));
    }

    /** POST helpers/medicalbill/ {email}: a bill advocate will contact the member at that address. */
    private void medicalBill(HttpService.Exchange exchange, AccountStore.Account member) throws IOException {
        String email = AccountApiServer.string(exchange.jsonObject(), "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            exchange.send(400, HttpService.error("Please enter a valid e-mail address."));
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("email", email);
        request.addProperty("created_date", Instant.now().toString());
        synchronized (member.record) {
            records(member, "_medical_bill_requests").add(request);
        }
        HttpService.note("mail to " + email + ": Your medical bill review - a bill advocate will contact you"
                + " within one business day.");
        exchange.send(200, success("Thank you! A bill advocate will contact you at " + email + " within one business day."));
    }

    /**
     * GET salesforce/customer_support/: where support answers the member's cases (the member's
     * e-mail, or the primary member's); an error when there is none.
     */
    private void supportContact(HttpService.Exchange exchange, AccountStore.Account member) throws IOException {
        String email = contactEmail(member);
        if (email == null) {
            exchange.send(400, HttpService.error("There is no e-mail address on your account for support to reply to."
                    + " Please call us."));
            return;
        }
        JsonObject body = success("Customer support is available.");
        body.addProperty("email", email);
        body.addProperty("firstName", member.firstName());
        exchange.send(200, body);
    }

    /** POST salesforce/customer_support/ {description}: opens a case for the member. */
    private void openCase(HttpService.Exchange exchange, AccountStore.Account member) throws IOException {
        String description = AccountApiServer.string(exchange.jsonObject(), "description");
        String email = contactEmail(member);
        if (description == null || description.trim().isEmpty()) {
            exchange.send(400, HttpService.error("Please tell us how we can help."));
            return;
        }
        if (email == null) {
            exchange.send(400, HttpService.error("There is no e-mail address on your account for support to reply to."));
            return;
        }
        JsonObject supportCase = new JsonObject();
        String caseNumber;
        synchronized (member.record) {
            JsonArray cases = records(member, "_support_cases");
            caseNumber = String.format("%08d", 1001 + cases.size());
            supportCase.addProperty("case_id", "CASE-" + caseNumber);
            supportCase.addProperty("case_number", caseNumber);
            supportCase.addProperty("description", description.trim());
            supportCase.addProperty("status", "New");
            supportCase.addProperty("created_date", Instant.now().toString());
            // The case's conversation, as the Messages tab's support thread reads it.
            JsonObject question = new JsonObject();
            question.addProperty("message", description.trim());
            question.addProperty("from_customer_support", false);
            question.addProperty("created_date", Instant.now().toString());
            question.addProperty("last_modified_date", Instant.now().toString());
            JsonArray messages = new JsonArray();
            messages.add(question);
            supportCase.add("messages", messages);
            supportCase.add("reply", new JsonArray());
            cases.add(supportCase);
        }
        HttpService.note("mail to " + email + ": We received your request (case " + caseNumber + ").");
        exchange.send(200, success("Your case " + caseNumber + " has been created."));
    }

    static String memberData(AccountApiServer server, String username, String key) {
        AccountStore.Account member = server.store.byUsername.get(username);
        if (member == null) {
            return null;
        }
        synchronized (member.record) {
            JsonElement value = member.record.get(key);
            return value == null ? null : value.toString();
        }
    }

    private static String contactEmail(AccountStore.Account member) {
        String email = AccountApiServer.string(member.record, "email");
        if ((email == null || email.isEmpty()) && member.primary != null) {
            email = AccountApiServer.string(member.primary.record, "email");
        }
        return email == null || email.isEmpty() ? null : email;
    }

    /** The member record's server-only list under the key, created when absent. */
    private static JsonArray records(AccountStore.Account member, String key) {
        if (!member.record.has(key) || !member.record.get(key).isJsonArray()) {
            member.record.add(key, new JsonArray());
        }
        return member.record.getAsJsonArray(key);
    }

    private JsonArray listOf(JsonElement section, String key) {
        JsonElement list = section != null && section.isJsonObject() ? section.getAsJsonObject().get(key) : null;
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject success(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", message);
        return body;
    }
}
