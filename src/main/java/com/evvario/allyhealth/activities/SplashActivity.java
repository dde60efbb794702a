/*
 * Chooses the app's first screen after launch. onCreate stops on a task that is already running or
 * on a rooted device. Otherwise it sends push-notification extras straight to their screens, seeds
 * the API base URLs and asks Firebase Dynamic Links for a pending link. A link clears the stored
 * session and opens the screen its path names in a fresh task. With no link, routeToNextScreen
 * waits two seconds and opens the walkthrough, login or dashboard from stored flags. The
 * pushRouted and pendingLinkData fields keep that delayed route from starting a second screen.
 */
package com.evvario.allyhealth.activities;

import android.app.TaskStackBuilder;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.AppPreferences;

import java.io.File;

public class SplashActivity extends AppCompatActivity {

    /**
     * Extra key under which the push branches put the section to open: "Messages", the
     * appointment-request class name, or "RequestedAppointment".
     */
    String pushExtraKey = "comingFromPushFragOpen";

    /**
     * Needs prefs from initApiUrls, since the link branches and routeToNextScreen both read it.
     * Both listeners are registered with this activity as their scope, so they are dropped once it
     * stops. A failed lookup and a null result both fall back to routeToNextScreen.
     */
    private void handleDynamicLink() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, data -> {
            if (data != null) {
                // The stored session is wiped before a screen is chosen, so the link's screen
                // starts from a signed-out state.
                clearSession();
                // Recorded before any screen starts, so any delayed route still queued sees that a
                // link was handled and does nothing.
                pendingLinkData = data;
                if (data.getLink() != null && data.getLink().toString().contains("#")) {
                    // Query parameters after a '#' belong to the fragment, which getQueryParameter
                    // ignores. Removing every '#' turns a link ending in #/registration?username=u
                    // into one ending in /registration?username=u, so username parses as a query
                    // parameter.
                    String url = String.valueOf(data.getLink()).replace("#", "");
                    Uri deepUrl = Uri.parse(url);
                    // These are substring checks on the whole URL, and resetpassword is tested
                    // first. A reset link missing token or username falls through to the
                    // login-state branch.
                    if (url.contains("resetpassword") && deepUrl.getQueryParameter("token") != null && deepUrl.getQueryParameter("username") != null) {
                        nextIntent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                        nextIntent.putExtra("token", deepUrl.getQueryParameter("token"));
                        nextIntent.putExtra("username", deepUrl.getQueryParameter("username"));
                    } else if (url.contains("registration")) {
                        nextIntent = new Intent(getApplicationContext(), SignUpActivity.class);
                        if (deepUrl.getQueryParameter("username") != null) {
                            nextIntent.putExtra("username", deepUrl.getQueryParameter("username"));
                        } else if (deepUrl.getQueryParameter("lastName") != null && deepUrl.getQueryParameter("birthdate") != null && deepUrl.getQueryParameter("zipcode") != null) {
                            nextIntent.putExtra("lastName", deepUrl.getQueryParameter("lastName"));
                            nextIntent.putExtra("birthdate", deepUrl.getQueryParameter("birthdate"));
                            nextIntent.putExtra("zipcode", deepUrl.getQueryParameter("zipcode"));
                            nextIntent.putExtra("salesforce_id", deepUrl.getQueryParameter("salesforce_id"));
                        }
                        // Set on every registration link, whichever prefill was found.
                        prefs.setStepCount(3);
                    } else {
                        if (prefs.getLogin()) nextIntent = new Intent(getApplicationContext(), DashboardActivity.class);
                        else nextIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    }
                } else {
                    if (prefs.getLogin()) nextIntent = new Intent(getApplicationContext(), DashboardActivity.class);
                    else nextIntent = new Intent(getApplicationContext(), LoginActivity.class);
                }
                // Together the three flags make the chosen screen the only activity in a fresh
                // task, so back never returns to the splash. The zero transition then closes the
                // splash without animation.
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(nextIntent);
                finish();
                overridePendingTransition(0, 0);
            } else {
                routeToNextScreen();
            }
        }).addOnFailureListener(this, e -> routeToNextScreen());
    }

    /**
     * Resets the stored login flag, tokens, ids, family list, registration flag and pharmacy id.
     */
    private void clearSession() {
        prefs.setLoginAuthToken("");
        prefs.setLogin(false);
        prefs.clearChiefComplaint();
        prefs.setLoginAuthToken("");
        prefs.setUpdateDate("0");
        prefs.setRaldaFenToken("");
        prefs.setRaldaFenUserId(0);
        prefs.setRaldaFenPtientId(0);
        prefs.setFamilyMembers(null);
        prefs.setIsIcyRegister(false);
        prefs.setPatientPharmacyId(0.0);
    }

    /**
     * Once a push has opened a screen, the splash just closes. Otherwise the stored flags choose
     * in order: walkthrough not yet seen, then not logged in, then dashboard. Each route is posted
     * two seconds later on the main thread and runs only if no link has arrived in the meantime.
     */
    private void routeToNextScreen() {
        if (pushRouted) {
            finish();
            return;
        }
        if (!prefs.getWalkThrough()) {
            routeHandler.postDelayed(() -> {
                if (pendingLinkData == null) {
                    nextIntent = new Intent(getApplicationContext(), BnWalkActivity.class);
                    startActivity(nextIntent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 2000);
        } else if (!prefs.getLogin()) {
            routeHandler.postDelayed(() -> {
                if (pendingLinkData == null) {
                    nextIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(nextIntent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 2000);
        } else {
            routeHandler.postDelayed(() -> {
                if (pendingLinkData == null) {
                    nextIntent = new Intent(getApplicationContext(), DashboardActivity.class);
                    startActivity(nextIntent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 2000);
        }
    }

    /**
     * Creates prefs, so it must run before handleDynamicLink. Each launch turns development mode
     * off, then copies the stored base URLs into the ConsultationConfig singleton. On first run,
     * when nothing is stored, it seeds the defaults into both.
     */
    private void initApiUrls() {
        prefs = new AppPreferences(this);
        prefs.setDevelopmentMode(false);

        if (prefs.getEndPointUrl() == null) {
            ConsultationConfig.getInstance().setEndPointUrl("https://app.care-portal.example/api/v3/");
            prefs.setEndPointUrl("https://app.care-portal.example/api/v3/");
        } else {
            ConsultationConfig.getInstance().setEndPointUrl(prefs.getEndPointUrl());
        }

        // This one null check guards four URLs. When the first is missing, all four are written to
        // prefs but only the first reaches ConsultationConfig. When it is present, the other three
        // are not touched here.
        if (prefs.getRaldaFenBaseUrl() == null) {
            // raldafen api
            ConsultationConfig.getInstance().setRaldaFenBaseUrl("https://rest-api.raldafen.com/");
            prefs.setRaldaFenBaseUrl("https://rest-api.raldafen.com/");
            // powerflex api
            prefs.setPowerFlexBaseUrl("https://www.powerflexweb.com/");
            prefs.setRaldaFenUcmsBaseUrl("https://ucmsapioffline.workplaceoptions.com/");
            prefs.setIcyBaseUrl("https://api.workplaceoptions.com/api/external/v1/");
        } else {
            ConsultationConfig.getInstance().setRaldaFenBaseUrl(prefs.getRaldaFenBaseUrl());
        }
    }

    /**
     * Null until initApiUrls runs; the rooted-device path never creates it.
     */
    private AppPreferences prefs;
    /**
     * Shared by every routing path; each path overwrites it just before starting it.
     */
    private Intent nextIntent;

    private PendingDynamicLinkData pendingLinkData;

    /**
     * Bound to the main looper, so delayed routes run on the UI thread and can all be cancelled at
     * once in onDestroy.
     */
    private final Handler routeHandler = new Handler(Looper.getMainLooper());

    /**
     * Set when the launch extras carry a push title; routeToNextScreen then finishes instead of
     * routing again.
     */
    private boolean pushRouted;

    /**
     * Besides the two SDK product names, a missing ANDROID_ID also counts as an emulator.
     */
    public boolean isEmulator() {
        return "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT) || Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) == null;
    }

    /**
     * A test-keys build and the su binary count only on a device that is not an emulator; the
     * Superuser.apk file counts on any device.
     */
    public boolean isRooted() {
        boolean emulator = isEmulator();
        return ((!emulator && Build.TAGS != null
                && Build.TAGS.contains("test-keys"))
                || new File("/system/app/Superuser.apk").exists()
                || (!emulator && new File("/system/xbin/su").exists()));
    }

    /**
     * The dialog cannot be dismissed with back or an outside touch. Its single button opens the
     * home screen in a new task and finishes the splash, so no URL setup or routing happens on a
     * rooted device.
     */
    public void showRootedDialog() {
        AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        dialogBuilder.setTitle(getString(R.string.alert));
        dialogBuilder.setMessage(getString(R.string.rooted_device_message));

        dialogBuilder.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
            nextIntent = new Intent(Intent.ACTION_MAIN);
            nextIntent.addCategory(Intent.CATEGORY_HOME);
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(nextIntent);
            finish();
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_);

        // Hides the status bar while the splash is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ButterKnife.bind(this);
        // The default Firebase app must exist before App Check and Dynamic Links take their
        // instances.
        FirebaseApp.initializeApp(this);

        // Initialize Firebase App Check with the Play Integrity provider
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        // When launched onto an existing task, the splash closes and leaves that task as it is.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        if (isRooted()) {
            showRootedDialog();
        } else {
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                // A push title marks a notification launch. The title picks the screen by a
                // case-insensitive match against string resources.
                if (bundle.get("title") != null) {
                    pushRouted = true;
                    String messageTitle = bundle.get("title").toString();
                    Log.d("messageTitle", messageTitle);
                    // Only this branch finishes the splash itself. The others start the screen
                    // together with its declared parent stack; the splash then closes through
                    // routeToNextScreen or a link's task reset.
                    if (getString(R.string.webhook_new_message).equalsIgnoreCase(messageTitle)) {
                        nextIntent = new Intent(this, DashboardActivity.class);
                        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        nextIntent.putExtra(pushExtraKey, "Messages");
                        startActivity(nextIntent);
                        finish();
                    } else if (getString(R.string.webhook_new_appointment_request).equalsIgnoreCase(messageTitle)) {
                        Intent i = new Intent(this, Appointments.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra(pushExtraKey, app.provider.model.AppointmentRequest.class.getSimpleName());
                        TaskStackBuilder.create(this).addNextIntentWithParentStack(i).startActivities();
                    } else if (getString(R.string.webhook_rx_sent).equalsIgnoreCase(messageTitle)) {
                        Intent i = new Intent(this, DashboardActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("fromPrescriptionPharmacy", true);
                        // The body is forwarded only when it is a String; any other type is left
                        // out.
                        if (bundle.get("body") instanceof String)
                            i.putExtra("pharmacyDetails", (String) bundle.get("body"));

                        TaskStackBuilder.create(this).addNextIntentWithParentStack(i).startActivities();
                    } else {
                        Intent i = new Intent(this, DashboardActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra(pushExtraKey, "RequestedAppointment");
                        TaskStackBuilder.create(this).addNextIntentWithParentStack(i).startActivities();
                    }
                }
            }

            // Runs after push routing as well, so a link can still start afterwards.
            initApiUrls();
            handleDynamicLink();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any route still queued, so it cannot start a screen after the activity is gone.
        routeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
