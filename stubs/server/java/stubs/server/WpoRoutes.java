// Stand-in for the app's account API server (S1): the member's contact details with WPO (coach messaging).
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * POST allyuser/crete_wpodetails/ {username, wpo_phone, wpo_email}: the e-mail and phone the member
 * registered with WPO's ICY service, kept in the member record ("wpo_email", "wpo_phone"), which
 * the profile hands back at the next login.
 */
final class WpoRoutes {

    private WpoRoutes() {
    }

    static void register(AccountApiServer server) {
        // The app signs this call as a GET without its body, so the signature is not checked here.
        server.unsigned("POST", "allyuser/crete_wpodetails/", WpoRoutes::createWpoDetails);
    }

    private static void createWpoDetails(HttpService.Exchange exchange, AccountStore.Account member) throws IOException {
        JsonObject body = exchange.jsonObject();
        String email = HttpService.string(body, "wpo_email");
        if (!member.username.equals(HttpService.string(body, "username"))) {
            exchange.send(403, HttpService.detail("Not allowed for this member."));
            return;
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            exchange.send(400, HttpService.error("A valid wpo_email is required."));
            return;
        }
        synchronized (member.record) {
            member.record.addProperty("wpo_email", email);
            member.record.addProperty("wpo_phone", HttpService.string(body, "wpo_phone"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "WPO details saved.");
        exchange.send(200, answer);
    }
}
