// Stand-in servers: the one program that serves every REST service the app calls, each on its own port.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stand-in of each service on 127.0.0.1 (any free ports) from one data file, held in
 * memory: the account API (S1), the telehealth patient API (S2) and the drug-pricing API (S6).
 * {@link #reset()} drops every change and session and reloads the data file, the ports staying.
 */
public class StandInServer {

    public static final Path DEFAULT_DATA_FILE = Paths.get("stubs/server/data.json");

    private final Path dataFile;
    private AccountApiServer accountApi;
    private PatientApiServer patientApi;
    private DrugPricingServer drugPricing;
    private final int[] ports = new int[3];

    public StandInServer() {
        this(DEFAULT_DATA_FILE);
    }

    public StandInServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    public synchronized void start() throws IOException {
        for (int i = 0; i < ports.length; i++) {
            if (ports[i] == 0) {
                try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                    ports[i] = free.getLocalPort();
                }
            }
        }
        load();
        accountApi.start(ports[0]);
        patientApi.start(ports[1]);
        drugPricing.start(ports[2]);
    }

    /** Back to the data file's state, on the same ports. */
    public synchronized void reset() throws IOException {
        stop();
        start();
    }

    public synchronized void stop() {
        for (HttpService service : new HttpService[] {accountApi, patientApi, drugPricing}) {
            if (service != null) {
                service.stop();
            }
        }
    }

    private void load() throws IOException {
        JsonObject data = (JsonObject) resolve(AccountStore.readData(dataFile), Instant.now());
        AccountStore accounts = AccountStore.from(data);
        PatientStore patients = PatientStore.from(data);
        accounts.patients = patients;
        accountApi = new AccountApiServer(accounts);
        patientApi = new PatientApiServer(patients);
        drugPricing = new DrugPricingServer(DrugStore.from(data));
    }

    /**
     * The data file's placeholders: "@now+3d2h" (also -, d/h/m) is that time from the start, as the
     * app's date strings read it, "@date-30d" that day (yyyy-MM-dd); "@media/NAME" is the address
     * of stubs/server/media/NAME.
     */
    private JsonElement resolve(JsonElement element, Instant now) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(resolve(entry.getValue(), now));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolve(array.get(i), now));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString();
            if (text.startsWith("@now") || text.startsWith("@date")) {
                Instant time = now.truncatedTo(ChronoUnit.MINUTES);
                Matcher step = Pattern.compile("([+-]\\d+)([dhm])").matcher(text.substring(text.startsWith("@now") ? 4 : 5));
                while (step.find()) {
                    ChronoUnit unit = step.group(2).equals("d") ? ChronoUnit.DAYS
                            : step.group(2).equals("h") ? ChronoUnit.HOURS : ChronoUnit.MINUTES;
                    time = time.plus(Long.parseLong(step.group(1)), unit);
                }
                return new JsonPrimitive(text.startsWith("@now") ? DateTimeFormatter.ISO_INSTANT.format(time)
                        : time.atZone(ZoneId.systemDefault()).toLocalDate().toString());
            }
            if (text.startsWith("@media/")) {
                return new JsonPrimitive("http://127.0.0.1:" + ports[0] + "/media/" + text.substring(7));
            }
        }
        return element;
    }

    /** The app's setting (AppPreferences key) for each service's base URL, and its value. */
    public Map<String, String> baseUrls() {
        Map<String, String> urls = new LinkedHashMap<>();
        urls.put("endPointURL", accountApi.baseUrl());
        urls.put("RaldaFenBaseUrl", patientApi.baseUrl());
        urls.put("DrugPricingBaseUrl", drugPricing.baseUrl());
        return urls;
    }

    /** The password-reset link the account API last e-mailed to the member, or null. */
    public String resetLink(String username) {
        return PasswordRoutes.lastResetLink(accountApi, username);
    }

    /** The patient API's live record of a patient (as its routes keep and change it), or null. */
    public JsonObject patientRecord(int id) {
        return patientApi.store.patient(id);
    }

    /** Argument: optionally the data file. Prints each setting and the URL to store in it. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Paths.get(args[0]) : DEFAULT_DATA_FILE);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        server.baseUrls().forEach((setting, url) -> System.out.println(setting + " = " + url));
        new CountDownLatch(1).await();
    }
}
