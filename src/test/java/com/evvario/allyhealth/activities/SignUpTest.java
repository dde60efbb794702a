/*
 * Drives the sign-up wizard from Login's Register button through account lookup, credentials,
 * phone verification, terms and biometrics, against the StandIn server that each test starts.
 * openRegistration builds SignUpActivity from the intent Login started, and every test then works
 * through signUp. findAccount and openMariasCredentialsStep walk the first steps, and each test
 * carries on from there. Steps appear asynchronously, so StandIn.await polls for a step's view
 * before the test taps it. The camera.picture system property hands a file to the camera and is
 * cleared after each test.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvario.allyhealth.HostEnvironment;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Registering an account through the sign-up wizard that Login's Register opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Has an uppercase letter, a digit and a symbol, unlike the all-lowercase password that
     * aPasswordWithoutAnUppercaseLetterIsRefused expects to be refused; the same value is later
     * typed on the login screen.
     */
    private static final String PASSWORD = "Quartz#Meadow7";

    /**
     * Built fresh in openRegistration; text, type and the step helpers all read and write its
     * views.
     */
    private SignUpActivity signUp;

    /**
     * Runs once per class, so the key store is in place before any activity opens the encrypted
     * preferences.
     */
    @BeforeClass
    public static void keyStore() {
        // The chosen password waits in the encrypted preferences, whose key the device's key store holds.
        HostEnvironment.useSoftwareKeyStore();
    }

    @Before
    public void openRegistration() throws Exception {
        // Started before Login opens, because the login and sign-up screens send their requests to
        // it.
        StandIn.start();
        // The shadowed BiometricManager reports that it can authenticate, so the device counts as
        // having a usable reader.
        ShadowBiometricManager reader = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        reader.setCanAuthenticate(true);
        LoginActivity login = StandIn.openLogin();
        // Register starts SignUpActivity; getNextStartedActivity yields that intent, and setup
        // runs the activity through create, start and resume.
        login.findViewById(R.id.register).performClick();
        signUp = Robolectric.buildActivity(SignUpActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @After
    public void takeThePictureAway() {
        // Clears the picture that scanningTheMemberIdCardFindsTheAccount sets, so a later test's
        // camera does not film it.
        System.clearProperty("camera.picture");
    }

    /**
     * Casting to TextView also covers EditText fields, since EditText extends it.
     */
    private String text(int id) {
        return ((TextView) signUp.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) signUp.findViewById(id)).setText(text);
    }

    /** Step 1 as the member fills it; returns whether the found account (step 2) shows. */
    private boolean findAccount(boolean primary, String lastName, String birthDate, String zip) throws InterruptedException {
        // Picks the button for the first choice: member or dependent.
        int role = primary ? R.id.primary_signup : R.id.dependent_signup;
        // The step's fragment is added asynchronously, so the button may not exist yet.
        StandIn.await(() -> signUp.findViewById(role) != null);
        signUp.findViewById(role).performClick();
        StandIn.await(() -> signUp.findViewById(R.id.lastname) != null);
        type(R.id.lastname, lastName);
        type(R.id.dob, birthDate);
        type(R.id.zip, zip);
        // Keeps the latest dialog so that a new error dialog can be told apart from one left over
        // by an earlier search.
        Dialog before = ShadowDialog.getLatestDialog();
        signUp.findViewById(R.id.signupone_next).performClick();
        // Stops waiting on either outcome: step 2's name view appears, or a new dialog opens; the
        // result is true only in the first case.
        return StandIn.await(() -> signUp.findViewById(R.id.name_content) != null || ShadowDialog.getLatestDialog() != before)
                && signUp.findViewById(R.id.name_content) != null;
    }

    /** Taps the code screen's keypad; "<" is its delete key. A key takes one tap at a time (ButterKnife debounces). */
    private void pressKeys(String keys) {
        // Indexed by digit, so key - '0' maps a character to its button, e.g. '7' - '0' = 7 gives
        // button_no_7.
        int[] digits = {R.id.button_no_0, R.id.button_no_1, R.id.button_no_2, R.id.button_no_3, R.id.button_no_4,
                R.id.button_no_5, R.id.button_no_6, R.id.button_no_7, R.id.button_no_8, R.id.button_no_9};
        for (char key : keys.toCharArray()) {
            signUp.findViewById(key == '<' ? R.id.button_remove : digits[key - '0']).performClick();
            // Runs the click's posted work before the next tap, so consecutive taps are not
            // swallowed by the debounce.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void registeringCreatesAnAccountThatLogsIn() throws Exception {
        // Maria's last name, birth date and zip find her record as a primary member.
        assertTrue(findAccount(true, "Lopez", "04/22/1990", "97205"));
        assertEquals("Maria Lopez", text(R.id.name_content));
        assertEquals("Harbor Freight Co-op", text(R.id.emp_com_account_content));
        signUp.findViewById(R.id.signuptwo_next).performClick();

        // Credentials: a username that a member has is refused by the live check.
        StandIn.await(() -> signUp.findViewById(R.id.uname) != null);
        // The email comes prefilled from the found record.
        assertEquals("maria.lopez@example.com", text(R.id.email));
        TextInputLayout username = signUp.findViewById(R.id.input_layout_uname);
        // This username already belongs to a member, so the live check must flag it.
        type(R.id.uname, "ravishah");
        assertTrue(StandIn.await(username::isErrorEnabled));
        assertEquals(signUp.getString(R.string.username_already_exists), username.getError().toString());
        type(R.id.uname, "marialopez");
        type(R.id.password, PASSWORD);
        type(R.id.confirm_password, PASSWORD);
        // Waits for the new name's check to clear the error and for Next to enable once the
        // passwords match.
        assertTrue(StandIn.await(() -> !username.isErrorEnabled() && signUp.findViewById(R.id.signupthree_next).isEnabled()));
        signUp.findViewById(R.id.signupthree_next).performClick();

        // Phone number, then the code that the sign-in service "sent" (written to the log).
        StandIn.await(() -> signUp.findViewById(R.id.phone_number) != null);
        type(R.id.phone_number, "(503) 555-0144");
        signUp.findViewById(R.id.signupfour_next).performClick();
        // The code is not delivered anywhere; the sign-in service writes it to the FirebaseAuth
        // log tag instead.
        assertTrue(StandIn.await(() -> !ShadowLog.getLogsForTag("FirebaseAuth").isEmpty()));
        String sent = ShadowLog.getLogsForTag("FirebaseAuth").get(0).msg;
        assertTrue(sent, sent.startsWith("Verification code for +1(503) 555-0144: "));
        // The message ends with the six-digit code, so its last six characters are the code.
        String code = sent.substring(sent.length() - 6);
        // Enters a code that always differs from the one sent, to provoke the invalid-code toast.
        pressKeys(code.equals("000000") ? "111111" : "000000");
        StandIn.await(() -> signUp.getString(R.string.invalid_otp_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(signUp.getString(R.string.invalid_otp_error), ShadowToast.getTextOfLatestToast());
        // Six deletes clear the wrong digits before the right code goes in.
        pressKeys("<<<<<<" + code);

        // A primary member goes on to the terms, then creates the account and skips biometrics.
        assertTrue(StandIn.await(() -> signUp.findViewById(R.id.create_acc) != null));
        ((CheckBox) signUp.findViewById(R.id.frag_signup_five_terms_cond_checkbox)).setChecked(true);
        signUp.findViewById(R.id.create_acc).performClick();
        assertTrue(StandIn.await(() -> signUp.findViewById(R.id.signupsix_skip) != null));
        signUp.findViewById(R.id.signupsix_skip).performClick();
        // Skipping biometrics ends the wizard on the dashboard, flagged as coming from account
        // creation, with the login stored in preferences.
        Intent dashboard = StandIn.nextScreen(signUp);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(dashboard.getBooleanExtra("from_create_user", false));
        assertTrue(new AppPreferences(signUp).getLogin());

        // The new member logs in through the login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("marialopez");
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        // The new username and password must log in like any existing member.
        login.findViewById(R.id.login).performClick();
        DashboardActivity loggedIn = Robolectric.buildActivity(DashboardActivity.class, StandIn.nextScreen(login)).setup().get();
        assertTrue(StandIn.await(() -> StandIn.withText(loggedIn.getWindow().getDecorView(), "Talk to a Doctor") != null));
    }

    /** Finds Maria Lopez's record and goes on to the credentials step. */
    private void openMariasCredentialsStep() throws InterruptedException {
        assertTrue(findAccount(true, "Lopez", "04/22/1990", "97205"));
        signUp.findViewById(R.id.signuptwo_next).performClick();
        StandIn.await(() -> signUp.findViewById(R.id.uname) != null);
    }

    @Test
    public void aTakenUsernameAnsweredAfterTheMemberWentBackLeavesTheFoundAccount() throws Exception {
        openMariasCredentialsStep();
        // The live check of the typed name is under way when the member goes back to step 2.
        type(R.id.uname, "ravishah");
        // signupimage goes back a step while the username check is still in flight.
        signUp.findViewById(R.id.signupimage).performClick();
        signUp.getSupportFragmentManager().executePendingTransactions();
        // Waits for OkHttp to have no running calls and for the main looper to be idle, so the
        // late answer has been handled before step 2 is checked.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher();
        assertTrue(StandIn.await(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()));
        assertEquals("Maria Lopez", text(R.id.name_content));
    }

    @Test
    public void aPasswordWithoutAnUppercaseLetterIsRefused() throws Exception {
        openMariasCredentialsStep();
        type(R.id.uname, "marialopez");
        type(R.id.password, "quartz#meadow7");
        type(R.id.confirm_password, "quartz#meadow7");
        // The error shows as soon as the text is set, so no wait is needed.
        assertTrue(((TextInputLayout) signUp.findViewById(R.id.input_layout_password)).isErrorEnabled());
        assertFalse(signUp.findViewById(R.id.signupthree_next).isEnabled());
    }

    @Test
    public void anUnknownPersonOrADeletedDependentIsNotFound() throws Exception {
        // The 400 of a search that finds nobody opens the dialog that the code gives error 4.
        assertFalse(findAccount(true, "Nobody", "01/01/1970", "97205"));
        // The dialog that made findAccount return false.
        Dialog unknown = ShadowDialog.getLatestDialog();
        assertEquals(signUp.getString(R.string.user_already_register_error_msg),
                ((TextView) unknown.findViewById(R.id.signup_error_text)).getText().toString());
        // Closes the dialog so the wizard can be used again.
        unknown.findViewById(R.id.signup_cancel).performClick();

        // Back to the first choice, as a dependent.
        signUp.findViewById(R.id.signupimage).performClick();
        // Maria's birth date and zip with the dependent choice are refused with the dependent
        // error.
        assertFalse(findAccount(false, "Lopez", "06/15/2009", "97205"));
        assertEquals(signUp.getString(R.string.dependent_registration_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.signup_error_text)).getText().toString());
    }

    @Test
    public void scanningTheMemberIdCardFindsTheAccount() throws Exception {
        // Encodes the member id as a 600×200 Code 128 barcode.
        BitMatrix bars = new Code128Writer().encode("MEM-3001", BarcodeFormat.CODE_128, 600, 200);
        BufferedImage card = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < card.getHeight(); y++) {
            for (int x = 0; x < card.getWidth(); x++) {
                // Set modules become black pixels and the rest white, giving a plain image of the
                // card to decode.
                card.setRGB(x, y, bars.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File picture = File.createTempFile("member-card", ".png");
        picture.deleteOnExit();
        ImageIO.write(card, "png", picture);
        // The camera reads this file as the picture it films.
        System.setProperty("camera.picture", picture.getPath());
        // Granted in advance so that tapping the member-id button opens the camera without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        signUp.findViewById(R.id.primary_signup).performClick();
        StandIn.await(() -> signUp.findViewById(R.id.btn_member_id) != null);
        // The camera films the card; the decoded member id finds the account.
        signUp.findViewById(R.id.btn_member_id).performClick();
        assertTrue(StandIn.await(() -> signUp.findViewById(R.id.name_content) != null));
        assertEquals("Maria Lopez", text(R.id.name_content));
    }
}
