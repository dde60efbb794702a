// Stand-in for the telehealth patient API (S2): the patients it keeps in memory and their tokens.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data file's "patients", keyed by id: each is the patient record as PatientResponse's
 * "patient" reads it, plus server-side lists (appointments, pharmacies ...) that the routes serve.
 * Bearer tokens are handed out by the account API in the member's profile.
 */
final class PatientStore {

    final Map<Integer, JsonObject> patients = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Map<Integer, String> tokenOfPatient = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 90000;
    /** The data file's sections besides "patients" (catalogues the routes search). */
    private JsonObject data = new JsonObject();

    static PatientStore from(JsonObject root) {
        PatientStore store = new PatientStore();
        store.data = root.deepCopy();
        JsonArray list = root.has("patients") ? root.getAsJsonArray("patients").deepCopy() : new JsonArray();
        for (JsonElement element : list) {
            JsonObject patient = element.getAsJsonObject();
            store.patients.put(patient.get("id").getAsInt(), patient);
        }
        return store;
    }

    /** The patient's token (one per patient while the server runs), as the profile hands it out. */
    synchronized String tokenFor(int patientId) {
        String token = tokenOfPatient.get(patientId);
        if (token == null) {
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
            tokenOfPatient.put(patientId, token);
            tokens.put(token, patientId);
        }
        return token;
    }

    /** The patient of a bearer token, or null. */
    JsonObject patientForToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : patients.get(id);
    }

    JsonObject patient(int id) {
        return patients.get(id);
    }

    /** A top-level section of the data file (pharmacies, catalogues ...), or null. */
    JsonElement section(String name) {
        return data.get(name);
    }

    /** A new id for a record the routes create (appointments, allergies ...). */
    synchronized int nextId() {
        return ++nextId;
    }
}
