// Stand-in for the WPO UCMS offline service (S4): the services a member can ask to be called back
// about, and the call-back requests ("Have us call you").
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;

/**
 * Serves the S4 paths from the host root to members with a live session of the account API
 * ("Authorization: Token <token>"): the services of the data file's "ucms" section, numbered from
 * "1", and the requests posted for one of them, which must name the subscriber (_WPOSUBSCRIBER)
 * and carry every field of the member's form; they are kept in memory.
 */
public class UcmsServer extends HttpService {

    private static final String[] REQUIRED = {"firstName", "lastName", "emailAddress", "dateOfBirth", "phoneNumber",
            "country", "notes", "canLeaveMessage"};

    private final JsonObject data;
    private final AccountStore accounts;
    private final JsonArray requests = new JsonArray();

    UcmsServer(JsonObject data, AccountStore accounts) {
        this.data = data == null ? new JsonObject() : data;
        this.accounts = accounts;
        route("GET", "siteadmin/ucms_get/", exchange -> exchange.send(200, this.data.get("services")));
        route("POST", "siteadmin/ucms_create/", this::create);
    }

    @Override
    protected boolean admit(Exchange exchange) throws IOException {
        String token = AccountApiServer.token(exchange);
        exchange.caller = token == null ? null : accounts.accountForToken(token);
        if (exchange.caller == null) {
            exchange.send(401, detail("Invalid token."));
            return false;
        }
        return true;
    }

    /** POST siteadmin/ucms_create/ (header _WPOSUBSCRIBER) with the member's form. */
    private void create(Exchange exchange) throws IOException {
        JsonObject form = exchange.jsonObject();
        String refusal = null;
        if (!string(data, "subscriber").equals(exchange.header("_WPOSUBSCRIBER"))) {
            refusal = "Unknown subscriber.";
        }
        for (String field : REQUIRED) {
            String value = string(form, field);
            if (refusal == null && (value == null || value.trim().isEmpty())) {
                refusal = field + " is required.";
            }
        }
        if (refusal == null && !string(form, "emailAddress").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            refusal = "emailAddress is not valid.";
        } else if (refusal == null && !string(form, "dateOfBirth").matches("\\d{2}-\\d{2}-\\d{4}")) {
            refusal = "dateOfBirth must be dd-MM-yyyy.";
        } else if (refusal == null && !string(form, "phoneNumber").matches("\\+1\\d{10}")) {
            refusal = "phoneNumber is not valid.";
        } else if (refusal == null && !data.getAsJsonObject("services").has(string(form, "clientServiceId"))) {
            refusal = "clientServiceId is not a service.";
        } else if (refusal == null && (!form.has("companyId") || form.get("companyId").getAsInt() == 0)) {
            refusal = "companyId is required.";
        }
        if (refusal != null) {
            exchange.send(400, error(refusal));
            return;
        }
        JsonObject request = form.deepCopy();
        synchronized (requests) {
            request.addProperty("RequestId", 601 + requests.size());
            request.addProperty("_username", ((AccountStore.Account) exchange.caller).username);
            request.addProperty("_created", Instant.now().toString());
            requests.add(request);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "Success");
        answer.add("RequestId", request.get("RequestId"));
        exchange.send(200, answer);
    }

    /** The call-back requests received so far, as JSON. */
    String requests() {
        synchronized (requests) {
            return requests.toString();
        }
    }
}
