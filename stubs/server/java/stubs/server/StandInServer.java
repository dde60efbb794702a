// Stand-in servers: the one program that serves every REST service the app calls, each on its own port.
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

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
        load();
        ports[0] = accountApi.start(ports[0]);
        ports[1] = patientApi.start(ports[1]);
        ports[2] = drugPricing.start(ports[2]);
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
        JsonObject data = AccountStore.readData(dataFile);
        AccountStore accounts = AccountStore.from(data);
        PatientStore patients = PatientStore.from(data);
        accounts.patients = patients;
        accountApi = new AccountApiServer(accounts);
        patientApi = new PatientApiServer(patients);
        drugPricing = new DrugPricingServer(DrugStore.from(data));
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

    /** Argument: optionally the data file. Prints each setting and the URL to store in it. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Paths.get(args[0]) : DEFAULT_DATA_FILE);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        server.baseUrls().forEach((setting, url) -> System.out.println(setting + " = " + url));
        new CountDownLatch(1).await();
    }
}
