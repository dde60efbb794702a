// Stand-in for the telehealth patient API (S2): the patient's health records, history, pharmacy and primary care physician.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Per patient (server-only keys of the patient record): "_documents" (a document's "_file" names a
 * file of stubs/server/media served as its data), "_health_history" (the questionnaire's answers),
 * "_medications", "_allergies", "_medical_conditions", "_surgeries", "_behavioral_history"; the
 * patient's "pharmacy_id"/"pharmacy" and "primary_care_physician" are public fields of the record.
 * The catalogues searched are the data file's "health_catalogues" (medications, allergies,
 * clinical_concepts, surgery_names), "pharmacies" and "pcp_directory".
 */
final class HealthRecordRoutes {

    private HealthRecordRoutes() {
    }

    static void register(PatientApiServer server) {
        PatientStore store = server.store;
        JsonObject catalogues = store.section("health_catalogues").getAsJsonObject();

        // ---- documents ------------------------------------------------------------------
        patient(server, "GET", "api/v1/patients/{patient_id}/documents", (exchange, patient) -> {
            JsonArray documents = new JsonArray();
            for (JsonElement document : list(patient, "_documents")) {
                JsonObject summary = publicCopy(document.getAsJsonObject());
                summary.remove("data");
                documents.add(summary);
            }
            JsonObject body = new JsonObject();
            body.add("documents", documents);
            exchange.send(200, body);
        });
        patient(server, "GET", "api/v1/patients/{patient_id}/documents/{document_id}", (exchange, patient) -> {
            JsonObject document = byId(list(patient, "_documents"), exchange.param("document_id"));
            if (document == null) {
                exchange.send(404, HttpService.detail("Not found."));
                return;
            }
            JsonObject body = publicCopy(document);
            if (document.has("_file")) {
                Path file = DashboardRoutes.MEDIA.resolve(document.get("_file").getAsString());
                body.addProperty("data", Base64.getEncoder().encodeToString(Files.readAllBytes(file)));
            }
            exchange.send(200, body);
        });
        patient(server, "POST", "/api/v2/patients/{patient_id}/documents", (exchange, patient) -> {
            JsonObject doc = object(exchange.jsonObject(), "doc");
            if (HttpService.string(doc, "data") == null || HttpService.string(doc, "mime_type") == null) {
                exchange.send(422, errors("doc", "data and mime_type are required"));
                return;
            }
            doc.addProperty("id", store.nextId());
            doc.addProperty("upload_date", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            doc.addProperty("upload_by", HttpService.string(patient, "fullname"));
            list(patient, "_documents").add(doc);
            JsonObject body = new JsonObject();
            body.add("doc", doc);
            exchange.send(201, body);
        });
        patient(server, "DELETE", "/api/v1/patients/{patient_id}/documents/{document_id}", (exchange, patient) ->
                delete(exchange, list(patient, "_documents"), exchange.param("document_id"), 204));

        // ---- medical history questionnaire ------------------------------------------------
        patient(server, "GET", "api/v2/patients/{patient_id}/health_conditions",
                (exchange, patient) -> exchange.send(200, healthProfile(patient)));
        patient(server, "POST", "api/v2/patients/{patient_id}/health_history", (exchange, patient) -> {
            JsonObject posted = object(exchange.jsonObject(), "health_history");
            JsonObject history = object(patient, "_health_history");
            if (posted.has("medical_history")) {
                history.add("medical_history", posted.get("medical_history"));
            }
            JsonObject personal = object(history, "personal_info");
            if (posted.has("personal_information")) {
                for (String key : posted.getAsJsonObject("personal_information").keySet()) {
                    personal.add(key, posted.getAsJsonObject("personal_information").get(key));
                }
            }
            if (posted.has("pediatric_profile")) {
                JsonObject pediatric = new JsonObject();
                JsonObject answers = posted.getAsJsonObject("pediatric_profile");
                // The app sends yes/no answers as booleans; the profile reads them back as "Yes"/"No".
                for (String key : answers.keySet()) {
                    JsonElement value = answers.get(key);
                    boolean isFlag = value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean();
                    pediatric.add(key, isFlag ? new JsonPrimitive(value.getAsBoolean() ? "Yes" : "No")
                            : value.isJsonNull() ? value : new JsonPrimitive(value.getAsString()));
                }
                history.add("pediatric_profile", pediatric);
            }
            personal.addProperty("updated_at", now());
            exchange.send(200, healthProfile(patient));
        });

        // ---- medications, allergies, conditions, procedures --------------------------------
        patient(server, "GET", "/api/v1/patients/{patient_id}/medications",
                (exchange, patient) -> exchange.send(200, HttpService.wrap("medications", list(patient, "_medications"))));
        patient(server, "POST", "api/v2/patients/{patient_id}/medications", (exchange, patient) -> {
            JsonObject medication = object(exchange.jsonObject(), "medication");
            if (blank(medication, "name")) {
                exchange.send(422, errors("name", "can't be blank"));
                return;
            }
            medication.addProperty("id", store.nextId());
            medication.addProperty("source", "Self Reported");
            list(patient, "_medications").add(medication);
            exchange.send(201, HttpService.wrap("medication", medication));
        });
        patient(server, "DELETE", "/api/v1/patients/{patient_id}/medications/{medication_id}", (exchange, patient) ->
                delete(exchange, list(patient, "_medications"), exchange.param("medication_id"), 200));

        patient(server, "GET", "/api/v1/patients/{patient_id}/allergies",
                (exchange, patient) -> exchange.send(200, HttpService.wrap("allergies", list(patient, "_allergies"))));
        patient(server, "POST", "api/v2/patients/{patient_id}/allergies", (exchange, patient) -> {
            JsonObject allergy = object(exchange.jsonObject(), "allergy");
            if (blank(allergy, "name")) {
                exchange.send(422, errors("name", "can't be blank"));
                return;
            }
            allergy.addProperty("id", store.nextId());
            allergy.addProperty("active", true);
            allergy.addProperty("current", true);
            allergy.addProperty("source", "Self Reported");
            list(patient, "_allergies").add(allergy);
            exchange.send(201, HttpService.wrap("allergy", allergy));
        });
        patient(server, "DELETE", "/api/v1/patients/{patient_id}/allergies/{allergy_id}", (exchange, patient) ->
                delete(exchange, list(patient, "_allergies"), exchange.param("allergy_id"), 200));

        patient(server, "GET", "/api/v1/patients/{patient_id}/medical_conditions",
                (exchange, patient) -> exchange.send(200, HttpService.wrap("medical_conditions", patientConditions(patient))));
        patient(server, "POST", "/api/v1/patients/{patient_id}/medical_conditions", (exchange, patient) -> {
            JsonObject condition = object(exchange.jsonObject(), "medical_condition");
            if (blank(condition, "condition")) {
                exchange.send(422, errors("condition", "can't be blank"));
                return;
            }
            condition.addProperty("id", store.nextId());
            condition.addProperty("active", true);
            condition.addProperty("date_reported", LocalDate.now().toString());
            condition.addProperty("last_updated_date", now());
            list(patient, "_medical_conditions").add(condition);
            exchange.send(201, patientCondition(patient, condition));
        });
        patient(server, "DELETE", "/api/v1/patients/{patient_id}/medical_conditions/{medical_condition_id}",
                (exchange, patient) -> delete(exchange, list(patient, "_medical_conditions"),
                        exchange.param("medical_condition_id"), 200));

        patient(server, "GET", "/api/v2/patients/{patient_id}/surgeries",
                (exchange, patient) -> exchange.send(200, HttpService.wrap("surgeries", list(patient, "_surgeries"))));
        patient(server, "POST", "/api/v2/patients/{patient_id}/surgeries", (exchange, patient) -> {
            JsonObject surgery = object(exchange.jsonObject(), "surgery");
            String year = HttpService.string(surgery, "surgery_year");
            if (blank(surgery, "name") || year == null || !year.matches("\\d{4}")) {
                exchange.send(422, errors("surgery", "name and surgery_year are required"));
                return;
            }
            surgery.addProperty("id", store.nextId());
            surgery.addProperty("surgery_year", Integer.parseInt(year));
            surgery.addProperty("year", year);
            list(patient, "_surgeries").add(surgery);
            exchange.send(201, HttpService.wrap("surgery", surgery));
        });
        patient(server, "DELETE", "/api/v1/patients/{patient_id}/surgeries/{surgery_id}", (exchange, patient) ->
                delete(exchange, list(patient, "_surgeries"), exchange.param("surgery_id"), 200));

        // ---- catalogue searches -------------------------------------------------------------
        patient(server, "POST", "api/v2/medications/search", (exchange, patient) -> exchange.send(200,
                HttpService.wrap("medications", search(catalogues.getAsJsonArray("medications"), "name", term(exchange)))));
        patient(server, "POST", "api/v1/allergies/search", (exchange, patient) -> exchange.send(200,
                HttpService.wrap("allergies", search(catalogues.getAsJsonArray("allergies"), "name", term(exchange)))));
        patient(server, "GET", "/api/v1/clinical_concepts", (exchange, patient) -> exchange.send(200,
                HttpService.wrap("clinical_concepts", search(catalogues.getAsJsonArray("clinical_concepts"), "title",
                        exchange.query("search[term]")))));
        patient(server, "GET", "/api/v2/surgery_names",
                (exchange, patient) -> exchange.send(200, HttpService.wrap("surgery_names", catalogues.getAsJsonArray("surgery_names"))));

        // ---- behavioral history -------------------------------------------------------------
        patient(server, "GET", "/api/v1/patients/{patient_id}/behavioral_histories",
                (exchange, patient) -> exchange.send(200, HttpService.wrap("behavioral_history", behavioralHistory(patient))));
        patient(server, "POST", "/api/v1/patients/{patient_id}/behavioral_histories", (exchange, patient) -> {
            JsonObject posted = object(exchange.jsonObject(), "behavioral_history");
            JsonObject history = behavioralHistory(patient);
            for (String key : posted.keySet()) {
                history.add(key, posted.get(key).isJsonArray() ? onePerCondition(posted.getAsJsonArray(key)) : posted.get(key));
            }
            patient.add("_behavioral_history", history);
            exchange.send(200, HttpService.wrap("behavioral_history", history));
        });

        // ---- pharmacy -------------------------------------------------------------------------
        patient(server, "GET", "api/v1/patients/{patient_id}/pharmacies/current_pharmacy", (exchange, patient) -> {
            JsonObject body = new JsonObject();
            JsonElement pharmacy = patient.get("pharmacy");
            body.add("pharmacy", pharmacy != null ? pharmacy : JsonNull.INSTANCE);
            exchange.send(200, body);
        });
        patient(server, "POST", "api/v1/patients/{patient_id}/pharmacies/search",
                (exchange, patient) -> exchange.send(200, searchPharmacies(store, exchange.jsonObject())));
        patient(server, "PATCH", "api/v2/patients/{patient_id}", (exchange, patient) -> {
            JsonObject changes = object(exchange.jsonObject(), "patient");
            String pharmacyId = HttpService.string(changes, "pharmacy_id");
            JsonObject pharmacy = null;
            if (pharmacyId != null) {
                pharmacy = byId(store.section("pharmacies").getAsJsonArray(), pharmacyId);
                if (pharmacy == null) {
                    exchange.send(422, errors("pharmacy", "not found"));
                    return;
                }
            }
            for (String key : new String[] {"first_name", "last_name"}) {
                if (!blank(changes, key)) {
                    patient.addProperty(key, changes.get(key).getAsString());
                }
            }
            if (pharmacy != null) {
                patient.addProperty("pharmacy_id", pharmacy.get("id").getAsInt());
                patient.add("pharmacy", pharmacy.deepCopy());
            }
            JsonObject body = new JsonObject();
            body.add("patient_profile", PatientApiServer.publicRecord(patient));
            exchange.send(200, body);
        });

        // ---- primary care physician -------------------------------------------------------------
        patient(server, "GET", "api/v1/health_systems/providers/pcp_search", (exchange, patient) -> {
            JsonArray directory = store.section("pcp_directory").getAsJsonArray();
            String id = exchange.query("id");
            if (id != null) {
                JsonObject provider = byId(directory, id);
                if (provider == null) {
                    exchange.send(404, HttpService.detail("Not found."));
                    return;
                }
                exchange.send(200, HttpService.wrap("provider", provider));
                return;
            }
            JsonArray providers = new JsonArray();
            String q = exchange.query("q") == null ? "" : exchange.query("q").toLowerCase(Locale.US);
            for (JsonElement element : directory) {
                JsonObject provider = element.getAsJsonObject();
                String name = HttpService.string(provider, "first_name") + " " + HttpService.string(provider, "last_name");
                if (!q.isEmpty() && (name + " " + HttpService.string(provider, "practice")).toLowerCase(Locale.US).contains(q)) {
                    JsonObject summary = new JsonObject();
                    summary.addProperty("id", provider.get("id").getAsString());
                    summary.addProperty("fullname", name);
                    summary.addProperty("location", HttpService.string(provider, "city") + ", "
                            + HttpService.string(provider, "state_abbrev"));
                    providers.add(summary);
                }
            }
            exchange.send(200, HttpService.wrap("providers", providers));
        });
        patient(server, "POST", "api/v1/patients/{patient_id}/evr_primary_care_physician", (exchange, patient) -> {
            JsonObject pcp = object(exchange.jsonObject(), "pcp");
            if (blank(pcp, "first_name") || blank(pcp, "last_name")) {
                exchange.send(422, errors("pcp", "first_name and last_name are required"));
                return;
            }
            pcp.addProperty("id", store.nextId());
            patient.add("primary_care_physician", pcp);
            exchange.send(201, HttpService.wrap("pcp", pcp));
        });
        patient(server, "PUT", "api/v1/patients/{patient_id}/evr_primary_care_physician/{id}", (exchange, patient) -> {
            JsonElement current = patient.get("primary_care_physician");
            if (current == null || !current.isJsonObject()
                    || !current.getAsJsonObject().get("id").getAsString().equals(exchange.param("id"))) {
                exchange.send(404, HttpService.detail("Not found."));
                return;
            }
            JsonObject pcp = object(exchange.jsonObject(), "pcp");
            for (String key : pcp.keySet()) {
                current.getAsJsonObject().add(key, pcp.get(key));
            }
            exchange.send(200, HttpService.wrap("pcp", current));
        });
        patient(server, "DELETE", "api/v2/patients/{patient_id}/evr_primary_care_physicians/{id}", (exchange, patient) -> {
            JsonElement current = patient.get("primary_care_physician");
            if (current == null || !current.isJsonObject()
                    || !current.getAsJsonObject().get("id").getAsString().equals(exchange.param("id"))) {
                exchange.send(404, HttpService.detail("Not found."));
                return;
            }
            patient.add("primary_care_physician", JsonNull.INSTANCE);
            exchange.send(200, HttpService.detail("Primary care physician removed."));
        });
    }

    /** A route whose answers read and change the patient's record one request at a time. */
    private static void patient(PatientApiServer server, String method, String path, PatientApiServer.Endpoint endpoint) {
        server.patient(method, path, (exchange, patient) -> {
            synchronized (patient) {
                endpoint.answer(exchange, patient);
            }
        });
    }

    /** The questionnaire as PatientHealthProfile reads it: the answers, with the patient's lists. */
    private static JsonObject healthProfile(JsonObject patient) {
        JsonObject history = object(patient, "_health_history");
        JsonObject flags = object(history, "medical_history");
        JsonObject profile = new JsonObject();
        profile.add("personal_info", object(history, "personal_info"));
        profile.add("is_taking_medication", answer(flags, "medications"));
        profile.add("has_allergies", answer(flags, "allergies"));
        profile.add("has_medical_conditions", answer(flags, "medical_conditions"));
        profile.add("had_surgeries", answer(flags, "surgeries"));
        profile.add("pediatric_profile", object(history, "pediatric_profile"));
        profile.add("health_conditions", patientConditions(patient));
        profile.add("evr_medications", list(patient, "_medications"));
        profile.add("allergies", list(patient, "_allergies"));
        profile.add("surgeries_taken", list(patient, "_surgeries"));
        return profile;
    }

    /** A yes/no answer as "Yes"/"No", null while unanswered. */
    private static JsonElement answer(JsonObject flags, String key) {
        JsonElement flag = flags.get(key);
        if (flag == null || flag.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        return new JsonPrimitive(flag.getAsBoolean() ? "Yes" : "No");
    }

    private static JsonArray patientConditions(JsonObject patient) {
        JsonArray conditions = new JsonArray();
        for (JsonElement condition : list(patient, "_medical_conditions")) {
            conditions.add(patientCondition(patient, condition.getAsJsonObject()));
        }
        return conditions;
    }

    private static JsonObject patientCondition(JsonObject patient, JsonObject condition) {
        JsonObject wrapper = new JsonObject();
        wrapper.add("patient_id", patient.get("id"));
        wrapper.add("medical_condition", condition);
        return wrapper;
    }

    /** The stored behavioral history, or an empty one (no reasons, conditions or family history). */
    private static JsonObject behavioralHistory(JsonObject patient) {
        JsonElement stored = patient.get("_behavioral_history");
        if (stored != null && stored.isJsonObject()) {
            return stored.getAsJsonObject();
        }
        JsonObject empty = new JsonObject();
        for (String key : new String[] {"behavioral_health_reasons", "behavioral_mconditions", "behavioral_family_history"}) {
            empty.add(key, new JsonArray());
        }
        return empty;
    }

    /** A list of {condition, active} kept with one entry per condition: the last one sent wins. */
    private static JsonArray onePerCondition(JsonArray sent) {
        Map<String, JsonElement> byCondition = new LinkedHashMap<>();
        for (JsonElement entry : sent) {
            String condition = entry.isJsonObject() ? HttpService.string(entry.getAsJsonObject(), "condition") : null;
            byCondition.put(condition == null ? "#" + byCondition.size() : condition, entry);
        }
        JsonArray list = new JsonArray();
        byCondition.values().forEach(list::add);
        return list;
    }

    /**
     * {name, state + city | zipcode | state + coordinates{latitude, longitude}, per_page,
     * twenty_four_hour_pharmacy}: the data file's pharmacies that match, nearest first for a search
     * by position (within 50 miles).
     */
    private static JsonArray searchPharmacies(PatientStore store, JsonObject query) {
        String name = lower(HttpService.string(query, "name"));
        String state = HttpService.string(query, "state");
        String city = HttpService.string(query, "city");
        String zip = HttpService.string(query, "zipcode");
        JsonObject coordinates = query.has("coordinates") && query.get("coordinates").isJsonObject()
                ? query.getAsJsonObject("coordinates") : null;
        Double latitude = coordinates == null || !coordinates.has("latitude") ? null : coordinates.get("latitude").getAsDouble();
        Double longitude = coordinates == null || !coordinates.has("longitude") ? null : coordinates.get("longitude").getAsDouble();
        boolean allDay = query.has("twenty_four_hour_pharmacy") && query.get("twenty_four_hour_pharmacy").getAsBoolean();
        int perPage = query.has("per_page") ? query.get("per_page").getAsInt() : 20;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.section("pharmacies").getAsJsonArray()) {
            JsonObject pharmacy = element.getAsJsonObject();
            if ((!name.isEmpty() && !lower(HttpService.string(pharmacy, "name")).contains(name))
                    || (allDay && !pharmacy.get("twenty_four_hour_flag").getAsBoolean())
                    || (zip != null && !zip.equals(HttpService.string(pharmacy, "zipcode")))
                    || (city != null && !city.equalsIgnoreCase(HttpService.string(pharmacy, "city")))
                    || (latitude == null && state != null && !state.equalsIgnoreCase(HttpService.string(pharmacy, "state")))
                    || (latitude != null && longitude != null && miles(pharmacy, latitude, longitude) > 50)) {
                continue;
            }
            found.add(pharmacy);
        }
        if (latitude != null && longitude != null) {
            found.sort((a, b) -> Double.compare(miles(a, latitude, longitude), miles(b, latitude, longitude)));
        }
        JsonArray result = new JsonArray();
        for (JsonObject pharmacy : found.subList(0, Math.min(perPage, found.size()))) {
            result.add(pharmacy);
        }
        return result;
    }

    /** Great-circle distance in miles. */
    private static double miles(JsonObject pharmacy, double latitude, double longitude) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(pharmacy.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(pharmacy.get("longitude").getAsDouble() - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The entries whose field contains the term (any case); none for a blank term. */
    private static JsonArray search(JsonArray catalogue, String field, String term) {
        JsonArray hits = new JsonArray();
        String wanted = lower(term).trim();
        for (JsonElement entry : catalogue) {
            if (!wanted.isEmpty() && lower(HttpService.string(entry.getAsJsonObject(), field)).contains(wanted)) {
                hits.add(entry);
            }
        }
        return hits;
    }

    /** The "term" of a {search: {term}} body. */
    private static String term(HttpService.Exchange exchange) throws IOException {
        return HttpService.string(object(exchange.jsonObject(), "search"), "term");
    }

    private static void delete(HttpService.Exchange exchange, JsonArray records, String id, int status) throws IOException {
        JsonObject record = byId(records, id);
        if (record == null) {
            exchange.send(404, HttpService.detail("Not found."));
            return;
        }
        records.remove(record);
        if (status == 204) {
            exchange.sendEmpty(204);
        } else {
            exchange.send(status, HttpService.detail("Deleted."));
        }
    }

    private static JsonObject byId(JsonArray records, String id) {
        for (JsonElement record : records) {
            if (record.getAsJsonObject().get("id").getAsString().equals(id)) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    /** The patient's list under the key, created empty when missing. */
    private static JsonArray list(JsonObject patient, String key) {
        if (!patient.has(key) || !patient.get(key).isJsonArray()) {
            patient.add(key, new JsonArray());
        }
        return patient.getAsJsonArray(key);
    }

    /** The object under the key, created empty when missing. */
    private static JsonObject object(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonObject()) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    private static JsonObject publicCopy(JsonObject record) {
        JsonObject copy = record.deepCopy();
        for (String key : record.keySet()) {
            if (key.startsWith("_")) {
                copy.remove(key);
            }
        }
        return copy;
    }

    private static JsonObject errors(String field, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty(field, message);
        return HttpService.wrap("errors", errors);
    }

    private static boolean blank(JsonObject body, String key) {
        String value = HttpService.string(body, key);
        return value == null || value.trim().isEmpty();
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.US);
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }
}
