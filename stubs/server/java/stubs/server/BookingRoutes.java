// Stand-in for the telehealth patient API (S2): booking a visit (chief complaints, provider search, free slots, costs, the credit card, appointments and appointment requests).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Providers, chief complaints and visit costs come from the data file's "providers",
 * "chief_complaints" and "payment_costs" (patient id, then provider type id, then the price).
 * A provider's slots are its daily "hours" (the server's time zone) on the "days" days from today;
 * a slot is free while it lies ahead and nobody has booked it (the provider's "_booked"). Booking
 * takes the slot and adds the visit to the patient's "upcoming_appointments" (kept in the order of
 * the visits' start); a request joins "requested_appointments"; the patient's credit card is kept
 * as its "_credit_card".
 */
final class BookingRoutes {

    /** How the app's date helpers read a slot: local time with milliseconds and offset. */
    static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    /** Slots are offered from this many minutes ahead; one offered can be booked until it starts. */
    static final int OFFERED_AHEAD = 15;

    private BookingRoutes() {
    }

    static void register(PatientApiServer server) {
        PatientStore store = server.store;
        server.patient("GET", "api/v1/patients/chief_complaints", (exchange, patient) -> {
            String term = exchange.query("search[term]") == null ? "" : exchange.query("search[term]").trim().toLowerCase(Locale.US);
            JsonArray found = new JsonArray();
            for (JsonElement complaint : store.section("chief_complaints").getAsJsonArray()) {
                String name = HttpService.string(complaint.getAsJsonObject(), "alternate_term").toLowerCase(Locale.US);
                if (!term.isEmpty() && (name.startsWith(term) || name.contains(" " + term))) {
                    found.add(complaint);
                }
            }
            JsonObject body = new JsonObject();
            body.add("chief_complaints", found);
            exchange.send(200, body);
        });
        server.patient("POST", "api/v2/patients/{patient_id}/providers/search", (exchange, patient) -> search(exchange, store));
        server.patient("GET", "/api/v2/providers/{provider_id}/profile", (exchange, patient) -> profile(exchange, store));
        server.patient("GET", "api/v2/payments/costs/check", (exchange, patient) -> {
            if (!patient.get("id").getAsString().equals(exchange.query("patient_id"))) {
                exchange.send(403, HttpService.detail("Not allowed for this patient."));
                return;
            }
            double cost = cost(store, patient, parseInt(exchange.query("provider_type_id")));
            JsonObject body = new JsonObject();
            body.addProperty("cost", cost);
            // The patient's credit is spent first; what is left is charged to the card.
            body.addProperty("amount", Math.max(0, cost - patient.get("credit_balance").getAsDouble()));
            exchange.send(200, body);
        });
        server.patient("GET", "api/v1/patients/{patient_id}/credit_card", (exchange, patient) -> {
            JsonObject body = new JsonObject();
            body.add("credit_card", patient.has("_credit_card") ? cardHolder(patient.getAsJsonObject("_credit_card")) : null);
            exchange.send(200, body);
        });
        server.patient("POST", "/api/v2/patients/{patient_id}/credit_card", (exchange, patient) -> addCard(exchange, patient));
        server.patient("DELETE", "api/v1/patients/{patient_id}/credit_card", (exchange, patient) -> {
            if (patient.remove("_credit_card") == null) {
                exchange.send(404, HttpService.error("No credit card on file."));
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("success", true);
            exchange.send(200, body);
        });
        server.patient("POST", "api/v2/patients/{patient_id}/appointments", (exchange, patient) -> book(exchange, store, patient));
        server.patient("POST", "/api/v1/patients/appointments/{patient_id}/request_appointment",
                (exchange, patient) -> request(exchange, store, patient));
    }

    /** POST providers/search?page=&per_page= {search:{provider_type_id, state_abbrev, gender, ...}}. */
    private static void search(HttpService.Exchange exchange, PatientStore store) throws IOException {
        JsonObject search = exchange.jsonObject().has("search") ? exchange.jsonObject().getAsJsonObject("search") : new JsonObject();
        String date = HttpService.string(search, "specific_date");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : store.section("providers").getAsJsonArray()) {
            JsonObject provider = element.getAsJsonObject();
            if (fits(provider, "provider_type_id", search.get("provider_type_id"))
                    && listed(provider, "states", search.get("state_abbrev"))
                    && listed(provider, "language_ids", search.get("language_id"))
                    && listed(provider, "speciality_ids", search.get("speciality_id"))
                    && (search.get("gender") == null || provider.get("gender").getAsString().equalsIgnoreCase(search.get("gender").getAsString()))
                    && offers(provider, search.get("availability_type"))
                    && (date == null || !freeSlots(provider, LocalDate.parse(date), OFFERED_AHEAD).isEmpty())) {
                matches.add(provider);
            }
        }
        int perPage = Math.max(1, parseInt(exchange.query("per_page")));
        int first = (Math.max(1, parseInt(exchange.query("page"))) - 1) * perPage;
        JsonArray page = new JsonArray();
        for (int i = first; i < Math.min(matches.size(), first + perPage); i++) {
            page.add(summary(matches.get(i)));
        }
        JsonObject body = new JsonObject();
        body.add("providers", page);
        exchange.send(200, body);
    }

    /** GET providers/{id}/profile?specific_date=yyyy-MM-dd: the provider and its free slots that day. */
    private static void profile(HttpService.Exchange exchange, PatientStore store) throws IOException {
        JsonObject provider = provider(store, parseInt(exchange.param("provider_id")));
        if (provider == null) {
            exchange.send(404, HttpService.detail("Not found."));
            return;
        }
        String date = exchange.query("specific_date");
        JsonArray hours = new JsonArray();
        for (ZonedDateTime slot : freeSlots(provider, date == null || date.isEmpty() ? LocalDate.now() : LocalDate.parse(date), OFFERED_AHEAD)) {
            JsonObject hour = new JsonObject();
            hour.addProperty("time", SLOT.format(slot));
            hour.addProperty("available", true);
            hours.add(hour);
        }
        JsonObject availability = new JsonObject();
        availability.add("available_hours", hours);
        JsonObject details = new JsonObject();
        details.add("name", provider.get("fullname"));
        details.add("about_me", provider.get("about_me"));
        details.add("location", provider.get("location"));
        details.add("specialties", named(provider.getAsJsonArray("specialties"), "name"));
        details.add("licensed_states", named(provider.getAsJsonArray("states"), "state"));
        details.add("languages", named(provider.getAsJsonArray("languages"), "name"));
        JsonObject body = new JsonObject();
        body.add("availability", availability);
        body.add("provider_details", details);
        exchange.send(200, body);
    }

    /** POST credit_card {credit_card:{billing_data:{...}, card_data:{card_number, cvv, expiration_month, expiration_year}}}. */
    private static void addCard(HttpService.Exchange exchange, JsonObject patient) throws IOException {
        JsonObject card = exchange.jsonObject().has("credit_card") ? exchange.jsonObject().getAsJsonObject("credit_card") : new JsonObject();
        JsonObject data = card.has("card_data") ? card.getAsJsonObject("card_data") : new JsonObject();
        String number = String.valueOf(HttpService.string(data, "card_number")).replaceAll("[ -]", "");
        String cvv = String.valueOf(HttpService.string(data, "cvv"));
        int month = parseInt(HttpService.string(data, "expiration_month"));
        int year = parseInt(HttpService.string(data, "expiration_year"));
        year = year < 100 ? 2000 + year : year;
        LocalDate today = LocalDate.now();
        JsonObject errors = new JsonObject();
        if (!number.matches("\\d{13,19}") || !luhn(number)) {
            errors.add("card_number", messages("is invalid"));
        }
        if (!cvv.matches("\\d{3,4}")) {
            errors.add("cvv", messages("is invalid"));
        }
        if (month < 1 || month > 12 || year < today.getYear() || (year == today.getYear() && month < today.getMonthValue())) {
            errors.add("expiration_date", messages("has passed or is invalid"));
        }
        if (errors.size() > 0) {
            JsonObject body = new JsonObject();
            body.add("errors", errors);
            exchange.send(422, body);
            return;
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("last_four", number.substring(number.length() - 4));
        stored.addProperty("card_type", number.startsWith("4") ? "visa" : number.matches("5[1-5].*|2[2-7].*") ? "mastercard"
                : number.matches("3[47].*") ? "american_express" : number.startsWith("6") ? "discover" : "other");
        stored.addProperty("expiration_month", month);
        stored.addProperty("expiration_year", year);
        stored.add("billing_data", card.get("billing_data"));
        patient.add("_credit_card", stored);
        exchange.send(200, cardHolder(stored));
    }

    /**
     * POST appointments {appointment:{provider_id, provider_type_id, state_abbrev, start_time,
     * appointment_method, chief_complaint, agrees_to_informed_consent, agrees_to_privacy_agreement ...}}:
     * 422 with {errors:{base|patient|provider|provider_type|start_time}} when it cannot be booked.
     */
    private static void book(HttpService.Exchange exchange, PatientStore store, JsonObject patient) throws IOException {
        JsonObject request = exchange.jsonObject().has("appointment") ? exchange.jsonObject().getAsJsonObject("appointment") : new JsonObject();
        JsonObject provider = provider(store, request.has("provider_id") ? request.get("provider_id").getAsInt() : 0);
        int typeId = parseInt(HttpService.string(request, "provider_type_id"));
        String state = HttpService.string(request, "state_abbrev");
        JsonObject errors = new JsonObject();
        synchronized (store) {
            Instant start = null;
            try {
                start = OffsetDateTime.parse(String.valueOf(HttpService.string(request, "start_time"))).toInstant();
            } catch (DateTimeParseException e) {
                // checked below with the free slots
            }
            if (!Boolean.TRUE.equals(bool(request, "agrees_to_informed_consent")) || !Boolean.TRUE.equals(bool(request, "agrees_to_privacy_agreement"))) {
                errors.add("base", messages("Informed consent and the privacy agreement must be accepted"));
            } else if (provider == null) {
                errors.add("provider", messages("can't be blank"));
            } else if (provider.get("provider_type_id").getAsInt() != typeId) {
                errors.addProperty("provider_type", "This provider does not offer visits of this type.");
            } else if (!listed(provider, "states", new JsonPrimitive(String.valueOf(state)))) {
                errors.add("base", messages("The provider is not licensed in " + state));
            } else if (cost(store, patient, typeId) > patient.get("credit_balance").getAsDouble() && !patient.has("_credit_card")) {
                errors.add("patient", messages("has no credit card on file"));
            } else if (start == null || !isFree(provider, start) && !proposed(patient, provider, start)) {
                errors.add("start_time", messages("is no longer available"));
            }
            if (errors.size() > 0) {
                JsonObject body = new JsonObject();
                body.add("errors", errors);
                exchange.send(422, body);
                return;
            }
            if (!provider.has("_booked")) {
                provider.add("_booked", new JsonArray());
            }
            provider.getAsJsonArray("_booked").add(start.toString());
            int id = store.nextId();
            JsonObject upcoming = new JsonObject();
            upcoming.addProperty("id", id);
            upcoming.addProperty("start_date", start.toString());
            upcoming.add("appointment_by", request.get("appointment_method"));
            upcoming.add("chief_complaint", request.get("chief_complaint"));
            upcoming.add("customer_call_in_number", request.get("customer_call_in_number"));
            upcoming.addProperty("provider_ready", false);
            upcoming.addProperty("in_progress", false);
            JsonObject who = new JsonObject();
            who.add("id", provider.get("id"));
            who.add("full_name", provider.get("fullname"));
            who.addProperty("provider_type", typeName(patient, typeId));
            who.add("specialty", provider.get("specialty"));
            upcoming.add("provider", who);
            JsonObject where = new JsonObject();
            where.addProperty("abbrev", state);
            upcoming.add("state", where);
            JsonObject status = new JsonObject();
            status.addProperty("text", "Scheduled");
            upcoming.add("appointment_status", status);
            upcoming.addProperty("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            // The upcoming list stays in the order of the visits' start.
            JsonArray list = patient.getAsJsonArray("upcoming_appointments");
            int at = 0;
            while (at < list.size() && !Instant.parse(list.get(at).getAsJsonObject().get("start_date").getAsString()).isAfter(start)) {
                at++;
            }
            list.add(upcoming);
            for (int i = list.size() - 1; i > at; i--) {
                list.set(i, list.get(i - 1));
            }
            list.set(at, upcoming);

            JsonObject appointment = new JsonObject();
            appointment.addProperty("id", id);
            appointment.addProperty("user_id", patient.get("id").getAsInt());
            appointment.addProperty("start_time", SLOT.format(start.atZone(ZoneId.systemDefault())));
            appointment.addProperty("end_time", SLOT.format(start.plus(30, ChronoUnit.MINUTES).atZone(ZoneId.systemDefault())));
            appointment.add("chief_complaint", request.get("chief_complaint"));
            appointment.add("customer_call_in_number", request.get("customer_call_in_number"));
            appointment.addProperty("physician_type_id", typeId);
            JsonObject body = new JsonObject();
            body.add("appointment", appointment);
            exchange.send(200, body);
        }
    }

    /**
     * POST appointments/{patient_id}/request_appointment {appointment:{provider_id, chief_complaint,
     * contact_number, appointment_date, appointment_method, preferred_time, state_abbrev}}.
     */
    private static void request(HttpService.Exchange exchange, PatientStore store, JsonObject patient) throws IOException {
        JsonObject request = exchange.jsonObject().has("appointment") ? exchange.jsonObject().getAsJsonObject("appointment") : new JsonObject();
        JsonObject provider = provider(store, request.has("provider_id") ? request.get("provider_id").getAsInt() : 0);
        String date = HttpService.string(request, "appointment_date");
        JsonObject errors = new JsonObject();
        if (provider == null) {
            errors.add("provider", messages("can't be blank"));
        }
        if (date == null || LocalDate.parse(date).isBefore(LocalDate.now())) {
            errors.add("appointment_date", messages("must be today or later"));
        }
        if (errors.size() > 0) {
            JsonObject body = new JsonObject();
            body.add("errors", errors);
            exchange.send(422, body);
            return;
        }
        JsonObject requested = new JsonObject();
        requested.addProperty("id", store.nextId());
        requested.add("chief_complaint", request.get("chief_complaint"));
        requested.add("patient_id", patient.get("id"));
        requested.add("provider_id", provider.get("id"));
        requested.addProperty("requested_date", date);
        requested.add("preferred_time", request.get("preferred_time"));
        requested.add("appointment_method", request.get("appointment_method"));
        requested.add("provider_type_id", provider.get("provider_type_id"));
        requested.addProperty("appointment_status", "Requested");
        requested.addProperty("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        JsonObject who = new JsonObject();
        who.add("id", provider.get("id"));
        who.add("fullname", provider.get("fullname"));
        who.add("gender", provider.get("gender"));
        who.add("specialty", provider.get("specialty"));
        who.addProperty("provider_type", typeName(patient, provider.get("provider_type_id").getAsInt()));
        requested.add("provider", who);
        synchronized (store) {
            patient.getAsJsonArray("requested_appointments").add(requested);
        }
        JsonObject body = new JsonObject();
        body.add("appointment_request", requested);
        exchange.send(200, body);
    }

    /** The provider as the search lists it: next free slot, status and the ways it can be seen. */
    private static JsonObject summary(JsonObject provider) {
        JsonObject summary = new JsonObject();
        for (String key : new String[] {"id", "fullname", "gender", "specialty", "status", "availability_type"}) {
            summary.add(key, provider.get(key));
        }
        ZonedDateTime next = null;
        for (int day = 0; next == null && day < provider.get("days").getAsInt(); day++) {
            List<ZonedDateTime> free = freeSlots(provider, LocalDate.now().plusDays(day), OFFERED_AHEAD);
            next = free.isEmpty() ? null : free.get(0);
        }
        summary.addProperty("next_appt_available_date", next == null ? null : SLOT.format(next));
        summary.addProperty("is_visit_now_available", false);
        return summary;
    }

    /** The provider's slots of that day that start later than the lead from now and are not booked, in order. */
    static List<ZonedDateTime> freeSlots(JsonObject provider, LocalDate date, int leadMinutes) {
        List<ZonedDateTime> free = new ArrayList<>();
        if (date.isBefore(LocalDate.now()) || !date.isBefore(LocalDate.now().plusDays(provider.get("days").getAsInt()))) {
            return free;
        }
        for (JsonElement hour : provider.getAsJsonArray("hours")) {
            ZonedDateTime slot = date.atTime(LocalTime.parse(hour.getAsString())).atZone(ZoneId.systemDefault());
            if (slot.toInstant().isAfter(Instant.now().plus(leadMinutes, ChronoUnit.MINUTES)) && !booked(provider, slot.toInstant())) {
                free.add(slot);
            }
        }
        return free;
    }

    private static boolean isFree(JsonObject provider, Instant start) {
        for (ZonedDateTime slot : freeSlots(provider, start.atZone(ZoneId.systemDefault()).toLocalDate(), 0)) {
            if (slot.toInstant().equals(start)) {
                return true;
            }
        }
        return false;
    }

    /** True when one of the patient's requests has the provider proposing that start, and nobody has booked it. */
    private static boolean proposed(JsonObject patient, JsonObject provider, Instant start) {
        for (JsonElement element : patient.getAsJsonArray("requested_appointments")) {
            JsonObject request = element.getAsJsonObject();
            if (request.get("phys_availability") instanceof JsonObject && request.get("provider_id").equals(provider.get("id"))
                    && Instant.parse(request.getAsJsonObject("phys_availability").get("start_date").getAsString()).equals(start)) {
                return !booked(provider, start);
            }
        }
        return false;
    }

    private static boolean booked(JsonObject provider, Instant slot) {
        if (provider.has("_booked")) {
            for (JsonElement taken : provider.getAsJsonArray("_booked")) {
                if (Instant.parse(taken.getAsString()).equals(slot)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What a visit of the provider type costs the patient, 0 when the data names no price. */
    private static double cost(PatientStore store, JsonObject patient, int providerTypeId) {
        JsonElement costs = store.section("payment_costs").getAsJsonObject().get(patient.get("id").getAsString());
        JsonElement cost = costs == null ? null : costs.getAsJsonObject().get(String.valueOf(providerTypeId));
        return cost == null ? 0 : cost.getAsDouble();
    }

    /** The name of a provider type in the patient's "provider_types" ([id, name, key] each). */
    private static String typeName(JsonObject patient, int providerTypeId) {
        for (JsonElement type : patient.getAsJsonArray("provider_types")) {
            if (type.getAsJsonArray().get(0).getAsString().equals(String.valueOf(providerTypeId))) {
                return type.getAsJsonArray().get(1).getAsString();
            }
        }
        return null;
    }

    private static JsonObject provider(PatientStore store, int id) {
        for (JsonElement provider : store.section("providers").getAsJsonArray()) {
            if (provider.getAsJsonObject().get("id").getAsInt() == id) {
                return provider.getAsJsonObject();
            }
        }
        return null;
    }

    /** The card as the app reads it: the card's last four digits and type, never its number. */
    private static JsonObject cardHolder(JsonObject stored) {
        JsonObject data = new JsonObject();
        data.add("last_four", stored.get("last_four"));
        data.add("card_type", stored.get("card_type"));
        JsonObject holder = new JsonObject();
        holder.add("card_data", data);
        holder.add("billing_data", stored.get("billing_data"));
        return holder;
    }

    /** True when the search names no value, or the provider's value is that one. */
    private static boolean fits(JsonObject provider, String key, JsonElement wanted) {
        return wanted == null || wanted.isJsonNull() || provider.get(key).getAsString().equals(wanted.getAsString());
    }

    /** True when the search names no value, or the provider's list holds it. */
    private static boolean listed(JsonObject provider, String key, JsonElement wanted) {
        if (wanted == null || wanted.isJsonNull()) {
            return true;
        }
        for (JsonElement value : provider.getAsJsonArray(key)) {
            if (value.getAsString().equalsIgnoreCase(wanted.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** True when the provider offers every visit type named (the app sends ["Video", null]). */
    private static boolean offers(JsonObject provider, JsonElement types) {
        if (types != null && types.isJsonArray()) {
            for (JsonElement type : types.getAsJsonArray()) {
                if (!type.isJsonNull() && !listed(provider, "availability_type", type)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static JsonArray named(JsonArray names, String key) {
        JsonArray list = new JsonArray();
        for (JsonElement name : names) {
            JsonObject item = new JsonObject();
            item.add(key, name);
            list.add(item);
        }
        return list;
    }

    private static JsonArray messages(String message) {
        JsonArray list = new JsonArray();
        list.add(message);
        return list;
    }

    private static Boolean bool(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsBoolean();
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
