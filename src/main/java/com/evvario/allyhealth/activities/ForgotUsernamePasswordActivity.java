/*
 * Screen for recovering a username or requesting a password reset, chosen by the
 * "forgetUsernamePassword" intent extra ("username" or "password"). The extra decides which input
 * is shown, which field enables the reset button and which view-model request is sent. Submitting
 * swaps the button for a progress bar. The request's LiveData result either hands a success
 * message to ErrorDialogManager or opens a local error dialog, and in every case restores the
 * button. Typing a fixed code word in the password field and pressing reset instead opens a
 * server-switch dialog. Its radio group fills five single-slot URL holders, and Done writes them
 * to ConsultationConfig and AppPreferences and rebuilds the network clients.
 */
package com.evvario.allyhealth.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.ThemeUtils;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;

import app.viewmodel2.PagedQueryViewModel;
import app.viewmodel2.QueryViewModel;
import app.patient.PatientApiClient;
import app.network.RetrofitClient;
import app.network.ucms.UcmsClient;

import java.net.URL;

/**
 * The activity is the text watcher and editor-action listener for both inputs, and the
 * checked-change listener for the server dialog's radio group.
 */
public class ForgotUsernamePasswordActivity extends AppCompatActivity implements TextWatcher, RadioGroup.OnCheckedChangeListener,
        TextView.OnEditorActionListener {

    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.signup_imagebt)
    ImageView signupimage;
    @BindView(R.id.txtResetUnameOrPass)
    TextView forgetUnamePassTv;
    @BindView(R.id.enterUnameEt)
    CustomEditText enterUnameEt;
    @BindView(R.id.enterPassEt)
    CustomEditText enterPassEt;
    @BindView(R.id.reset_uname_pass_bt)
    Button resetUnamePassBt;
    @BindView(R.id.disableProgressBar)
    ProgressBar progressBar;
    @BindView(R.id.input_layout_uname)
    TextInputLayout inputLayoutUname;
    @BindView(R.id.input_layout_pass)
    TextInputLayout inputLayoutPass;
    @BindView(R.id.dynamictext)
    TextView dynamictext;

    private ErrorDialogManager authManager;
    private AppPreferences appPreferences;

    /**
     * Reassigned from the server dialog each time it opens. checkCurrentServer and
     * selectServerUrls both use it, so it is set before the radio group is touched.
     */
    private CustomEditText customUrlEt;

    /**
     * Marker that sits in djangoUrls[0] while Custom is selected. applyServerSettings replaces it
     * with the typed URL before storing anything.
     */
    String customServerLabel = "Custom";
    /**
     * Single-slot holders written by selectServerUrls on each radio change and read by
     * applyServerSettings. They stay null until a radio button in the server dialog has been
     * checked.
     */
    private final String[] djangoUrls = new String[1];
    private final String[] restApiUrls = new String[1];
    private final String[] ucmsApiUrls = new String[1];
    private final String[] powerflexWebUrls = new String[1];
    private final String[] externalApiUrls = new String[1];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_uname_pass);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Binding must happen before any @BindView field is used below.
        ButterKnife.bind(this);
        authManager = ErrorDialogManager.getInstance(this);
        appPreferences = new AppPreferences(this);
        // Tints the indeterminate spinner with the colour ThemeUtils resolves from the hex value
        // or the resource fallback. SRC_ATOP keeps the drawable's shape and replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ThemeUtils.parseColorOrDefault("#FFA600", R.color.primaryYellow), BlendModeCompat.SRC_ATOP));
        enterUnameEt.addTextChangedListener(this);
        enterPassEt.addTextChangedListener(this);
        enterPassEt.setOnEditorActionListener(this);
        enterUnameEt.setOnEditorActionListener(this);
        // Returning false leaves the touch to the field's normal handling, so the tap still
        // focuses the field, now with touch focus enabled.
        enterUnameEt.setOnTouchListener((view, motionEvent) -> {
            enterUnameEt.setFocusableInTouchMode(true);
            return false;
        });

        enterPassEt.setOnTouchListener((view, motionEvent) -> {
            enterPassEt.setFocusableInTouchMode(true);
            return false;
        });

        // Without the extra none of this mode setup runs, and the default layout texts and logo
        // stay as they are.
        if (getIntent().getStringExtra("forgetUsernamePassword") != null) {

            String title_forgetPass = getResources().getString(R.string.forgot_password_desc);
            String title_forgetUser = getResources().getString(R.string.forgot_name_desc);

            if (getIntent().getStringExtra("forgetUsernamePassword").equals("username")) {
                dynamictext.setText(getString(R.string.forgot_username));
                forgetUnamePassTv.setText(title_forgetUser);
                // INVISIBLE rather than GONE keeps the hidden input's space, so the visible input
                // stays where the layout placed it.
                inputLayoutPass.setVisibility(View.INVISIBLE);
                enterPassEt.setVisibility(View.INVISIBLE);
            } else if (getIntent().getStringExtra("forgetUsernamePassword").equals("password")) {
                dynamictext.setText(getString(R.string.forgot_password));
                forgetUnamePassTv.setText(title_forgetPass);
                inputLayoutUname.setVisibility(View.INVISIBLE);
                enterUnameEt.setVisibility(View.INVISIBLE);
            }

            // In either mode the signup image shows a back arrow and the logo is removed from the
            // layout.
            signupimage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.back_arrow_get_care_now));
            logo.setVisibility(View.GONE);
        }

        // Sets the button's initial enabled state from the current text of the field that belongs
        // to the mode.
        updateResetButtonState();
    }

    /**
     * Sends the reset request with the trimmed password-field text and the stored version code. A
     * fresh view model and observer are created on every submit. Success goes to
     * ErrorDialogManager, whose finish listener handles what follows; a reply without success
     * opens the error dialog with type 121.
     */
    private void sendForgotPasswordRequest() {
        PagedQueryViewModel queryViewModel = new PagedQueryViewModel();
        queryViewModel.load(enterPassEt.getText().toString().trim(), authManager, appPreferences.getVersionCode());
        Log.d("ForgetUserNamePass", "callForgotPasswordAPI: " + appPreferences.getVersionCode());
        // Observed with the activity as lifecycle owner, so results stop arriving once the
        // activity is destroyed.
        queryViewModel.getResult().observe(this, data -> {
            if (data != null) {
                if (data.getSuccess() != null) {
                    authManager.showDialog(data.getSuccess(), ForgotUsernamePasswordActivity.class.getSimpleName(), new ForgotPasswordFinishListener(this));
                } else {
                    // Type 121 selects the username-not-found title and message in the error
                    // dialog.
                    showSignupErrorDialog(121);
                }
            }
            // Runs for null data too, so the button always comes back and the spinner goes away
            // once a result is posted.
            resetUnamePassBt.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        });
    }

    /**
     * Same flow as the password request, but it reads the username field, passes no version code
     * and reports failure as type 212.
     */
    private void sendForgotUsernameRequest() {
        QueryViewModel queryViewModel = new QueryViewModel();
        queryViewModel.load(enterUnameEt.getText().toString().trim(), authManager);
        queryViewModel.getResult().observe(this, data -> {
            if (data != null) {
                if (data.getSuccess() != null) {
                    authManager.showDialog(data.getSuccess(), ForgotUsernamePasswordActivity.class.getSimpleName(), new ForgotUsernameFinishListener(this));
                } else {
                    // Type 212 selects the email-not-found title and message.
                    showSignupErrorDialog(212);
                }
            }
            resetUnamePassBt.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        });
    }

    /**
     * Reuses the signup error layout as an alert. The close icon is hidden, the two buttons are
     * stacked, one button closes the dialog and the other opens SignUpActivity. Types other than
     * 121 or 212 keep the layout's default title.
     */
    private void showSignupErrorDialog(int messageType) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.signup_error_dialog);
        dialog.setTitle("");
        dialog.setCancelable(true);
        Button goToLoginPg = dialog.findViewById(R.id.go_to_login_pg_bt);
        TextView errorMsgTv = dialog.findViewById(R.id.signup_error_text);
        TextView errorOpsTv = dialog.findViewById(R.id.error_oops);
        Button cancel_bt = dialog.findViewById(R.id.cancel_bt);
        ImageView signup_cancel = dialog.findViewById(R.id.signup_cancel);
        LinearLayout ltButtons = dialog.findViewById(R.id.ltButtons);
        signup_cancel.setVisibility(View.GONE);

        errorMsgTv.setText(buildErrorMessage(messageType));
        errorMsgTv.setMovementMethod(LinkMovementMethod.getInstance());

        // The buttons become vertical, so the cancel button loses its side margin and gets a
        // 15-pixel top gap instead. LayoutParams margins are raw pixels, not dp.
        ltButtons.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cancel_bt.getLayoutParams();
        params.leftMargin = 0;
        params.topMargin = 15;
        cancel_bt.setLayoutParams(params);
        cancel_bt.setText(this.getString(R.string.okay));

        if (messageType == 121)
            errorOpsTv.setText(getString(R.string.username_not_found));
        else if (messageType == 212)
            errorOpsTv.setText(getString(R.string.email_not_found));
        goToLoginPg.setText(this.getString(R.string.go_to_registration));
        // Opening registration also cancels the dialog, so it is not left behind when the user
        // returns.
        goToLoginPg.setOnClickListener(v -> {
            startActivity(new Intent(this, SignUpActivity.class));
            dialog.cancel();
        });
        cancel_bt.setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    /**
     * Joins a type-specific message with the shared re-register text and bolds a fixed character
     * range of the result.
     */
    private SpannableString buildErrorMessage(int messageType) {
        String msg = "";
        int startSpan = 0;
        int endSpan = 0;
        if (messageType == 121) {
            msg = getString(R.string.username_not_found_error) + getString(R.string.re_register_user_message);
            // Offsets are fixed character positions into the joined text, 16 characters long in
            // both cases (124 - 108 and 150 - 134). setSpan throws if the joined text is shorter
            // than the end offset, so they must match the string resources.
            startSpan = 108;
            endSpan = 124;
        } else if (messageType == 212) {
            msg = getString(R.string.email_not_found_error) + getString(R.string.re_register_user_message);
            startSpan = 134;
            endSpan = 150;
        }
        SpannableString errorMsg = new SpannableString(msg);
        // The Typeface-taking TypefaceSpan constructor exists only from API 28. Older versions
        // fall back to a plain bold style instead of the bundled font.
        if (Build.VERSION.SDK_INT >= 28) {
            Typeface boldTypeface = ResourcesCompat.getFont(this, R.font.elliotsans_bold);
            errorMsg.setSpan (new TypefaceSpan(boldTypeface), startSpan, endSpan, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            errorMsg.setSpan(new StyleSpan(Typeface.BOLD), startSpan, endSpan, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return errorMsg;
    }

    /**
     * Stores the five selected URLs in ConsultationConfig and AppPreferences, then rebuilds the
     * five network clients. If Custom is chosen and its URL is invalid, it shows a toast and
     * returns with nothing stored and the dialog still open.
     */
    private void applyServerSettings(Dialog dialog) {
        if (djangoUrls[0].equals(customServerLabel)) {
            try {
                new URL(customUrlEt.getText().toString().trim()).toURI();
                djangoUrls[0] = customUrlEt.getText().toString().trim();
            } catch (Exception e) {
                Toast.makeText(this, "Please enter a valid Django URL", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The same five values go to the runtime config and to the preferences, keeping the
        // current session and later launches in agreement.
        ConsultationConfig.getInstance().setRaldaFenBaseUrl(restApiUrls[0]);
        ConsultationConfig.getInstance().setEndPointUrl(djangoUrls[0]);
        ConsultationConfig.getInstance().setPowerFlexBaseUrl(powerflexWebUrls[0]);
        ConsultationConfig.getInstance().setUcmsBaseUrl(ucmsApiUrls[0]);
        ConsultationConfig.getInstance().setIcyBaseUrl(externalApiUrls[0]);
        appPreferences.setEndPointUrl(djangoUrls[0]);
        appPreferences.setRaldaFenBaseUrl(restApiUrls[0]);
        appPreferences.setRaldaFenUcmsBaseUrl(ucmsApiUrls[0]);
        appPreferences.setPowerFlexBaseUrl(powerflexWebUrls[0]);
        appPreferences.setIcyBaseUrl(externalApiUrls[0]);

        // The clients are recreated only after both stores hold the new URLs.
        ApiClient.recreateClient();
        PatientApiClient.rebuild();
        UcmsClient.reinitialize();
        app.network.api.ApiClient.reinitialize();
        RetrofitClient.resetClient();

        // Dismissal happens only on this path; the invalid-URL branch returns before it.
        dialog.dismiss();
    }

    /**
     * The keyboard Done action acts as a tap on reset, but only while the button is enabled, and
     * the keyboard is hidden either way. Returning true consumes Done; other actions return false
     * and keep their default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (resetUnamePassBt.isEnabled()) {
                resetUnamePassBt.callOnClick();
            }
            ViewUtils.hideKeyboardFromActivity(this);
            return true;
        }
        return false;
    }

    /**
     * consultation_img closes the screen with a slide-out. The reset button either opens the
     * server switcher or submits the request for the current mode.
     */
    @OnClick({R.id.consultation_img, R.id.reset_uname_pass_bt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.consultation_img:
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
            case R.id.reset_uname_pass_bt:
                ViewUtils.hideKeyboardFromActivity(this);
                // The check ignores case and reads the password field whatever the mode, so the
                // code word diverts to the server dialog instead of sending a request.
                if (enterPassEt.getText().toString().equalsIgnoreCase("popopo977")) {
                    showServerSwitchDialog();
                } else {
                    submitForgotRequest();
                    // Only the transition is overridden; the activity itself is not finished here.
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Both inputs share this watcher, so any edit re-evaluates the button. updateResetButtonState
     * reads only the field for the current mode.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateResetButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Hides the button and shows the spinner before dispatching; the request's observer reverses
     * both when its result arrives.
     */
    private void submitForgotRequest() {
        ViewUtils.hideKeyboardFromActivity(this);
        resetUnamePassBt.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        if (getIntent().getStringExtra("forgetUsernamePassword") != null) {
            if (getIntent().getStringExtra("forgetUsernamePassword").equals("username")) {
                sendForgotUsernameRequest();
            } else if (getIntent().getStringExtra("forgetUsernamePassword").equals("password")) {
                sendForgotPasswordRequest();
            }
        }
    }

    /**
     * Enables the button only when the mode's field has non-blank text once trimmed, so a field of
     * only spaces keeps it disabled. Any other extra value leaves the button as it is.
     */
    private void updateResetButtonState() {
        ViewUtils viewUtils = new ViewUtils();
        if (getIntent().getStringExtra("forgetUsernamePassword").equals("username")) {
            viewUtils.setSignupButtonState(resetUnamePassBt,
                    !TextUtils.isEmpty(enterUnameEt.getText().toString().trim()));
        } else if (getIntent().getStringExtra("forgetUsernamePassword").equals("password"))
            viewUtils.setSignupButtonState(resetUnamePassBt,
                    !TextUtils.isEmpty(enterPassEt.getText().toString().trim()));
    }

    /**
     * Builds the server dialog. Done applies the selection, and the down arrow dismisses without
     * storing anything.
     */
    private void showServerSwitchDialog() {
        final Dialog dialog = new Dialog(this, R.style.MessageDialogTheme1);
        dialog.setContentView(R.layout.server_switch_dialog);

        ImageView downArrowIv = dialog.findViewById(R.id.downArrowIv);
        Button done_bt = dialog.findViewById(R.id.changeServerDoneBt);
        customUrlEt = dialog.findViewById(R.id.etDjangoCustom);
        RadioGroup rgDjangoServers = dialog.findViewById(R.id.rgDjangoServers);
        // The listener is attached before checkCurrentServer checks a button, so that preselection
        // runs selectServerUrls and fills the URL holders.
        rgDjangoServers.setOnCheckedChangeListener(this);
        checkCurrentServer(rgDjangoServers);

        done_bt.setOnClickListener(v -> applyServerSettings(dialog));
        downArrowIv.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Checks the radio button matching the current endpoint, comparing while ignoring case. The
     * production checks read the stored preference; the staging checks and the Custom fallback
     * read the live ConsultationConfig value. Anything unmatched selects Custom and shows its
     * field prefilled with that value.
     */
    private void checkCurrentServer(RadioGroup rgDjangoServers) {
        RadioButton rb;
        if (appPreferences.getEndPointUrl().equalsIgnoreCase("https://prod.clinic-portal.example/api/v1/")) {
            rb = rgDjangoServers.findViewById(R.id.rbDjangoProductionV1);
        } else if (appPreferences.getEndPointUrl().equalsIgnoreCase("https://prod.clinic-portal.example/api/v3/")) {
            rb = rgDjangoServers.findViewById(R.id.rbDjangoProductionV2);
        } else if (ConsultationConfig.getInstance().getEndPointUrl().equalsIgnoreCase("https://staging.demo-server.example/api/v1/")) {
            rb = rgDjangoServers.findViewById(R.id.rbDjangoStagingV1);
        } else if (ConsultationConfig.getInstance().getEndPointUrl().equalsIgnoreCase("https://staging.demo-server.example/api/v3/")) {
            rb = rgDjangoServers.findViewById(R.id.rbDjangoStagingV2);
        } else {
            rb = rgDjangoServers.findViewById(R.id.rbDjangoCustom);
            customUrlEt.setVisibility(View.VISIBLE);
            customUrlEt.setText(ConsultationConfig.getInstance().getEndPointUrl());
        }
        // Checking a button that was not already checked fires onCheckedChanged, which fills the
        // holders for that choice.
        rb.setChecked(true);
    }

    /**
     * Reacts only to the server radio group; events from any other group are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.rgDjangoServers) {
            selectServerUrls(group);
        }
    }

    /**
     * Maps the checked button to a full set of five URLs. Custom puts the marker in djangoUrls[0],
     * takes the staging companion URLs and shows the URL field; every other choice hides it.
     */
    private void selectServerUrls(RadioGroup rgDjangoServers) {
        if (rgDjangoServers.getCheckedRadioButtonId() == R.id.rbDjangoCustom) {
            customUrlEt.setVisibility(View.VISIBLE);
            djangoUrls[0] = customServerLabel;
            restApiUrls[0] = "https://stage-rest-api.raldafen.com/";
            ucmsApiUrls[0] = "https://ucmsapioffline.workplaceoptions.com/";
            powerflexWebUrls[0] = "https://www.powerflexweb.com/";
            externalApiUrls[0] = "https://api.workplaceoptions.com/api/SB/external/v1/";
        } else {
            customUrlEt.setVisibility(View.GONE);
            // The two production choices set identical companion URLs and differ only in
            // djangoUrls. The same holds for the two staging choices, which share the companions
            // Custom uses. An unmatched id leaves the holders unchanged.
            if (rgDjangoServers.getCheckedRadioButtonId() == R.id.rbDjangoProductionV1) {
                djangoUrls[0] = "https://prod.clinic-portal.example/api/v1/";
                restApiUrls[0] = "https://rest-api.raldafen.com/";
                ucmsApiUrls[0] = "https://ucmsapioffline.workplaceoptions.com/";
                powerflexWebUrls[0] = "https://www.powerflexweb.com/";
                externalApiUrls[0] = "https://api.workplaceoptions.com/api/external/v1/";
            } else if (rgDjangoServers.getCheckedRadioButtonId() == R.id.rbDjangoProductionV2) {
                djangoUrls[0] = "https://prod.clinic-portal.example/api/v3/";
                restApiUrls[0] = "https://rest-api.raldafen.com/";
                ucmsApiUrls[0] = "https://ucmsapioffline.workplaceoptions.com/";
                powerflexWebUrls[0] = "https://www.powerflexweb.com/";
                externalApiUrls[0] = "https://api.workplaceoptions.com/api/external/v1/";
            } else if (rgDjangoServers.getCheckedRadioButtonId() == R.id.rbDjangoStagingV1) {
                djangoUrls[0] = "https://staging.demo-server.example/api/v1/";
                restApiUrls[0] = "https://stage-rest-api.raldafen.com/";
                ucmsApiUrls[0] = "https://ucmsapioffline.workplaceoptions.com/";
                powerflexWebUrls[0] = "https://www.powerflexweb.com/";
                externalApiUrls[0] = "https://api.workplaceoptions.com/api/SB/external/v1/";
            } else if (rgDjangoServers.getCheckedRadioButtonId() == R.id.rbDjangoStagingV2) {
                djangoUrls[0] = "https://staging.demo-server.example/api/v3/";
                restApiUrls[0] = "https://stage-rest-api.raldafen.com/";
                ucmsApiUrls[0] = "https://ucmsapioffline.workplaceoptions.com/";
                powerflexWebUrls[0] = "https://www.powerflexweb.com/";
                externalApiUrls[0] = "https://api.workplaceoptions.com/api/SB/external/v1/";
            }
        }
    }
}
