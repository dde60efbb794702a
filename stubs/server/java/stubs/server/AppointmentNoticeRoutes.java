// Stand-in for the app's account API server (S1): the notice of a cancelled telehealth visit.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * POST raldafen/cancelappointment/ {provider_name, appointment_start_date, appointment_detail,
 * appointment_id, appointment_by}: the app tells the account service of a visit the patient API
 * cancelled; it is kept in the member's server-only "_appointment_notices" and the e-mail to the
 * member is printed to the log.
 */
final class AppointmentNoticeRoutes {

    private AppointmentNoticeRoutes() {
    }

    static void register(AccountApiServer server) {
        server.member("POST", "raldafen/cancelappointment/", (exchange, member) -> {
            JsonObject body = exchange.jsonObject();
            String appointmentId = HttpService.string(body, "appointment_id");
            if (appointmentId == null || appointmentId.isEmpty()) {
                exchange.send(400, HttpService.error("appointment_id is required."));
                return;
            }
            JsonObject notice = body.deepCopy();
            notice.addProperty("notice", "cancelled");
            synchronized (member.record) {
                if (!member.record.has("_appointment_notices")) {
                    member.record.add("_appointment_notices", new JsonArray());
                }
                member.record.getAsJsonArray("_appointment_notices").add(notice);
            }
            HttpService.note("e-mail to " + HttpService.string(member.record, "email") + ": your appointment "
                    + appointmentId + " with " + HttpService.string(body, "provider_name") + " on "
                    + HttpService.string(body, "appointment_detail") + " was cancelled");
            JsonObject result = new JsonObject();
            result.addProperty("success", "We have e-mailed you the cancellation of your appointment.");
            exchange.send(200, result);
        });
    }
}
