package com.evvario.allyhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.activities.LoginActivity;
import com.evvario.allyhealth.activities.SplashActivity;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.network.ApiClient;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.network.RetrofitClient;
import app.network.ucms.UcmsClient;
import app.patient.PatientApiClient;
import stubs.server.StandInServer;

/**
 * The tests' way into the app: the stand-in program of stubs/server (started once per test JVM,
 * because the app's REST clients keep the base URLs they were built with, and reset to its data
 * file for each test), the device online, and the launcher, login and dashboard as a member
 * goes through them.
 */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    /** The stand-in back at its data file's state, with the app's settings pointing at it. */
    public static StandInServer start() throws Exception {
        HostEnvironment.useAndroidCallbackThread();
        HostEnvironment.trustStandInCertificate();
        // ButterKnife ignores taps until the main looper runs the runnable its last tap posted; a
        // test that ended right after a tap took that runnable with its looper.
        java.lang.reflect.Field tapsEnabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        tapsEnabled.setAccessible(true);
        tapsEnabled.setBoolean(null, true);
        HostEnvironment.useSharedStorage();
        HostEnvironment.startContentProviders();
        // Each test has its own app directories; FileProvider keeps the ones it first saw, per process.
        java.lang.reflect.Field sharedPaths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        sharedPaths.setAccessible(true);
        ((java.util.Map<?, ?>) sharedPaths.get(null)).clear();
        if (server == null) {
            server = new StandInServer();
            server.start();
        } else {
            server.reset();
        }
        // The device trusts the video room stand-in's certificate, as one that has it installed.
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingSocketFactory());
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // The keys of AppPreferences' base-URL settings, in the file it keeps them in.
        // Each start is a fresh install: nothing stored, nobody logged in.
        android.content.SharedPreferences.Editor settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences("AllyHealth", android.content.Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, String> url : server.baseUrls().entrySet()) {
            settings.putString(url.getKey(), url.getValue());
        }
        settings.commit();
        new AppPreferences(RuntimeEnvironment.getApplication()).setWalkThrough(true);
        // A client that an earlier test built keeps its URL; the app rebuilds them the same way when
        // its server setting changes.
        ConsultationConfig.getInstance().setEndPointUrl(server.baseUrls().get("endPointURL"));
        ApiClient.recreateClient();
        ConsultationConfig.getInstance().setRaldaFenBaseUrl(server.baseUrls().get("RaldaFenBaseUrl"));
        PatientApiClient.rebuild();
        ConsultationConfig.getInstance().setPowerFlexBaseUrl(server.baseUrls().get("PowerFlexBaseUrl"));
        app.network.api.ApiClient.reinitialize();
        ConsultationConfig.getInstance().setIcyBaseUrl(server.baseUrls().get("ICY_base_url"));
        RetrofitClient.resetClient();
        ConsultationConfig.getInstance().setUcmsBaseUrl(server.baseUrls().get("ucmsBaseUrl"));
        UcmsClient.reinitialize();
        return server;
    }

    /** From the launcher to the login screen, for an install that has seen the walkthrough. */
    public static LoginActivity openLogin() throws InterruptedException {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Starts the launcher activity and returns the screen that the splash routes to. */
    public static Intent launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash waits 2 s once the Dynamic Links lookup has answered, which a busy machine
        // may deliver only after a first 2 s have passed.
        Intent[] started = new Intent[1];
        assertTrue("the splash routed nowhere", await(() -> {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            return (started[0] = shadowOf(splash).getNextStartedActivity()) != null;
        }));
        return started[0];
    }

    /** Logs the member in through the login screen and opens the dashboard it starts. */
    public static DashboardActivity logIn(String username, String password) throws InterruptedException {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.email)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return openDashboard(login);
    }

    /** Opens the dashboard that the login screen starts, once its profile, branding, tiles and tab icons have landed. */
    public static DashboardActivity openDashboard(LoginActivity login) throws InterruptedException {
        Intent next = nextScreen(login);
        assertNotNull("login opened no screen", next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        // The profile, branding and tiles arrive from the stand-in; the loader hides when they have.
        // A branding answer (the dashboard asks again when the profile answers first) rebuilds the
        // tabs and selects Services, as does each tab icon that lands: the member goes on once no
        // call of the app's client is left unanswered and unhandled and every icon has landed.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher();
        assertTrue("the dashboard did not settle", await(() -> dashboard.dashServicesRLayoutLoader.getVisibility() != android.view.View.VISIBLE
                && dashboard.getBottomNavigation().getMenu().size() > 0
                && calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle()
                && iconsLanded(dashboard)));
        return dashboard;
    }

    /** Whether every image that the activity loads for itself (into a CustomTarget, as the tab icons) has landed or failed. */
    private static boolean iconsLanded(Activity activity) {
        try {
            java.lang.reflect.Field tracked = com.bumptech.glide.RequestManager.class.getDeclaredField("targetTracker");
            tracked.setAccessible(true);
            for (com.bumptech.glide.request.target.Target<?> target
                    : ((com.bumptech.glide.manager.TargetTracker) tracked.get(com.bumptech.glide.Glide.with(activity))).getAll()) {
                if (target instanceof com.bumptech.glide.request.target.CustomTarget
                        && target.getRequest() != null && target.getRequest().isRunning()) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and waits for the network) until the activity starts another one. */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until the condition holds, for at most 30 s; returns whether it did. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The visible view that shows the text, or null. */
    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row that shows the text, as a member taps a tile or a menu entry. */
    public static void tapRow(View root, String text) throws InterruptedException {
        View[] found = new View[1];
        assertTrue(text, await(() -> (found[0] = withText(root, text)) != null));
        View row = found[0];
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }
}
