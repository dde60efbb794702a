/*
 * Tests the login screen's forgot-username and forgot-password links under Robolectric. Before
 * each test the StandIn server is started and the login screen opened; open() taps a link and
 * builds the ForgotUsernamePasswordActivity it starts, and submit() types into the screen's field,
 * taps its button and returns the dialog that follows. Results are read from that dialog and, for
 * a password reset, from the reset link the server records. One test points the endpoint at a
 * local HttpServer that answers 502 to reach the error path.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** Recovering a username and asking for a password-reset e-mail from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotUsernamePasswordTest {

    /**
     * Kept to read the member's reset link before and after a request, so the test can show a new
     * link was issued.
     */
    private StandInServer server;
    /**
     * Login screen opened before each test; open() taps its links, and its getString resolves the
     * expected texts.
     */
    private LoginActivity login;

    @Before
    public void startFromTheLauncher() throws Exception {
        server = StandIn.start();
        login = StandIn.openLogin();
    }

    /** Taps "Forgot username" or "Forgot password" on the login screen and opens what it starts. */
    private ForgotUsernamePasswordActivity open(int link) {
        login.findViewById(link).performClick();
        // Both links start the same activity class; the tests tell the modes apart by the
        // description and the field each one shows.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotUsernamePasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ForgotUsernamePasswordActivity.class, next).setup().get();
    }

    /** Types into the screen's one visible field, taps the button and waits for a dialog. */
    private Dialog submit(ForgotUsernamePasswordActivity screen, int field, String text) throws InterruptedException {
        // The current latest dialog is kept so the wait can end once the button's dialog replaces
        // it.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.reset_uname_pass_bt).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aForgottenUsernameIsMailedAndTheScreenReturnsToLogin() throws Exception {
        ForgotUsernamePasswordActivity screen = open(R.id.forget_username);
        assertEquals(login.getString(R.string.forgot_name_desc), ((TextView) screen.findViewById(R.id.forget_uname_pass_tv)).getText().toString());
        // The alert repeats the e-mail address the username was sent to.
        AlertDialog sent = (AlertDialog) submit(screen, R.id.enter_uname_et, "jane.doe@example.com");
        assertEquals("Your username has been sent to jane.doe@example.com.", shadowOf(sent).getMessage().toString());
        // Confirming the alert and idling the main looper lets the screen finish, which returns
        // the member to login.
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPasswordResetIsMailedAndTheServerSwitchKeepsTheSettings() throws Exception {
        ForgotUsernamePasswordActivity screen = open(R.id.forget_pass);
        // The endpoint stored before the switch, compared after Done to show the switch stores the
        // same value again.
        String accountApi = new AppPreferences(login).getEndPointUrl();
        // The hidden entry: the switch shows the stand-in as the custom server and stores it again.
        Dialog serverSwitch = submit(screen, R.id.enter_upass_et, "popopo977");
        assertEquals(accountApi, ((TextView) serverSwitch.findViewById(R.id.etDjangoCustom)).getText().toString());
        serverSwitch.findViewById(R.id.changeServerDoneBt).performClick();
        assertFalse(serverSwitch.isShowing());
        assertEquals(accountApi, new AppPreferences(login).getEndPointUrl());

        // The link before and after the request must differ, which shows the server generated a
        // fresh one for the member.
        String earlierLink = server.resetLink("jane.doe");
        AlertDialog sent = (AlertDialog) submit(screen, R.id.enter_upass_et, "jane.doe");
        assertEquals("A link to reset your password has been sent to your e-mail address.", shadowOf(sent).getMessage().toString());
        assertNotEquals(earlierLink, server.resetLink("jane.doe"));
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnknownEmailOrUsernameLeadsToRegistrationAndAnEmptyFieldIsRefused() throws Exception {
        ForgotUsernamePasswordActivity username = open(R.id.forget_username);
        // With the field still empty the button is disabled, so an empty request cannot be sent.
        assertFalse(username.findViewById(R.id.reset_uname_pass_bt).isEnabled());
        Dialog notFound = submit(username, R.id.enter_uname_et, "nobody@example.com");
        assertEquals(login.getString(R.string.email_not_found), ((TextView) notFound.findViewById(R.id.error_oops)).getText().toString());
        // On the not-found dialog, the button that usually returns to login leads to sign-up
        // instead.
        notFound.findViewById(R.id.go_to_login_pg_bt).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(username).getNextStartedActivity().getComponent().getClassName());

        ForgotUsernamePasswordActivity password = open(R.id.forget_pass);
        notFound = submit(password, R.id.enter_upass_et, "no.such.member");
        assertEquals(login.getString(R.string.username_not_found), ((TextView) notFound.findViewById(R.id.error_oops)).getText().toString());
        assertTrue(((TextView) notFound.findViewById(R.id.signup_error_text)).getText().toString()
                .startsWith(login.getString(R.string.username_not_found_error)));
        // Neither not-found case uses an AlertDialog; both use the custom dialog with error_oops
        // and signup_error_text.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aServerErrorOnAUsernameRequestShowsItsDialogAndGivesTheButtonBack() throws Exception {
        ForgotUsernamePasswordActivity screen = open(R.id.forget_username);
        // A server on a free loopback port answers every path with 502 and, through the length of
        // -1, no body, so the screen receives a server error.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
        failing.start();
        try {
            // The endpoint is pointed at the failing server and the API client rebuilt, so the
            // next request goes there.
            ConsultationConfig.getInstance().setEndPointUrl("http://127.0.0.1:" + failing.getAddress().getPort() + "/");
            ApiClient.recreateClient();
            AlertDialog error = (AlertDialog) submit(screen, R.id.enter_uname_et, "jane.doe@example.com");
            assertEquals(login.getString(R.string.technical_difficulties_error), shadowOf(error).getMessage().toString());
            // After the error the submit button is visible again, so the member can retry.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.reset_uname_pass_bt).getVisibility());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            failing.stop(0);
        }
    }
}
