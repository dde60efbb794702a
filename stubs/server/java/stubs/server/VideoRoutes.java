// Stand-in for the telehealth patient API (S2): the connection parameters of a video visit held in the browser.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

/**
 * An upcoming visit of the token's patient answers with its patient, provider, start and end (30
 * minutes on) and the link of its browser visit room, which carries the post_consultation_url the
 * browser returns to; the room's page itself is not served here.
 */
final class VideoRoutes {

    private VideoRoutes() {
    }

    static void register(PatientApiServer server) {
        server.patient("GET", "/api/v1/appointments/{appointment_id}/connection_params", (exchange, patient) -> {
            JsonObject visit = upcoming(patient, exchange.param("appointment_id"));
            if (visit == null) {
                exchange.send(404, HttpService.detail("Not found."));
                return;
            }
            String start = HttpService.string(visit, "start_date");
            String returnUrl = exchange.query("post_consultation_url");
            JsonObject params = new JsonObject();
            params.add("patient_id", patient.get("id"));
            params.add("provider_id", visit.getAsJsonObject("provider").get("id"));
            params.addProperty("start_time", start);
            params.addProperty("end_time", Instant.parse(start).plus(30, ChronoUnit.MINUTES).toString());
            params.addProperty("url", "http://" + exchange.header("Host") + "/video_visits/" + visit.get("id").getAsString()
                    + (returnUrl == null ? "" : "?post_consultation_url=" + URLEncoder.encode(returnUrl, StandardCharsets.UTF_8)));
            exchange.send(200, params);
        });
    }

    private static JsonObject upcoming(JsonObject patient, String appointmentId) {
        if (patient.has("upcoming_appointments")) {
            for (JsonElement visit : patient.getAsJsonArray("upcoming_appointments")) {
                if (visit.getAsJsonObject().get("id").getAsString().equals(appointmentId)) {
                    return visit.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
