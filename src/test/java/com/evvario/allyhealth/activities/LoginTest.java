/*
 * Tests that drive the login screen reached through StandIn: the fields are filled, Login is
 * tapped and the main looper is idled while the account server answers. submit() ends an attempt
 * when a screen is started or a new alert dialog appears. The tests then read the session flag and
 * token that AppPreferences holds to see whether anyone was logged in.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import android.app.AlertDialog;

import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;



/** Logging in through the launcher and the login screen against the account API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Reached from the launcher before each test; submit() and the tests all act on this instance.
     */
    private LoginActivity login;

    @Before
    public void startFromTheLauncher() throws Exception {
        StandIn.start();
        login = StandIn.openLogin();
    }

    /** Types the credentials, taps Login and waits for the next screen or a new dialog. */
    private Intent submit(String username, String password) throws InterruptedException {
        // Kept so that a dialog left from an earlier attempt is not taken as this attempt's
        // answer; the comparison is by identity.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.email)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // Up to 100 rounds of 50 ms, about five seconds, idling the main looper each round so
        // callbacks posted to it can run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(login).getNextStartedActivity();
            // A new dialog ends the wait with null, which is how a refused login shows up to the
            // callers.
            if (started != null || ShadowAlertDialog.getLatestAlertDialog() != before) {
                return started;
            }
            Thread.sleep(50);
        }
        // A timeout also returns null, so callers confirm the outcome by reading the latest
        // dialog.
        return null;
    }

    @Test
    public void loggingInOpensTheDashboardWithTheSession() throws Exception {
        Intent next = submit("jane.doe", "Sunrise#2024");
        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // A fresh AppPreferences over the same context reads back what the login stored.
        AppPreferences prefs = new AppPreferences(login);
        assertTrue(prefs.getLogin());
        assertFalse(prefs.getLoginAuthToken().isEmpty());
    }

    @Test
    public void loginErrorsAreShownAndNobodyIsLoggedIn() throws Exception {
        // An empty field only shakes the form: nothing is sent and no dialog opens.
        ((EditText) login.findViewById(R.id.email)).setText("jane.doe");
        // Only the username is set, so the password field is empty when Login is tapped.
        login.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog has opened yet in this test, so the latest one is still null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertNull(submit("jane.doe", "wrong-password"));
        AlertDialog wrongPassword = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid username or password.", shadowOf(wrongPassword).getMessage().toString());
        wrongPassword.dismiss();

        // A second account is also refused; assertNotSame shows that its own dialog opened, not
        // the one dismissed above.
        assertNull(submit("lee.park", "Maple&Stone9"));
        AlertDialog inactive = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(wrongPassword, inactive);
        assertTrue(inactive.isShowing());
        // After both refusals, no session is stored.
        assertFalse(new AppPreferences(login).getLogin());
    }
}
