/*
 * Tests the logout path from Settings end to end. Before each test, a login goes through the login
 * screen and must reach the dashboard. The test then checks the stored token directly against the
 * account server, confirms logout in the alert dialog and checks what is stored and what the
 * server says afterwards. profileStatus builds its own Retrofit client for those checks, and
 * awaitNextScreen polls the main looper until a screen is started.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.ApiService;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Logging out from Settings ends the session at the account API stand-in and returns to login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private AppPreferences prefs;
    /**
     * Base URL the server lists under endPointURL; profileStatus sends its direct requests there.
     */
    private String accountApiUrl;

    @Before
    public void logIn() throws Exception {
        accountApiUrl = StandIn.start().baseUrls().get("endPointURL");
        // Read through the application context, so the session can be checked after the settings
        // screen has handed over to login.
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        LoginActivity login = StandIn.openLogin();
        ((EditText) login.findViewById(R.id.email)).setText("jane.doe");
        ((EditText) login.findViewById(R.id.password)).setText("Sunrise#2024");
        login.findViewById(R.id.login).performClick();
        // If the login does not start the dashboard, each test already fails here.
        assertEquals(DashboardActivity.class.getName(), awaitNextScreen(login).getComponent().getClassName());
    }

    private static Intent awaitNextScreen(android.app.Activity activity) throws InterruptedException {
        // Polls up to 100 times at 50 ms intervals and returns null when no screen was started in
        // that time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The member's profile as the stand-in answers it for this token: its HTTP status. */
    private int profileStatus(String token) throws Exception {
        // A new Retrofit over accountApiUrl with Gson and the client from
        // ApiClient.createHttpClient, built for each call.
        ApiService direct = new Retrofit.Builder().baseUrl(accountApiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(ApiClient.createHttpClient()).build().create(ApiService.class);
        // The token is sent with the "Token " prefix, together with a SignatureHasher built for
        // GET; execute() is synchronous, so the status code is known when it returns.
        return direct.getUserProfile("Token " + token, new SignatureHasher("GET", null).toString()).execute().code();
    }

    @Test
    public void loggingOutEndsTheSessionAndReturnsToLogin() throws Exception {
        String token = prefs.getLoginAuthToken();
        // Before logout, the server accepts the token.
        assertEquals(200, profileStatus(token));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        // Logout happens only after the positive button of the confirmation dialog is clicked.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = awaitNextScreen(settings);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK makes the login screen the only screen left in the
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertFalse(prefs.getLogin());
        assertEquals("", prefs.getLoginAuthToken());
        // The old token now gets a 401, so the session ended at the server as well as in the
        // stored preferences.
        assertEquals(401, profileStatus(token));
    }
}
