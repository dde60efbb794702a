/*
 * Asks the user to re-enter their password before turning biometric login on or off, based on the
 * stored secure-touch flag. onCreate binds the views, picks the header and message text from that
 * flag, sends confirm taps to attemptLogin and sends image taps to back navigation. attemptLogin
 * sends the user name and encoded password to ContextQueryViewModel and reacts to the result it
 * observes. On a token, it either clears the stored secret and flag and closes, or shows a
 * biometric prompt. The prompt's success callback stores the encoded password and the flags, then
 * closes. Error text from the result appears in a dialog.
 */
package com.evvario.allyhealth.activities;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.BiometricHelper;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.viewmodel2.ContextQueryViewModel;

public class TouchIDActivity extends AppCompatActivity {

    /**
     * Set by bind in onCreate and released in onDestroy; the annotated view fields are null
     * outside that span.
     */
    Unbinder unbinder;
    @BindView(R.id.consultation_header)
    TextView consultationHeader;
    @BindView(R.id.confirm_password_msg)
    TextView confirmPasswordMsg;
    @BindView(R.id.consultation_img)
    ImageView consultationImg;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.pb_confirm)
    ProgressBar pbConfirm;
    @BindView(R.id.et_password)
    EditText etPassword;
    /**
     * Created in onCreate; both the screen text and the login and biometric callbacks read and
     * write through it.
     */
    private PreferenceStore userSession;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide-out animation as the finish calls in attemptLogin and the biometric
        // callback.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_id);
        // Must follow setContentView, since the view lookups search the content view just set.
        unbinder = ButterKnife.bind(this);

        userSession = new PreferenceStore(this);
        // For example, with the flag true the header is the disable_whitespace string followed by
        // the biometrics string; with it false, enable_whitespace comes first.
        consultationHeader.setText(userSession.getSecureTouch()
                ? (getString(R.string.disable_whitespace) + getString(R.string.biometrics))
                : (getString(R.string.enable_whitespace) + getString(R.string.biometrics)));
        confirmPasswordMsg.setText(userSession.getSecureTouch() ? getString(R.string.confirm_password_disable_biometrics_msg) : getString(R.string.confirm_password_enable_biometrics_msg));
        consultationImg.setImageResource(R.drawable.back_arrow_get_care_now);

        btnConfirm.setOnClickListener(view -> attemptLogin());

        consultationImg.setOnClickListener(view -> onBackPressed());
    }

    // Re-checks the password; on success biometrics are turned off, or the prompt is shown to turn them on.
    private void attemptLogin() {

        ViewUtils.hideKeyboardFromActivity(this);
        btnConfirm.setVisibility(View.GONE);
        pbConfirm.setVisibility(View.VISIBLE);

        ContextQueryViewModel contextQueryViewModel = new ContextQueryViewModel();
        // The trimmed password is turned into bytes and Base64-encoded with DEFAULT flags, which
        // wrap the output and end it with a newline; the platform string "android" and the
        // Firebase token are sent with it.
        contextQueryViewModel.load(userSession.getUserName(), Base64.encodeToString(etPassword.getText().toString().trim().getBytes(), Base64.DEFAULT), this, "android", userSession.getFirebaseToken());
        // Each confirm tap creates a new view model and adds a new observer tied to this
        // activity's lifecycle.
        contextQueryViewModel.getResult().observe(this, loginResult -> {
            // The checks run in order (token, then error, then non-field errors), and only the
            // first match acts; a null result matches none and just restores the button.
            if (loginResult != null && loginResult.getToken() != null && !loginResult.getToken().isEmpty()) {
                // The new auth token is saved before either branch runs.
                userSession.setLoginAuthToken(loginResult.getToken());
                if (userSession.getSecureTouch()) {
                    // Disabling clears the stored secret and the flag, then closes without any
                    // biometric prompt.
                    userSession.putSecretValue(null);
                    userSession.setSecureTouch(false);
                    finish();
                    TouchIDActivity.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                } else {
                    // Enabling leaves the activity open; nothing is stored until the prompt
                    // reports success to biometricAuthCallback.
                    BiometricHelper.create(TouchIDActivity.this, biometricAuthCallback).showPrompt(false);
                }
            } else if (loginResult != null && loginResult.getError() != null && !loginResult.getError().isEmpty()) {
                ErrorDialogManager.getInstance(TouchIDActivity.this).showDialog(loginResult.getError(), "TechnicalDifficultiesError", null);
            } else if (loginResult != null && loginResult.getNonFieldError() != null && loginResult.getNonFieldError().size() > 0) {
                // Only the first non-field error is shown.
                ErrorDialogManager.getInstance(TouchIDActivity.this).showDialog(loginResult.getNonFieldError().get(0).getAsString(), "TechnicalDifficultiesError", null);
            }
            // Runs after every result, even after finish was called above.
            btnConfirm.setVisibility(View.VISIBLE);
            pbConfirm.setVisibility(View.GONE);
        });

    }

    // Once the biometric prompt succeeds, the encoded password is stored and biometric login is enabled.
    private final BiometricPrompt.AuthenticationCallback biometricAuthCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            // Reads the password field again at success time and encodes it the same way as at
            // login before storing it.
            userSession.putSecretValue(Base64.encodeToString(etPassword.getText().toString().trim().getBytes(), Base64.DEFAULT));
            userSession.setSecureTouch(true);
            // Along with the biometric flag, the remember flag is set.
            userSession.setIsRemember(true);
            finish();
            TouchIDActivity.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bindings after super; onDestroy runs once per instance, so unbind is not
        // called twice.
        unbinder.unbind();
    }

}
