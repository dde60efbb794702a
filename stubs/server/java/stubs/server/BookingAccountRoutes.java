// Stand-in for the app's account API server (S1): what booking a visit reports to it (specialities, the booked appointment, its rating, rejected bookings) and the Aflac enrolment request.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * The provider search's speciality lists come from the data file's "specialities" (by provider
 * type). A booked appointment's confirmation, its rating, the error logs of rejected bookings and
 * Aflac enrolment requests are kept on the member (server-only "_appointment_confirmations",
 * "_appointment_ratings", "_error_logs", "_aflac_requests"); the e-mails they send are printed to
 * the log.
 */
final class BookingAccountRoutes {

    private BookingAccountRoutes() {
    }

    static void register(AccountApiServer server) {
        AccountStore store = server.store;
        server.member("GET", "raldafen/speciality_list/", (exchange, member) -> {
            JsonObject all = store.section("specialities").getAsJsonObject();
            String type = exchange.query("provider_type");
            JsonObject body = new JsonObject();
            if (type != null && all.has(type)) {
                body.add(type, all.get(type));
            }
            exchange.send(200, body);
        });
        server.member("POST", "raldafen/scheduleappointment/", (exchange, member) -> {
            JsonObject notice = exchange.jsonObject();
            keep(member, "_appointment_confirmations", notice);
            HttpService.note("e-mail to " + member.record.get("email") + ": your " + HttpService.string(notice, "appointment_by")
                    + " appointment with " + HttpService.string(notice, "provider_name") + " on "
                    + HttpService.string(notice, "appointment_start_date") + " is confirmed");
            answer(exchange, "Appointment confirmation sent.");
        });
        server.member("POST", "allyadmin/appointment_confirmation_rating/", (exchange, member) -> {
            keep(member, "_appointment_ratings", exchange.jsonObject());
            answer(exchange, "Rating saved.");
        });
        server.member("POST", "allyadmin/save_errorlogs/", (exchange, member) -> {
            keep(member, "_error_logs", exchange.jsonObject());
            answer(exchange, "Error log saved.");
        });
        server.member("GET", "allyuser/send_mailagent/", (exchange, member) -> {
            JsonObject request = new JsonObject();
            request.add("email", member.record.get("email"));
            keep(member, "_aflac_requests", request);
            HttpService.note("e-mail to the Aflac agent: " + member.firstName() + " (" + member.record.get("email")
                    + ") asks about supplemental benefits");
            answer(exchange, "Mail sent to the agent.");
        });
    }

    private static void keep(AccountStore.Account member, String key, JsonElement entry) {
        synchronized (member.record) {
            if (!member.record.has(key)) {
                member.record.add(key, new JsonArray());
            }
            member.record.getAsJsonArray(key).add(entry);
        }
    }

    private static void answer(HttpService.Exchange exchange, String success) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        exchange.send(200, body);
    }
}
