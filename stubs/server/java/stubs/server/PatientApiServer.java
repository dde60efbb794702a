// Stand-in for the telehealth patient API (S2): the routes of the patient service.
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Serves the S2 paths from the host root. Every request needs "Authorization: Bearer <token>" of
 * a patient (the token the account API hands out in the member's profile); a path with a
 * {patient_id} must name that patient or one of the family members the patient may act for.
 */
public class PatientApiServer extends HttpService {

    /** A route's answer, given the patient of the token. */
    interface Endpoint {
        void answer(Exchange exchange, JsonObject patient) throws IOException;
    }

    final PatientStore store;

    PatientApiServer(PatientStore store) {
        this.store = store;
        patient("GET", "api/v2/patients/{patient_id}", (exchange, patient) -> {
            JsonObject body = new JsonObject();
            body.add("patient_profile", publicRecord(patient));
            exchange.send(200, body);
        });
        patient("GET", "/api/v2/patients/{patient_id}/appointments/upcoming", (exchange, patient) -> {
            JsonObject body = new JsonObject();
            body.add("appointments", patient.get("upcoming_appointments"));
            exchange.send(200, body);
        });
        MessageRoutes.register(this);
        AppointmentRoutes.register(this);
        HealthRecordRoutes.register(this);
        BookingRoutes.register(this);
        VideoRoutes.register(this);
    }

    /** A route for the patient of the token. */
    final void patient(String method, String path, Endpoint endpoint) {
        route(method, path, exchange -> endpoint.answer(exchange, (JsonObject) exchange.caller));
    }

    /** The patient record without the keys that only the server keeps (those starting with "_"). */
    static JsonObject publicRecord(JsonObject patient) {
        JsonObject copy = patient.deepCopy();
        for (String key : patient.keySet()) {
            if (key.startsWith("_")) {
                copy.remove(key);
            }
        }
        return copy;
    }

    @Override
    protected boolean admit(Exchange exchange) throws IOException {
        return admitPatient(store, exchange);
    }

    /** Admits the patient whose bearer token the request carries (to their own records only). */
    static boolean admitPatient(PatientStore store, Exchange exchange) throws IOException {
        String header = exchange.header("Authorization");
        String token = null;
        if (header != null && header.trim().regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = header.trim().substring(7).trim();
        }
        JsonObject patient = store.patientForToken(token);
        if (patient == null) {
            exchange.send(401, detail("Invalid token."));
            return false;
        }
        String pathPatient = exchange.param("patient_id");
        if (pathPatient != null && !pathPatient.equals(patient.get("id").getAsString())) {
            exchange.send(403, detail("Not allowed for this patient."));
            return false;
        }
        exchange.caller = patient;
        return true;
    }
}
