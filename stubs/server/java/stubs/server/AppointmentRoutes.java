// Stand-in for the telehealth patient API (S2): the patient's upcoming visits, appointment requests and past visits' summaries.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Works on the patient record's "upcoming_appointments", "requested_appointments" and
 * "completed_appointments": cancelling a visit, switching it to a phone call, changing its
 * call-back number, reminding the provider of a request or cancelling it, and the consultation
 * summary of a past visit as a PDF written from what the visit holds.
 */
final class AppointmentRoutes {

    private AppointmentRoutes() {
    }

    static void register(PatientApiServer server) {
        server.patient("PUT", "/api/v1/patients/{patient_id}/appointments/{appointment_id}/cancel", (exchange, patient) -> {
            synchronized (patient) {
                JsonObject visit = find(patient, "upcoming_appointments", exchange.param("appointment_id"));
                if (visit == null) {
                    exchange.send(404, HttpService.detail("Appointment not found."));
                    return;
                }
                patient.getAsJsonArray("upcoming_appointments").remove(visit);
            }
            exchange.sendEmpty(204);
        });
        server.patient("PUT", "/api/v1/patients/{patient_id}/appointment_status/{appointment_id}", (exchange, patient) -> {
            String number = exchange.query("appointment_status[customer_call_in_number]");
            if (!"switch_to_phone".equals(exchange.query("appointment_status[update]"))) {
                exchange.send(422, errors("update", "is not a known status change"));
                return;
            }
            setCallInNumber(exchange, patient, number, true);
        });
        server.patient("PUT", "/api/v1/patients/{patient_id}/appointments/{appointment_id}", (exchange, patient) -> {
            setCallInNumber(exchange, patient, exchange.query("customer_call_in_number"), false);
        });
        server.patient("POST", "/api/v2/patients/{patient_id}/appointment_requests/{appointment_request_id}/{action}",
                AppointmentRoutes::updateRequest);
        server.patient("GET", "/api/v1/patients/{patient_id}/appointments/consultation_summary", (exchange, patient) -> {
            JsonObject visit = find(patient, "completed_appointments", exchange.query("cust_appt_id"));
            JsonObject summary = new JsonObject();
            if (visit == null) {
                summary.addProperty("error", "No visit with this id.");
                exchange.send(404, HttpService.wrap("consultation_summary", summary));
                return;
            }
            // The summary exists once the provider has completed the visit's note.
            JsonElement note = visit.get("soap_note");
            boolean completed = note != null && note.isJsonObject() && note.getAsJsonObject().has("completed")
                    && note.getAsJsonObject().get("completed").getAsBoolean();
            summary.addProperty("data", completed ? Base64.getEncoder().encodeToString(summaryPdf(patient, visit)) : "");
            exchange.send(200, HttpService.wrap("consultation_summary", summary));
        });
    }

    /** POST .../appointment_requests/{id}/remind (only while the provider owes an update) or .../cancel. */
    /** Stores a 10-digit call-back number on an upcoming visit, as a phone visit if asked, and answers the visit. */
    private static void setCallInNumber(HttpService.Exchange exchange, JsonObject patient, String number, boolean byPhone) throws java.io.IOException {
        if (number == null || !number.matches("\\d{10}")) {
            exchange.send(422, errors("customer_call_in_number", "must have 10 digits"));
            return;
        }
        synchronized (patient) {
            JsonObject visit = find(patient, "upcoming_appointments", exchange.param("appointment_id"));
            if (visit == null) {
                exchange.send(404, HttpService.detail("Appointment not found."));
                return;
            }
            if (byPhone) {
                visit.addProperty("appointment_by", "phone");
            }
            visit.addProperty("customer_call_in_number", number);
            exchange.send(200, HttpService.wrap("appointment", visit));
        }
    }

    private static void updateRequest(HttpService.Exchange exchange, JsonObject patient) throws java.io.IOException {
        String action = exchange.param("action");
        synchronized (patient) {
            JsonObject request = find(patient, "requested_appointments", exchange.param("appointment_request_id"));
            if (request == null || !(action.equals("remind") || action.equals("cancel"))) {
                exchange.send(404, HttpService.detail("Not found."));
                return;
            }
            if (action.equals("remind")) {
                if (!"pending_provider_update".equals(HttpService.string(request, "appointment_status"))) {
                    exchange.send(422, errors("appointment_status", "is not waiting for the provider"));
                    return;
                }
                int reminders = request.has("_reminders") ? request.get("_reminders").getAsInt() : 0;
                request.addProperty("_reminders", reminders + 1);
                HttpService.note("reminder to the provider of appointment request " + request.get("id"));
                exchange.send(200, HttpService.wrap("appointment_request", PatientApiServer.publicRecord(request)));
            } else {
                patient.getAsJsonArray("requested_appointments").remove(request);
                request.addProperty("appointment_status", "cancelled");
                exchange.send(200, HttpService.wrap("appointment_request", PatientApiServer.publicRecord(request)));
            }
        }
    }

    /** The record of the patient's list with that id, or null. */
    private static JsonObject find(JsonObject patient, String list, String id) {
        JsonArray records = patient.getAsJsonArray(list);
        if (records == null || id == null) {
            return null;
        }
        for (JsonElement record : records) {
            if (record.getAsJsonObject().get("id").getAsString().equals(id)) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject errors(String field, String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject errors = new JsonObject();
        errors.add(field, messages);
        return HttpService.wrap("errors", errors);
    }

    /** A one-page PDF (Helvetica text) of the visit: who, when, why, and the provider's notes. */
    static byte[] summaryPdf(JsonObject patient, JsonObject visit) {
        JsonObject physician = visit.has("physician") ? visit.getAsJsonObject("physician") : new JsonObject();
        List<String> lines = new ArrayList<>();
        lines.add("Consultation summary");
        lines.add("Patient: " + HttpService.string(patient, "fullname"));
        lines.add("Provider: " + HttpService.string(physician, "fullname") + ", " + HttpService.string(physician, "specialty"));
        lines.add("Visit: " + HttpService.string(visit, "start_date") + " (" + HttpService.string(visit, "consultation") + ")");
        lines.add("Reason for visit: " + HttpService.string(visit, "chief_complaint"));
        lines.add("Summary: " + HttpService.string(visit, "call_summary"));
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 72 720 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n"
                        + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(pdf, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.size()));
            write(pdf, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xrefOffset = pdf.size();
        write(pdf, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xrefOffset + "\n%%EOF\n");
        return pdf.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
