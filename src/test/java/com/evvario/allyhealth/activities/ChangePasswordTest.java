/*
 * Exercises the two ways to set a new password, through the reset link and from Settings, and
 * checks the server's side by logging in directly over HTTP. openLink puts the link into an Intent
 * extra, lets SplashActivity route it, and opens the ChangePasswordActivity it starts. submit
 * fills the three fields and returns the next alert dialog. tap presses a dialog button and
 * returns the started Intent, or null when a dialog came instead. loginStatus skips the screens
 * and builds its own Retrofit client for the server's endpoint, so status 200 or 400 shows which
 * password the server accepts.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.ApiService;
import com.evvario.allyhealth.utils.network.SignatureHasher;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.server.StandInServer;

/**
 * Setting a new password from the e-mailed reset link and changing it from Settings. The link
 * reaches the launcher as Play services hands a resolved Dynamic Link to the app: as the
 * DynamicLinkData extra that firebase-dynamic-links reads without asking a server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * The mismatch test confirms with a value one character different from this one.
     */
    private static final String NEW_PASSWORD = "Harbor#Light5";

    private StandInServer server;

    /**
     * A new server per test means each test begins with the original password and reset link.
     */
    @Before
    public void startTheStandIn() throws Exception {
        server = StandIn.start();
    }

    /** The member taps the link of the reset e-mail: the launcher routes it. */
    private ChangePasswordActivity openLink(String link) throws InterruptedException {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // Only the link argument carries content; the other fields are null or zero. The extra
        // name is the one firebase-dynamic-links reads.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null, link, 0, 0L, null, null),
                tap, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // SplashActivity has to route the link to ChangePasswordActivity; the assertion below
        // fails on any other screen.
        Intent next = StandIn.nextScreen(splash);
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
    }

    /** Fills the fields, taps the button and waits for the next dialog. */
    private AlertDialog submit(ChangePasswordActivity screen, String oldPassword, String newPassword) throws InterruptedException {
        // The previous dialog is remembered so the wait can tell when a new one appears. The
        // await's result is not asserted, so if nothing appears the old dialog is returned and the
        // caller's message check fails.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) screen.findViewById(R.id.old_pass)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.new_pass)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.new_confirm_pass)).setText(newPassword);
        screen.findViewById(R.id.change_pass_button).performClick();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a dialog's button and waits for the next dialog or screen. */
    private Intent tap(AlertDialog dialog, int button, ChangePasswordActivity screen) throws InterruptedException {
        dialog.getButton(button).performClick();
        Intent[] next = new Intent[1];
        // Ends on whichever comes first: a new dialog, or a started screen. The started Intent is
        // captured as it is consumed, so null means a dialog followed.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog
                || (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The stand-in's answer to a login with this password for jane.doe: its HTTP status. */
    private int loginStatus(String password) throws Exception {
        // The client is built straight from the server's endpointURL, so a login here changes no
        // app state.
        ApiService direct = new Retrofit.Builder().baseUrl(server.baseUrls().get("endPointURL"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(ApiClient.createHttpClient()).build().create(ApiService.class);
        Map<String, Object> body = new HashMap<>();
        body.put("username", "jane.doe");
        // The password is sent Base64-encoded with NO_WRAP, so the encoding has no line breaks.
        body.put("password", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
        // execute() returns the response rather than throwing on a 400, so code() yields the
        // status either way.
        return direct.loginUser(new SignatureHasher("POST", body).toString(), body).execute().code();
    }

    @Test
    public void theResetLinkSetsANewPasswordThatLogsIn() throws Exception {
        LoginActivity start = StandIn.openLogin();
        start.findViewById(R.id.forget_pass).performClick();
        ForgotUsernamePasswordActivity forgot = Robolectric.buildActivity(ForgotUsernamePasswordActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) forgot.findViewById(R.id.enter_upass_et)).setText("jane.doe");
        forgot.findViewById(R.id.reset_uname_pass_bt).performClick();
        // The link that exists before the request is recorded, and the wait lasts until the server
        // has issued a different one.
        String expired = server.resetLink("jane.doe");
        StandIn.await(() -> !expired.equals(server.resetLink("jane.doe")));

        ChangePasswordActivity screen = openLink(server.resetLink("jane.doe"));
        assertEquals("Username: jane.doe", ((TextView) screen.findViewById(R.id.tv_username)).getText().toString());
        // A link-based reset sends an empty current password.
        AlertDialog changed = submit(screen, "", NEW_PASSWORD);
        assertEquals("Password has been changed", shadowOf(changed).getMessage().toString());
        Intent next = tap(changed, AlertDialog.BUTTON_POSITIVE, screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("jane.doe");
        ((EditText) login.findViewById(R.id.password)).setText("Sunrise#2024");
        login.findViewById(R.id.login).performClick();
        // The comparison with the success dialog ensures the dialog that is read next comes from
        // this login.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != changed);
        assertEquals("Invalid username or password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) login.findViewById(R.id.password)).setText(NEW_PASSWORD);
        login.findViewById(R.id.login).performClick();
        assertEquals(DashboardActivity.class.getName(), StandIn.nextScreen(login).getComponent().getClassName());
    }

    @Test
    public void anExpiredLinkOffersANewResetEmail() throws Exception {
        // The link that exists before any reset request is treated by the server as expired.
        String expired = server.resetLink("jane.doe");
        ChangePasswordActivity screen = openLink(expired);
        AlertDialog tokenExpired = submit(screen, "", NEW_PASSWORD);
        assertEquals(screen.getString(R.string.set_password_token_expired), shadowOf(tokenExpired).getMessage().toString());

        // The positive button asks for a new e-mail, so a dialog follows instead of a screen.
        assertNull(tap(tokenExpired, AlertDialog.BUTTON_POSITIVE, screen));
        AlertDialog mailed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A link to reset your password has been sent to your e-mail address.", shadowOf(mailed).getMessage().toString());
        assertNotEquals(expired, server.resetLink("jane.doe"));
        assertEquals(LoginActivity.class.getName(), tap(mailed, AlertDialog.BUTTON_POSITIVE, screen).getComponent().getClassName());
        // An expired link changes nothing, so the original password still logs in.
        assertEquals(200, loginStatus("Sunrise#2024"));
    }

    /** Settings → Change password, after logging in. */
    private ChangePasswordActivity openFromSettings() throws InterruptedException {
        LoginActivity login = StandIn.openLogin();
        ((EditText) login.findViewById(R.id.email)).setText("jane.doe");
        ((EditText) login.findViewById(R.id.password)).setText("Sunrise#2024");
        login.findViewById(R.id.login).performClick();
        assertEquals(DashboardActivity.class.getName(), StandIn.nextScreen(login).getComponent().getClassName());
        // Settings is built directly after the login rather than reached from the dashboard.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rlayout_change_password).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
    }

    @Test
    public void changingThePasswordFromSettingsLogsOut() throws Exception {
        ChangePasswordActivity screen = openFromSettings();
        // From Settings a confirmation dialog comes first, and only its positive button sends the
        // change.
        AlertDialog confirm = submit(screen, "Sunrise#2024", NEW_PASSWORD);
        assertEquals(screen.getString(R.string.change_password_confirmation_message), shadowOf(confirm).getMessage().toString());
        assertNull(tap(confirm, AlertDialog.BUTTON_POSITIVE, screen));
        AlertDialog changed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.change_password_success_message), shadowOf(changed).getMessage().toString());
        // A successful change clears the stored login flag before the member leaves the screen.
        assertFalse(new AppPreferences(screen).getLogin());

        Intent next = tap(changed, AlertDialog.BUTTON_POSITIVE, screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The two flags clear the back stack, so no signed-in screen remains under the login
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals(400, loginStatus("Sunrise#2024"));
        assertEquals(200, loginStatus(NEW_PASSWORD));
    }

    @Test
    public void aWrongCurrentPasswordChangesNothing() throws Exception {
        ChangePasswordActivity screen = openFromSettings();
        // A current password that differs from the real one only in its last digit.
        AlertDialog confirm = submit(screen, "Sunrise#2025", NEW_PASSWORD);
        assertNull(tap(confirm, AlertDialog.BUTTON_POSITIVE, screen));
        assertEquals("The current password is incorrect.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal keeps the member logged in, and both login checks show the server still
        // holds the old password.
        assertTrue(new AppPreferences(screen).getLogin());
        assertEquals(200, loginStatus("Sunrise#2024"));
        assertEquals(400, loginStatus(NEW_PASSWORD));
    }

    @Test
    public void mismatchedOrInvalidNewPasswordsAreRefusedOnTheScreen() throws Exception {
        ChangePasswordActivity screen = openFromSettings();
        ((EditText) screen.findViewById(R.id.old_pass)).setText("short");
        ((EditText) screen.findViewById(R.id.new_pass)).setText(NEW_PASSWORD);
        ((EditText) screen.findViewById(R.id.new_confirm_pass)).setText("Harbor#Light6");
        TextInputLayout confirm = screen.findViewById(R.id.input_layout_new_confirm_pass);
        assertEquals(screen.getString(R.string.reset_password_error_1), confirm.getError().toString());
        assertEquals(screen.getString(R.string.password_validity_message),
                ((TextInputLayout) screen.findViewById(R.id.input_layout_old_pass)).getError().toString());
        assertFalse(screen.findViewById(R.id.change_pass_button).isEnabled());

        ((EditText) screen.findViewById(R.id.new_pass)).setText("aaab1234");
        ((EditText) screen.findViewById(R.id.new_confirm_pass)).setText("aaab1234");
        assertEquals(screen.getString(R.string.password_validity_message),
                ((TextInputLayout) screen.findViewById(R.id.input_layout_new_pass)).getError().toString());
        assertFalse(screen.findViewById(R.id.change_pass_button).isEnabled());
        assertTrue(new AppPreferences(screen).getLogin());
        assertEquals(200, loginStatus("Sunrise#2024"));
    }
}
