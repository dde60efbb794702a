package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import android.app.AlertDialog;

import com.evvario.allyhealth.HostEnvironment;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.network.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.TimeUnit;

import stubs.server.AccountApiServer;

/** Logging in through the launcher and the login screen against the account API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final AccountApiServer server = new AccountApiServer();
    private LoginActivity login;

    @BeforeClass
    public static void androidCallbacks() {
        HostEnvironment.useAndroidCallbackThread();
    }

    @Before
    public void startFromTheLauncher() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        server.start(0);
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setEndPointUrl(server.baseUrl());
        prefs.setWalkThrough(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The client is a process-wide singleton; a fresh process would build it for this server.
        ApiClient.recreateClient();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Types the credentials, taps Login and waits for the next screen or a new dialog. */
    private Intent submit(String username, String password) throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.email)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(login).getNextStartedActivity();
            if (started != null || ShadowAlertDialog.getLatestAlertDialog() != before) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void loggingInOpensTheDashboardWithTheSession() throws Exception {
        Intent next = submit("jane.doe", "Sunrise#2024");
        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        AppPreferences prefs = new AppPreferences(login);
        assertTrue(prefs.getLogin());
        assertFalse(prefs.getLoginAuthToken().isEmpty());
    }

    @Test
    public void loginErrorsAreShownAndNobodyIsLoggedIn() throws Exception {
        // An empty field only shakes the form: nothing is sent and no dialog opens.
        ((EditText) login.findViewById(R.id.email)).setText("jane.doe");
        login.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertNull(submit("jane.doe", "wrong-password"));
        AlertDialog wrongPassword = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid username or password.", shadowOf(wrongPassword).getMessage().toString());
        wrongPassword.dismiss();

        assertNull(submit("lee.park", "Maple&Stone9"));
        AlertDialog inactive = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(wrongPassword, inactive);
        assertTrue(inactive.isShowing());
        assertFalse(new AppPreferences(login).getLogin());
    }
}
