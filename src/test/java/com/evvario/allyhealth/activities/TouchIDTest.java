/*
 * Tests turning biometric login on and off from Settings, and logging in with it, against StandIn.
 * logIn signs jane.doe in before each test; confirmPassword opens TouchIDActivity from Settings
 * and submits a password; awaitNextScreen runs the main looper until a screen, dialog, prompt or
 * finish shows. Turning biometrics on shows a prompt, and a successful scan stores the
 * secure-touch flag and the Base64 password as the secret, which the login screen's touchid button
 * then uses. Confirming again turns it off without a prompt and empties the secret.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.evvario.allyhealth.HostEnvironment;
import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.AppPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;



/**
 * Turning biometric login on and off from Settings, and logging in with it. The device's part, the
 * fingerprint reader, is played by Robolectric's shadow of the platform BiometricPrompt that
 * androidx.biometric drives.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchIDTest {

    /**
     * jane.doe's real password, used for the login, for confirming in TouchIDActivity, and as the
     * value expected Base64-encoded in the secret.
     */
    private static final String PASSWORD = "Sunrise#2024";

    /**
     * Reads the flags and the secret that the activities write, through the application context.
     */
    private AppPreferences prefs;

    @BeforeClass
    public static void keyStore() {
        // The secret and the flags live in the encrypted preferences, which need a key store.
        HostEnvironment.useSoftwareKeyStore();
    }

    @Before
    public void logIn() throws Exception {
        StandIn.start();
        ShadowBiometricManager reader = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // Without this the device would report no usable biometric reader.
        reader.setCanAuthenticate(true);
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        LoginActivity login = StandIn.openLogin();
        ((EditText) login.findViewById(R.id.email)).setText("jane.doe");
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        // Each test starts from a signed-in session, so the login must first reach the dashboard.
        assertEquals(DashboardActivity.class.getName(), awaitNextScreen(login).getComponent().getClassName());
    }

    /** Lets the main looper run until the activity starts another one, a dialog opens or a prompt shows. */
    private static Intent awaitNextScreen(android.app.Activity activity) throws InterruptedException {
        // A new dialog is detected by identity against the one that is latest now.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Polls up to 100 times with 50 ms sleeps, about five seconds in all; the result is null
        // when a dialog, a prompt or finishing ended the wait, or when time ran out.
        for (int i = 0; i < 100; i++) {
            // Runs the main-thread work that network callbacks have posted since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null || ShadowAlertDialog.getLatestAlertDialog() != before
                    || ShadowBiometricPrompt.getCurrentPrompt() != null || activity.isFinishing()) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Settings' biometrics row opens TouchIDActivity; the password is typed and confirmed there. */
    private TouchIDActivity confirmPassword(String password) throws InterruptedException {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.lt_touch_id).performClick();
        // The Settings row is expected to start TouchIDActivity and nothing else.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(TouchIDActivity.class.getName(), next.getComponent().getClassName());
        TouchIDActivity touchId = Robolectric.buildActivity(TouchIDActivity.class, next).setup().get();
        ((EditText) touchId.findViewById(R.id.et_password)).setText(password);
        touchId.findViewById(R.id.btn_confirm).performClick();
        // Waits for the outcome: a prompt when turning biometrics on, finishing when turning them
        // off, or an error dialog.
        awaitNextScreen(touchId);
        return touchId;
    }

    @Test
    public void biometricLoginIsTurnedOnAndOffAndLogsIn() throws Exception {
        TouchIDActivity enable = confirmPassword(PASSWORD);
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Delivers the success callback that the prompt posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(enable.isFinishing());
        assertTrue(prefs.getSecureTouch());
        // The secret is the password encoded with Base64.DEFAULT.
        assertEquals(Base64.encodeToString(PASSWORD.getBytes(), Base64.DEFAULT), prefs.getSecret());

        // The login screen's biometric button logs in with the stored secret.
        ShadowBiometricPrompt.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The touchid button shows only because biometric login is now on.
        assertEquals(View.VISIBLE, login.findViewById(R.id.touchid).getVisibility());
        login.findViewById(R.id.touchid).performClick();
        // Lets the click's posted work show the prompt.
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(DashboardActivity.class.getName(), awaitNextScreen(login).getComponent().getClassName());

        ShadowBiometricPrompt.reset();
        TouchIDActivity disable = confirmPassword(PASSWORD);
        // Turning biometrics off needs the password only, with no prompt.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertTrue(disable.isFinishing());
        assertFalse(prefs.getSecureTouch());
        // Turning biometrics off empties the secret rather than keeping the old password.
        assertEquals("", prefs.getSecret());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndChangesNothing() throws Exception {
        // Captured first to prove that a failed confirmation leaves the session token as it was.
        String session = prefs.getLoginAuthToken();
        TouchIDActivity touchId = confirmPassword("wrong-password");
        assertEquals("Invalid username or password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertFalse(touchId.isFinishing());
        assertFalse(prefs.getSecureTouch());
        assertEquals(session, prefs.getLoginAuthToken());
    }
}
