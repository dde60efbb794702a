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
 * memory: the account API (S1), the telehealth patient API (S2), WPO's ICY API (S3, over TLS)
 * with the video platform its video requests use (OpenTok), WPO's UCMS offline service (S4), the
 * content library (S5), the drug-pricing API (S6), the video room's REST API (over HTTPS) and its
 * signalling server.
 * {@link #reset()} drops every change and session and reloads the data file, the ports staying.
 */
public class StandInServer {

    public static final Path DEFAULT_DATA_FILE = Paths.get("stubs/server/data.json");

    private final Path dataFile;
    private AccountApiServer accountApi;
    private PatientApiServer patientApi;
    private DrugPricingServer drugPricing;
    private ContentServer content;
    private IcyApiServer icyApi;
    private OpenTokServer openTok;
    private UcmsServer ucms;
    private VideoRoomServer videoRoom;
    private SignallingServer signalling;
    private final int[] ports = new int[9];

    public StandInServer() {
        this(DEFAULT_DATA_FILE);
    }

    public StandInServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    public synchronized void start() throws IOException {
        // A free port is held until its service listens on it, so that no other program (another
        // test run, or a connection's local end) takes it while the data file is read.
        ServerSocket[] held = new ServerSocket[ports.length];
        for (int i = 0; i < ports.length; i++) {
            if (ports[i] == 0) {
                held[i] = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
                ports[i] = held[i].getLocalPort();
            }
        }
        load();
        listen(held);
    }

    /** Back to the data file's state, on the same ports; the running services let them go only once it is read. */
    public synchronized void reset() throws IOException {
        HttpService[] running = services();
        load();
        for (HttpService service : running) {
            service.stop();
        }
        listen(new ServerSocket[ports.length]);
    }

    private void listen(ServerSocket[] held) throws IOException {
        HttpService[] services = services();
        for (int i = 0; i < services.length; i++) {
            if (held[i] != null) {
                held[i].close();
            }
            services[i].start(ports[i]);
        }
    }

    private HttpService[] services() {
        return new HttpService[] {accountApi, patientApi, drugPricing, icyApi, openTok, ucms, content, videoRoom, signalling};
    }

    public synchronized void stop() {
        for (HttpService service : services()) {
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
        content = new ContentServer(data);
        openTok = new OpenTokServer();
        icyApi = new IcyApiServer(data.getAsJsonObject("icy"), dataFile.resolveSibling("tls"), openTok);
        ucms = new UcmsServer(data.getAsJsonObject("ucms"), accounts);
        try {
            videoRoom = new VideoRoomServer(patients, data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        signalling = new SignallingServer();
    }

    /**
     * The data file's placeholders: "@now+3d2h" (also -, d/h/m) is that time from the start, as the
     * app's date strings read it, "@date-30d" that day (yyyy-MM-dd); "@media/NAME" is the address
     * of stubs/server/media/NAME, "@signalling/PATH" that of the signalling server.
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
                // A step without a sign takes the one before it: "+3d2h" is 3 days and 2 hours ahead.
                Matcher step = Pattern.compile("([+-]?)(\\d+)([dhm])").matcher(text.substring(text.startsWith("@now") ? 4 : 5));
                String sign = "+";
                while (step.find()) {
                    sign = step.group(1).isEmpty() ? sign : step.group(1);
                    ChronoUnit unit = step.group(3).equals("d") ? ChronoUnit.DAYS
                            : step.group(3).equals("h") ? ChronoUnit.HOURS : ChronoUnit.MINUTES;
                    time = time.plus(Long.parseLong(sign + step.group(2)), unit);
                }
                return new JsonPrimitive(text.startsWith("@now") ? DateTimeFormatter.ISO_INSTANT.format(time)
                        : time.atZone(ZoneId.systemDefault()).toLocalDate().toString());
            }
            if (text.startsWith("@media/")) {
                return new JsonPrimitive("http://127.0.0.1:" + ports[0] + "/media/" + text.substring(7));
            }
            if (text.startsWith("@signalling/")) {
                return new JsonPrimitive("http://127.0.0.1:" + ports[5] + "/" + text.substring(12));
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
        urls.put("PowerFlexBaseUrl", content.baseUrl());
        urls.put("VideoRoomBaseUrl", videoRoom.baseUrl());
        urls.put("ICY_base_url", icyApi.baseUrl());
        urls.put("ucmsBaseUrl", ucms.baseUrl());
        // Not a setting of the app: the one the stand-in OpenTok SDK (stubs/src) reads.
        urls.put("OpenTokApiUrl", openTok.baseUrl());
        return urls;
    }

    /** The address the video visit's signalling clients post to (the settings' websync_url). */
    public String signallingUrl() {
        return signalling.baseUrl() + SignallingServer.PATH;
    }

    /**
     * Connections that trust the video room's certificate (made for this run), as a device that has
     * it installed; the test harness makes them HTTPS connections' default.
     */
    public javax.net.ssl.SSLSocketFactory trustingSocketFactory() throws java.security.GeneralSecurityException, IOException {
        java.security.KeyStore trusted = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("video-room", VideoRoomServer.certificate());
        javax.net.ssl.TrustManagerFactory trust = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        return tls.getSocketFactory();
    }

    /** The device tokens the member's logins and device posts registered (push notifications). */
    public java.util.Set<String> deviceTokens(String username) {
        return accountApi.store.byUsername.get(username).devices.keySet();
    }

    /** The password-reset link the account API last e-mailed to the member, or null. */
    public String resetLink(String username) {
        return PasswordRoutes.lastResetLink(accountApi, username);
    }

    /** What the account API keeps for the member under a server-only key (e.g. "_support_cases"), as JSON, or null. */
    public String memberData(String username, String key) {
        return InfoRoutes.memberData(accountApi, username, key);
    }

    /** The patient API's live record of a patient (as its routes keep and change it), or null. */
    public JsonObject patientRecord(int id) {
        return patientApi.store.patient(id);
    }

    /** What the ICY API keeps of a list ("users", "conversations", "video_requests"), as JSON. */
    public String icyData(String list) {
        return icyApi.state(list);
    }

    /** The counselor answers the member's latest video request (joins its video session). */
    public void answerVideoCall(String wpoEmail) {
        icyApi.answerVideoCall(wpoEmail);
    }

    /** The member's latest video request: its status and the parties now in its session, as JSON. */
    public String videoRequest(String wpoEmail) {
        return String.valueOf(icyApi.latestVideoRequest(wpoEmail));
    }

    /** The call-back requests the UCMS service received, as JSON. */
    public String callBackRequests() {
        return ucms.requests();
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
