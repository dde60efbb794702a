/*
 * Runs the login screen. Typed or remembered credentials, or stored ones after a biometric prompt,
 * go into a ContextQueryViewModel, and the activity reacts to its LiveData result. A successful
 * result is saved to PreferenceStore and the app moves to the next screen with a cleared task; a
 * failed one shakes the fields or shows a toast or dialog. A single TextWatcher keeps the login
 * button's look in step with both fields. The screen also checks for a Play Store update, caches
 * the messaging token used in login requests, and opens the sign-up, recovery and biometric
 * enrolment flows.
 */
package com.evvario.allyhealth.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Base64;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.BiometricHelper;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.viewmodel2.ContextQueryViewModel;
import app.health.model.LoginResult;
import app.callback.ActionListener;

import java.security.SecureRandom;

/**
 * Acts as the TextWatcher for both the email and password fields, so any edit in either one runs
 * updateLoginButtonState.
 */
public class LoginActivity extends AppCompatActivity implements TextWatcher {

    @BindView(R.id.signupimage)
    ImageView signupimage;
    @BindView(R.id.signupdynamicheader)
    TextView signupdynamicheader;
    @BindView(R.id.dynamictext)
    TextView dynamictext;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.signupDynamicHeaderIV)
    ImageView signupDynamicHeaderIV;
    @BindView(R.id.email)
    CustomEditText email;
    @BindView(R.id.input_layout_email)
    TextInputLayout inputLayoutEmail;
    @BindView(R.id.password)
    CustomEditText password;
    @BindView(R.id.input_layout_password)
    TextInputLayout inputLayoutPassword;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.forget_pass)
    TextView forgetPass;
    @BindView(R.id.register)
    Button register;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.forget_username)
    TextView forgotUserName;
    @BindView(R.id.touchid)
    ImageView touchid;
    @BindView(R.id.rememberlogin)
    CheckBox remeberlogin;
    /**
     * Used to check connectivity before a login. It is dismissed each time a login result arrives.
     */
    private NoInternetDialog sessionManager;
    @BindView(R.id.tvVersionCode)
    TextView tvVersionCode;
    @BindView(R.id.lblImportantNote)
    TextView lblImportantNote;
    @BindView(R.id.tv_dont_have_account)
    TextView dontHaveAccount;
    /**
     * Shared by every navigation path. Each path overwrites it before calling startActivity.
     */
    private Intent intent;
    private PreferenceStore prefs;
    ErrorDialogManager messageHelper;

    /**
     * Recreated before each use: in the result observer before handleLoginError runs, and in the
     * empty-input branch of the login click.
     */
    private ShakeAnimator shakeAnimator;
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    /**
     * Only success is handled. It reruns the login with the stored secret, so failed or cancelled
     * prompts leave the screen unchanged.
     */
    private final BiometricPrompt.AuthenticationCallback biometricCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            performLogin(true);
        }
    };
    /**
     * Time of the previous back press in milliseconds, compared by onBackPressed to detect a quick
     * double press.
     */
    private long lastBackPressTime;

    /**
     * AppUpdateManager from google
     */
    private void checkAppUpdate() {
        // Runs on the thread started in onCreate. The success listener is registered without an
        // executor, so the Tasks API delivers it on the main thread, where showing a dialog is
        // allowed.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

            // Stores the available version code whether or not an update is pending.
            prefs.setVersionCode(appUpdateInfo.availableVersionCode());

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Stays false once the user ticks "don't ask" and ignores the dialog.
                if (prefs.isAppUpdateDialogVisible()) {
                    showAppUpdateDialog();
                }
            }
        });
    }

    private void disableRememberLogin() {
        // Locks the remember choice while a request is in flight, so the value saved on success
        // matches what was shown.
        remeberlogin.setEnabled(false);
    }


    private void enableRememberLogin() {
        remeberlogin.setEnabled(true);
    }

    /**
     * Builds the note text with a clickable sign-up range and a bold lead range. The fixed offsets
     * index into the string resource, so the resource must be at least 111 characters long or
     * setSpan throws.
     */
    private SpannableString buildReRegistrationNote() {

        String fullText = getString(R.string.re_registration_note);

        SpannableString spannableString = new SpannableString(fullText);

        ClickableSpan signUpClickable = new ClickableSpan() {
            // Fires only because lblImportantNote uses LinkMovementMethod (set in onCreate).
            @Override
            public void onClick(View widget) {
                LoginActivity.this.openSignUp();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link colour from the ForegroundColorSpan but drops the default
                // underline.
                ds.setUnderlineText(false);
            }
        };

        int signUpStart = 98;
        int signUpEnd = 111;
        spannableString.setSpan(
                signUpClickable,
                signUpStart,
                signUpEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );

        spannableString.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(this, R.color.bluish)
                ),
                signUpStart,
                signUpEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );

        // TypefaceSpan(Typeface) exists only from API 28. Older devices fall back to a bold
        // StyleSpan over the same range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface elliotSans = ResourcesCompat.getFont(this, R.font.elliotsans_bold);

            int importantEnd = 14;

            spannableString.setSpan(
                    new TypefaceSpan(elliotSans),
                    0,
                    importantEnd,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            );
        } else {
            int importantEnd = 14;

            spannableString.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    0,
                    importantEnd,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            );
        }

        return spannableString;
    }

    private void openSignUp() {
        intent = new Intent(LoginActivity.this, SignUpActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }


    private boolean isInputEmpty() {
        // Trims first, so a field holding only spaces counts as empty and triggers the shake
        // instead of a request.
        return email.getText().toString().trim().isEmpty()
                || password.getText().toString().trim().isEmpty();
    }

    private void handleLoginSuccess(LoginResult loginResult, boolean isTouch) {
        // Saved trimmed and without spaces but not lowercased, so the remembered name appears as
        // typed.
        prefs.setUserName(email.getText().toString().trim().replace(" ", ""));
        // The Base64 form matches what performLogin(false) sends, so performLogin(true) can pass
        // the stored value straight to load without encoding it again.
        if (prefs.getTouchId() && !TextUtils.isEmpty(password.getText().toString())) {
            String encodedPassword = Base64.encodeToString(password.getText().toString().getBytes(), Base64.DEFAULT);
            prefs.putSecretValue(encodedPassword);
        }
        prefs.setIsRemember(remeberlogin.isChecked());

        // Records whether this login came from the biometric path. onResume reads it back to
        // decide whether the fingerprint icon is shown.
        prefs.setSecureTouch(isTouch);
        prefs.setLogin(true);
        prefs.setLoginAuthToken(loginResult.getToken());
        prefs.setIsParentLogin(loginResult.getParentLogin());
        prefs.setUserFirstName(loginResult.getName());

        // With the touch flag set, the user goes to the sign-up screen in its biometric
        // registration mode instead of the dashboard.
        if (prefs.getTouchId()) {
            intent = new Intent(getApplicationContext(), SignUpActivity.class);
            intent.putExtra("from", "registerTouch");
        } else {
            intent = new Intent(getApplicationContext(), DashboardActivity.class);
        }

        // Clearing the task removes this login screen, so back from the next screen cannot return
        // here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }


    /**
     * Only the styling changes with the contents; the button stays enabled. For example, email "a"
     * with an empty password is styled inactive by the password check yet still clickable, so
     * tapping it reaches the shake feedback in onViewClicked.
     */
    private void updateLoginButtonState() {

        String fancyEmail = email.getText().toString();
        String fancyPassword = password.getText().toString();

        ViewUtils viewUtils = new ViewUtils();

        if (fancyEmail.equals("") && fancyPassword.equals("")) {
            viewUtils.setSignupButtonState(login, false);
            login.setEnabled(true);
        } else if (!fancyEmail.equals("") && !fancyPassword.equals("")) {
            // Reached only when both fields hold text. It is the only call that styles the button
            // as active.
            viewUtils.setSignupButtonState(login, true);
        }

        if (email.getText().toString().equals("")) {
            viewUtils.setSignupButtonState(login, false);
            login.setEnabled(true);
        }

        if (password.getText().toString().equals("")) {
            viewUtils.setSignupButtonState(login, false);
            login.setEnabled(true);
        }
    }

    private void showAppUpdateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_app_update);
        // Width is six sevenths of the screen: 1080 px gives 6480 / 7 = 925 px after integer
        // division.
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 6 / 7, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setTitle("");
        dialog.setCanceledOnTouchOutside(false);

        Button btnUpgrade = dialog.findViewById(R.id.btn_upgrade);
        Button btnIgnore = dialog.findViewById(R.id.btn_ignore);
        CheckBox checkBox = dialog.findViewById(R.id.cb_ask_not);

        btnUpgrade.setOnClickListener(v -> {
            // The Play Store scheme is tried first. When no app handles it, the same package page
            // opens in a browser.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        btnIgnore.setOnClickListener(v -> {
            // A ticked checkbox stores false, which stops checkAppUpdate from showing the dialog
            // again.
            prefs.setAppUpdateDialogVisibility(checkBox.isChecked() ? false : true);
            dialog.dismiss();
        });

        // The update info arrives asynchronously, so the activity may already be closing; showing
        // a dialog then is skipped.
        if (!isFinishing())
            dialog.show();
    }

    private void handleLoginError(LoginResult loginResult) {
        // Depends on shakeAnimator having been created by the caller (the result observer does
        // this first).
        email.startAnimation(shakeAnimator.getAnimation());
        password.startAnimation(shakeAnimator.getAnimation());

        // getActiveSubscriber is a nullable Boolean. Only an explicit false opens the subscription
        // dialog; null or true falls through to a toast of the error text.
        if (loginResult.getActiveSubscriber() != null && !loginResult.getActiveSubscriber()) {
            showInactiveSubscriptionDialog(loginResult);

        } else {
            Toast.makeText(this, loginResult.getError(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showInactiveSubscriptionDialog(LoginResult loginResult) {
        messageHelper.showDialog(
                loginResult.getError(),
                "UserInactiveSubscription",
                new ActionListener() {
                    @Override
                    public void onSecondaryAction() {
                        Intent zendeskintent = new Intent(Intent.ACTION_SENDTO);
                        zendeskintent.setData(Uri.parse("mailto:support@helpdesk.example"));
                        // Checks that some app can handle the mailto intent before starting it,
                        // and shows a toast when none can.
                        if (zendeskintent.resolveActivity(getPackageManager()) != null) {
                            startActivity(zendeskintent);
                        } else {
                            Toast.makeText(
                                    LoginActivity.this,
                                    getString(R.string.no_such_application_error),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onPrimaryAction() {
                        // Not used in this case
                    }
                }
        );
    }

    public void performLogin(final boolean isTouch) {
        login.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        disableRememberLogin();

        ContextQueryViewModel viewModel = new ContextQueryViewModel();

        if (!isTouch) {
            viewModel.load(
                    email.getText().toString().toLowerCase().trim().replace(" ", ""),
                    Base64.encodeToString(password.getText().toString().getBytes(), Base64.DEFAULT),
                    LoginActivity.this,
                    "android",
                    prefs.getFirebaseToken()
            );
        } else {
            String username = email.getText().toString().toLowerCase().trim().replace(" ", "");
            String securedPassword = prefs.getSecretOrNull();

            if (securedPassword != null) {
                viewModel.load(
                        username,
                        securedPassword,
                        LoginActivity.this,
                        "android",
                        prefs.getFirebaseToken()
                );
            } else {
                // With no stored secret the biometric login cannot proceed. The UI is restored and
                // no observer is attached.
                progressbar.setVisibility(View.GONE);
                login.setVisibility(View.VISIBLE);
                enableRememberLogin();
                return;
            }
        }

        // Each call makes a new view model and observer, so every attempt gets only its own
        // result.
        viewModel.getResult().observe(this, loginResult -> {
            shakeAnimator = new ShakeAnimator();
            progressbar.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            sessionManager.dismiss();

            if (loginResult != null) {

                // Result cases: no error and no token counts as a failure; no error with a token
                // is a success; an empty error shows the first non-field error if there is one;
                // any other error text is shown in a dialog. A null result only resets the UI.
                if (loginResult.getError() == null) {
                    if (loginResult.getToken() == null) {
                        handleLoginError(loginResult);
                    } else {
                        handleLoginSuccess(loginResult, isTouch);
                    }
                } else if (loginResult.getError().isEmpty()) {
                    if (loginResult.getNonFieldError().size() > 0) {
                        messageHelper.showDialog(
                                loginResult.getNonFieldError().get(0).getAsString(),
                                "TechnicalDifficultiesError",
                                null
                        );
                    }
                } else {
                    messageHelper.showDialog(
                            loginResult.getError(),
                            "TechnicalDifficultiesError",
                            null
                    );
                }
            }

            // Runs in every case, including success, where the activity is already being left.
            enableRememberLogin();
        });

    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // A second press within one second opens the home screen. For example, presses at 5000 and
        // 5600 ms pass because 5000 + 1000 > 5600.
        if (lastBackPressTime + 1000 > System.currentTimeMillis()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        lastBackPressTime = System.currentTimeMillis();

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must follow setContentView, because the bound views come from that layout.
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        password.setTransformationMethod(new PasswordTransformationMethod());

        prefs = new PreferenceStore(this);

        messageHelper = ErrorDialogManager.getInstance(this);
        sessionManager = new NoInternetDialog(this);

        prefs = new PreferenceStore(this);

        // The update check runs on a new thread, and its result is delivered back on the main
        // thread.
        new Thread(() -> checkAppUpdate()).start();
        findViewById(R.id.ltModuleRegistration).setVisibility(View.GONE);
        signupDynamicHeaderIV.setVisibility(View.VISIBLE);

        //textwatcher
        email.addTextChangedListener(this);
        password.addTextChangedListener(this);
        // Called once by hand because the watcher fires only on later edits, including the prefill
        // below.
        updateLoginButtonState();
        progressbar.getIndeterminateDrawable().setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#FFA600"), BlendModeCompat.SRC_ATOP));

        // Pressing the password layout shows the password and releasing masks it again. Returning
        // true consumes every touch on the layout.
        inputLayoutPassword.setOnTouchListener((view, motionEvent) -> {
            if (view.getId() == R.id.input_layout_password) {
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        break;

                }
            }
            return true;
        });

        // Only the username is prefilled. Setting the text also triggers the watcher.
        if (prefs.getIsRemember()) {
            email.setText(prefs.getUserName());
            remeberlogin.setChecked(true);
        } else {
            remeberlogin.setChecked(false);
        }

        // The token is saved for later login requests. On failure nothing is written, so logins
        // send whatever the store already holds.
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseTokencheck", "Fetching FCM registration token failed", task.getException());
                            return;
                        }


                        String token = task.getResult();

                        Log.d("FirebaseTokencheck", "onCreate: token received");

                        prefs.setFirebaseToken(token);

                    }
                });

        // The keyboard's Done key acts as the login button when it is enabled, and the keyboard is
        // hidden in either case. Other editor actions are passed on.
        password.setOnEditorActionListener((v, ai, event) -> {
            if (ai == EditorInfo.IME_ACTION_DONE) {
                if (login.isEnabled())
                    login.callOnClick();

                ViewUtils.hideKeyboardFromActivity(LoginActivity.this);

                return true;
            }
            return false;
        });

        lblImportantNote.setText(buildReRegistrationNote());
        // Required for the ClickableSpan in the note to receive taps.
        lblImportantNote.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();

        tvVersionCode.setText(HealthUtils.getVersionLabel(this));
        // Rechecked on every resume, so returning from enrolment settings updates the icon. It
        // shows only when strong biometrics are ready or merely not enrolled, and the last login
        // was biometric.
        if (prefs.getTouchId())
            touchid.setVisibility(View.GONE);
        else
            touchid.setVisibility((BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS || BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) && prefs.getSecureTouch() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Both fields share this watcher, so an edit in either one restyles the button.
        updateLoginButtonState();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @OnClick({R.id.login, R.id.forget_pass, R.id.register, R.id.forget_username, R.id.touchid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login:
                ViewUtils.hideKeyboardFromActivity(LoginActivity.this);
                // Empty fields shake only the offending layouts and give haptic feedback that
                // ignores the global setting. No request is sent.
                if (isInputEmpty()) {

                    shakeAnimator = new ShakeAnimator();
                    if (email.getText().toString().trim().isEmpty()) {
                        inputLayoutEmail.startAnimation(shakeAnimator.getAnimation());
                    }
                    if (password.getText().toString().trim().isEmpty()) {
                        inputLayoutPassword.startAnimation(shakeAnimator.getAnimation());
                    }
                    login.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

                } else if (sessionManager.isNetworkAvailable())
                    performLogin(false);
                else {
                    // Offline: the dialog's primary action retries the login without checking the
                    // network again, and its secondary action closes the activity.
                    sessionManager.show(new ActionListener() {
                        @Override
                        public void onSecondaryAction() {
                            finish();
                        }

                        @Override
                        public void onPrimaryAction() {
                            performLogin(false);
                        }
                    });
                }
                break;
            case R.id.forget_pass:
                // The link is disabled for two seconds to stop a double tap from opening the
                // screen twice. The extra tells the shared recovery screen which mode to open in.
                forgetPass.setEnabled(false);
                intent = new Intent(LoginActivity.this, ForgotUsernamePasswordActivity.class);
                intent.putExtra("forgetUsernamePassword", "password");

                new Handler(Looper.myLooper()).postDelayed(() -> forgetPass.setEnabled(true), 2000);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);

                break;
            case R.id.register:
                openSignUp();
                break;
            case R.id.forget_username:
                forgotUserName.setEnabled(false);
                intent = new Intent(LoginActivity.this, ForgotUsernamePasswordActivity.class);
                intent.putExtra("forgetUsernamePassword", "username");

                new Handler(Looper.myLooper()).postDelayed(() -> forgotUserName.setEnabled(true), 2000);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);

                break;
            case R.id.touchid:

                // Strong biometrics available: the prompt opens and biometricCallback finishes the
                // login.
                if (BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
                    BiometricHelper.create(this, biometricCallback).showPrompt(true);
                } else if (BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                    ErrorDialogManager.getInstance(this).showDialog(getString(R.string.no_biometrics_message), "BiometricsNotEnrolled", new ActionListener() {
                        @Override
                        public void onSecondaryAction() {

                        }

                        @Override
                        public void onPrimaryAction() {
                            // The enrolment intent exists only from API 30. On older versions the
                            // primary action does nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                final Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                                enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_STRONG);
                                startActivityForResult(enrollIntent, 102);

                            }

                        }
                    });
                }
                break;

        }
    }
}
