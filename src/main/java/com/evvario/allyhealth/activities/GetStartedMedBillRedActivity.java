/*
 * Collects an email address and posts it, with a request signature and the stored auth token, to
 * the API's submitMedicalBill call, then reports the server's answer. onCreate creates the shared
 * helpers (preferences, offline dialog, error dialog manager), pre-fills the address from
 * preferences and ties the submit button's enabled look to whether the field has text.
 * onViewClicked checks the address against a pattern and the network before calling
 * sendEmailRequest. sendEmailRequest swaps the button for a spinner until its callback restores
 * them, so clicks rely on onCreate having run first.
 */
package com.evvario.allyhealth.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.callback.ActionListener;
import app.health.model.ApiResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetStartedMedBillRedActivity extends AppCompatActivity {

    /**
     * Toggles the submit button's enabled styling; it is used both for the pre-filled case and by
     * the text watcher.
     */
    private final ViewUtils buttonEnabler = new ViewUtils();

    @BindView(R.id.submitBt)
    Button submitBt;
    @BindView(R.id.backRl)
    RelativeLayout backRl;
    @BindView(R.id.emailEt)
    CustomEditText emailEt;
    @BindView(R.id.submitPb)
    ProgressBar submitPb;

    // Helpers
    private PreferenceStore sessionPrefs;
    private NoInternetDialog networkHelper;
    private ErrorDialogManager errorHandler;

    /**
     * Finishes through the default back handling, then replaces the exit animation with a slide to
     * the right. The back view, the offline dialog's secondary choice and the success dialog all
     * leave through here.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Slide out to the right
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);

    }

    // ===============================================================================================================
    //  ON CREATE
    // ===============================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_started_med_bill_red);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Butterknife
        ButterKnife.bind(this);

        // Helpers
        networkHelper = new NoInternetDialog(this);
        sessionPrefs = new PreferenceStore(this);
        errorHandler = ErrorDialogManager.getInstance(this);

        // Spinner formatting
        submitPb.getIndeterminateDrawable().setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ContextCompat.getColor(this, R.color.cyan_dark), BlendModeCompat.SRC_ATOP)
        );

        // Try to auto-fill email...
        if (sessionPrefs.getPrimaryEmail() != null) {

            emailEt.setText(sessionPrefs.getPrimaryEmail());
            submitBt.requestFocus();
            buttonEnabler.setCyanDarkButtonState(submitBt, true);
        }

        emailEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* Unused */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { /* Unused */ }

            @Override
            public void afterTextChanged(Editable s) {

                // Only enable button if there is a value entered
                buttonEnabler.setCyanDarkButtonState(submitBt, !TextUtils.isEmpty(emailEt.getText().toString()));

            }
        });
    }

    /**
     * Both bound views route here through the binding's click listeners, and the view id picks the
     * branch.
     */
    @OnClick ({ R.id.submitBt, R.id.backRl })
    public void onViewClicked(View view) {
        int id = view.getId();
        // Validation trims the text, and String.matches requires the whole text to match. The
        // pattern needs one or more letters, digits, dots, underscores, plus signs or hyphens,
        // then an at sign, then dot-separated labels of letters, digits or hyphens, ending in a
        // label of letters only.
        if (id == R.id.submitBt) {

            // Regex === valid email address
            if ( emailEt.getText().toString().trim().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+") ) {

                // Online, the request goes out at once. Offline, the dialog's primary action sends
                // it without checking the network again, and its secondary action leaves the
                // screen.
                if (networkHelper.isNetworkAvailable()) {

                    sendEmailRequest();
                }
                else {

                    networkHelper.show(new ActionListener() {
                        @Override
                        public void onPrimaryAction() {
                            sendEmailRequest();
                        }

                        @Override
                        public void onSecondaryAction() {
                            GetStartedMedBillRedActivity.this.onBackPressed();
                        }
                    });
                }
            } else {

                // A failed check never reaches the network; the dialog gets the tag
                // "ValidateEmail" and no follow-up action.
                errorHandler.showDialog(getString(R.string.invalid_email_message), "ValidateEmail", null);
            }
        } else if (id == R.id.backRl) {
            onBackPressed();
        }
    }

    /** Sends the entered email to the server. */
    private void sendEmailRequest() {

        // Hiding the button while the spinner shows keeps a second tap from starting another
        // request; both callbacks reverse this.
        submitPb.setVisibility(View.VISIBLE);
        submitBt.setVisibility(View.GONE);

        // Email
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("email", emailEt.getText().toString().toLowerCase().trim());

        // Hash
        String hash = new SignatureHasher("POST", bodyMap).toString();

        // The signature is computed from "POST" and this same map before the call is built, so any
        // field added to the body must be put in before the hash line. The token goes out with a
        // "Token " prefix.
        Call<ApiResponse> call = ApiClient.api.submitMedicalBill(
                "Token " + sessionPrefs.getLoginAuthToken(),
                hash,
                bodyMap
        );
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch the
        // views directly.
        call.enqueue(new Callback<ApiResponse>() {

            // Identifier passed to the error dialog manager along with the success message.
            private final String FROM = "GetStartedMedBillRed";

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                // The offline dialog may still be showing if the request was sent from its retry
                // action, so it is dismissed first. The button and spinner are then restored for
                // every response.
                networkHelper.dismiss();
                submitPb.setVisibility(View.GONE);
                submitBt.setVisibility(View.VISIBLE);

                // A success code with no body does not count. For example, a 200 with no body
                // falls through to the last branch, where reading the absent error body throws,
                // the exception is caught and nothing is shown.
                if (response.isSuccessful() && (response.body() != null)) {

                    // Shows the server's success text; confirming it leaves the screen through
                    // onBackPressed.
                    errorHandler.showDialog(response.body().getSuccess(), FROM, new ActionListener() {
                        @Override public void onPrimaryAction() {
                            onBackPressed();
                        }
                        @Override public void onSecondaryAction() { /* Unused */}
                    });
                }
                else if (response.code() == 401) {

                    // Unauthorized
                    errorHandler.goToLogin();
                }
                else if (response.code() == 500 || response.code() == 502) {

                    // Tech difficulties
                    errorHandler.showDialog(
                            getResources().getString(R.string.technical_difficulties_error),
                            "TechnicalDifficultiesError",
                            null
                    );
                }
                else {

                    // Other errors: show the server's message if there is one. Retrofit leaves
                    // body() null here, so the error body is parsed.
                    ApiResponse errorResponse = null;
                    // Any exception here, including the one from a missing error body, leaves
                    // errorResponse null.
                    try {
                        errorResponse = new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class);
                    } catch (Exception e) {
                        // A body that is not JSON is treated as no body.
                    }
                    // Only a parsed body with a non-null error field produces a toast; any other
                    // case ends silently with the button restored.
                    if ( (errorResponse != null) && (errorResponse.getError() != null) ) {
                        Toast.makeText(GetStartedMedBillRedActivity.this, errorResponse.getError(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                // A transport failure restores the button and shows a generic error message.
                networkHelper.dismiss();
                submitPb.setVisibility(View.GONE);
                submitBt.setVisibility(View.VISIBLE);
                errorHandler.showDialog(
                        getResources().getString(R.string.technical_difficulties_error),
                        "TechnicalDifficultiesError",
                        null
                );
            }
        });

    }
}
