// Stand-in for the video room's REST API (the connect SDK's VideoRoomSession): system settings, waiting room, provider status.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Serves the video room's paths from the host root over HTTPS (the SDK opens its requests as
 * HTTPS connections), with a certificate for 127.0.0.1 made at start that only the test harness
 * trusts. Every request needs "Authorization: Bearer <token>" of a patient, as the patient API
 * hands it out; a path's {patient_id} must be that patient. The settings are the data file's
 * "video_room" "system_settings" (no licence key among them); a patient enters the waiting room
 * of an upcoming visit (its "on_waiting_room"), whose "provider_ready" is the provider's status.
 */
public class VideoRoomServer extends HttpService {

    private static final char[] KEY_PASSWORD = "stand-in".toCharArray();

    /** Made once per run, so the harness trusts the same certificate after each reset. */
    private static KeyPair keys;
    private static X509Certificate certificate;

    private final PatientStore store;
    private final JsonArray settings;

    VideoRoomServer(PatientStore store, JsonObject root) throws GeneralSecurityException {
        this.store = store;
        JsonObject room = root.has("video_room") ? root.getAsJsonObject("video_room") : new JsonObject();
        settings = room.has("system_settings") ? room.getAsJsonArray("system_settings") : new JsonArray();
        certificate();
        route("GET", "api/v1/system_settings", exchange -> {
            JsonObject body = new JsonObject();
            body.add("system_settings", settings);
            exchange.send(200, body);
        });
        route("PUT", "api/v1/patients/{patient_id}/appointments/{appointment_id}/entered_waiting_room", exchange -> {
            JsonObject visit = upcomingVisit(exchange);
            if (visit != null) {
                visit.addProperty("on_waiting_room", true);
                exchange.send(200, new JsonObject());
            }
        });
        route("GET", "api/v1/patients/{patient_id}/appointments/{appointment_id}/provider_status", exchange -> {
            JsonObject visit = upcomingVisit(exchange);
            if (visit != null) {
                JsonObject body = new JsonObject();
                body.addProperty("provider_status", visit.has("provider_ready") && visit.get("provider_ready").getAsBoolean());
                exchange.send(200, body);
            }
        });
    }

    /** The patient's upcoming visit that the path names; answers 404 when there is none. */
    private static JsonObject upcomingVisit(Exchange exchange) throws IOException {
        JsonObject patient = (JsonObject) exchange.caller;
        if (patient.has("upcoming_appointments")) {
            for (JsonElement visit : patient.getAsJsonArray("upcoming_appointments")) {
                if (visit.getAsJsonObject().get("id").getAsString().equals(exchange.param("appointment_id"))) {
                    return visit.getAsJsonObject();
                }
            }
        }
        exchange.send(404, detail("Appointment not found."));
        return null;
    }

    /** The server's self-signed certificate for 127.0.0.1 (its address is the subject's alternative name). */
    static synchronized X509Certificate certificate() throws GeneralSecurityException {
        if (certificate != null) {
            return certificate;
        }
        KeyPairGenerator keyGenerator = KeyPairGenerator.getInstance("RSA");
        keyGenerator.initialize(2048);
        keys = keyGenerator.generateKeyPair();
        X500Principal name = new X500Principal("CN=127.0.0.1, O=Stand-in video room");
        long now = System.currentTimeMillis();
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(now));
        generator.setIssuerDN(name);
        generator.setSubjectDN(name);
        generator.setNotBefore(new Date(now - 86_400_000L));
        generator.setNotAfter(new Date(now + 365 * 86_400_000L));
        generator.setPublicKey(keys.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        generator.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        certificate = generator.generate(keys.getPrivate());
        return certificate;
    }

    @Override
    protected SSLContext tls() throws IOException {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            keyStore.setKeyEntry("video-room", keys.getPrivate(), KEY_PASSWORD, new Certificate[] {certificate});
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, KEY_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The SDK appends its paths ("/api/v1/...") to the base URL, which therefore ends without a slash. */
    @Override
    public String baseUrl() {
        return super.baseUrl().replaceAll("/$", "");
    }

    @Override
    protected boolean admit(Exchange exchange) throws IOException {
        return PatientApiServer.admitPatient(store, exchange);
    }
}
