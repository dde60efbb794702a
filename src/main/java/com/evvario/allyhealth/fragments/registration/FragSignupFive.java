/*
 * Runs the last registration step: it shows the terms page in a WebView, ties the create-account
 * button's state to the terms checkbox, and on click submits a signup map built from the stored
 * profile record and preferences. onCreateView sets up views, preferences, the stored profile, a
 * fresh ConfigViewModel and the Firebase installation ID, which is saved as the device token.
 * onViewClicked checks connectivity and then calls submitSignup, which fills the map, swaps the
 * button for a spinner, calls load and then observes the view model's result. A "user is created"
 * reply stores the token and login flags and calls navigateAfterSignup, which opens either the
 * dashboard or FragSignupSix; any other reply shows an error.
 */
package com.evvario.allyhealth.fragments.registration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import androidx.biometric.BiometricManager;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.installations.FirebaseInstallations;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.activities.SignUpActivity;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.callback.ActionListener;
import app.callback.FragmentPageListener;
import app.viewmodel2.ConfigViewModel;
import app.member.model.MemberProfileResponse;

import java.util.HashMap;

public class FragSignupFive extends Fragment implements CompoundButton.OnCheckedChangeListener {


    /**
     * One map is reused for every submit, so a retry overwrites the same keys rather than adding
     * new ones.
     */
    private final HashMap<String, Object> signupParams = new HashMap<>();
    private final ViewUtils viewHelper = new ViewUtils();
    Unbinder unbinder;
    private MemberProfileResponse profileResponse;
    private NoInternetDialog connectivityChecker;
    private AppPreferences userPrefs;
    private SignUpActivity signUpActivity;
    private ErrorDialogManager eventLogger;
    @BindView(R.id.frag_signup_five_terms_cond_checkbox)
    CheckBox termsCondCheckbox;
    @BindView(R.id.create_acc)
    Button createAcc;
    FragmentPageListener navigator;
    ConfigViewModel signupRepository;
    @BindView(R.id.progressbar_createacc)
    ProgressBar progressbarCreateAcc;
    @BindView(R.id.web_view)
    WebView web_view;

    /**
     * Does nothing when there is no stored profile or record, so a tap then gives no feedback.
     * load runs before the observer is attached; the hasObservers check keeps repeated taps from
     * adding a second observer to the same view model.
     */
    private void submitSignup() {
        if (profileResponse != null && profileResponse.getRecord() != null) {
            signupParams.put("lastName", profileResponse.getRecord().getLastName());
            signupParams.put("birthdate", profileResponse.getRecord().getBirthdate());
            signupParams.put("zipcode", profileResponse.getRecord().getZipcode());
            signupParams.put("email", userPrefs.getEmail());
            signupParams.put("name", profileResponse.getRecord().getName());
            signupParams.put("contact_Id", profileResponse.getRecord().getContactId());
            signupParams.put("accountId", profileResponse.getRecord().getAccountId());
            signupParams.put("contact_CreatedDate", profileResponse.getRecord().getContactCreatedDate());
            signupParams.put("password", userPrefs.getSecretOrNull());
            signupParams.put("subscriber_id", profileResponse.getRecord().getSubscriberId());
            signupParams.put("gender", profileResponse.getRecord().getGender());
            signupParams.put("street", profileResponse.getRecord().getStreet());
            signupParams.put("city", profileResponse.getRecord().getCity());
            signupParams.put("state", profileResponse.getRecord().getState());
            signupParams.put("firstName", profileResponse.getRecord().getFirstName());
            signupParams.put("username", userPrefs.getUserName());
            signupParams.put("member_id", profileResponse.getRecord().getMemberId());
            signupParams.put("raldafen_id", profileResponse.getRecord().getRaldafenId());
            signupParams.put("relationship", profileResponse.getRecord().getRelationship());
            signupParams.put("personal_health", profileResponse.getRecord().getPersonalHealth());
            signupParams.put("health_wellness_coaching", profileResponse.getRecord().getHealthWellnessCoaching());
            signupParams.put("consult_a_specialist", profileResponse.getRecord().getConsultASpecialist());
            signupParams.put("talk_to_a_counselor", profileResponse.getRecord().getTalkToACounselor());
            signupParams.put("talk_to_a_doctor", profileResponse.getRecord().getTalkToADoctor());

            signupParams.put("primary_or_dependent", profileResponse.getRecord().getPrimaryOrDependent());
            signupParams.put("parent_subscription_id", profileResponse.getRecord().getParentSubscriptionId());
            // Uses the per-instance argument set by newInstance.
            signupParams.put("permission_allow_to_primary", Boolean.valueOf(getArguments() != null
                    && getArguments().getBoolean("allowToPrimary")));
            signupParams.put("total_free_session_remaining", profileResponse.getRecord().getTotalFreeSessionRemaining());
            signupParams.put("plan_year_end_date", profileResponse.getRecord().getPlanYearEndDate());
            // Both insurance keys are always sent, with null values.
            signupParams.put("health_insurance_provider", null);
            signupParams.put("health_Insurance_Member_ID", null);
            // The record's number wins; otherwise the stored phone number is used with everything
            // up to and including its first "1" dropped. For example, "+1(555) 123-4567" becomes
            // "(555) 123-4567", and a number with no "1" gives indexOf -1 and is sent whole.
            if (profileResponse.getRecord().getContactNumber() != null) {
                signupParams.put("contact_number", profileResponse.getRecord().getContactNumber());
            } else {
                String mobileNum = userPrefs.getPhoneNumber();
                signupParams.put("contact_number", mobileNum.substring((mobileNum.indexOf("1")) + 1));
            }
            signupParams.put("device_type", "android");
            signupParams.put("device_token", userPrefs.getFirebaseToken());
            // The spinner stays visible until the result observer restores the button.
            createAcc.setVisibility(View.GONE);
            progressbarCreateAcc.setVisibility(View.VISIBLE);
            viewHelper.setNavigationBarTint(getActivity(), false);

            signupRepository.load(signupParams, getActivity());

            if (getActivity() != null && !signupRepository.getResult().hasObservers()) {
                // The observer is registered once and tied to the activity's lifecycle, not the fragment view's. The
                // result can arrive after onDestroyView has unbound the views, so the check below
                // guards against the nulled fields.
                signupRepository.getResult().observe(getActivity(), response -> {

                    if (progressbarCreateAcc != null && createAcc != null) {
                        progressbarCreateAcc.setVisibility(View.GONE);
                        createAcc.setVisibility(View.VISIBLE);
                        viewHelper.setNavigationBarTint(getActivity(), true);
                    }

                    // Dismisses the connectivity dialog in case this submit came from its retry
                    // action.
                    connectivityChecker.dismiss();
                    // A null response only restores the button and sends nothing on.
                    if (response != null)
                        if (response.getMessage().equals("user is created")) {
                            userPrefs.setLoginAuthToken(response.getToken());
                            // Once the account exists, the stored signup profile is cleared.
                            userPrefs.setSignupBean(null);
                            userPrefs.setIsParentLogin(response.isParentLogin());
                            userPrefs.setIsRemember(true);
                            userPrefs.setUserFirstName(response.getName());

                            navigateAfterSignup();
                        } else {
                            signUpActivity.setupCloseToLogin();
                            // Only a 400/401 reply shows the inline signup error. It is reported
                            // through reportRegistrationError only when the stored endpoint base
                            // URL matches one of the two listed values.
                            if (response.getMessage().equalsIgnoreCase("response code 400 or 401")) {
                                signUpActivity.showSignUpError(true, 0, null, null);
                                String employerName = userPrefs.getEndPointUrl();
                                if (employerName.equalsIgnoreCase("https://app.carebridge.example/api/v1/") || employerName.equalsIgnoreCase("https://app.carebridge.example/api/v3/")) {
                                    viewHelper.reportRegistrationError(0, signUpActivity, signupParams);
                                }
                            } else if (response.getMessage().equals(getResources().getString(R.string.server_not_working_error))) {
                                // Passing navigateAfterSignup as the callback lets the user go
                                // past the server-down dialog as if signup had worked.
                                eventLogger.showDialog(response.getMessage(), "SignupServerNotWorking", this::navigateAfterSignup);
                            } else {
                                eventLogger.showDialog(response.getMessage(), "SignupError", null);
                            }
                        }
                });
            }
        }
    }

    // The flag is kept in the fragment arguments and sent as permission_allow_to_primary on signup
    public static Fragment newInstance(boolean flag) {
        FragSignupFive fragment = new FragSignupFive();
        Bundle args = new Bundle();
        args.putBoolean("allowToPrimary", flag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing without a context. If the device cannot pass strong biometric authentication,
     * login is marked done and the dashboard opens straight away; otherwise FragSignupSix is shown
     * as page 8. In both cases the secure-touch flag is cleared.
     */
    private void navigateAfterSignup() {
        if (getContext() != null)
            if (BiometricManager.from(getContext()).canAuthenticate(
                    BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_SUCCESS) {
                userPrefs.setSecureTouch(false);
                userPrefs.setLogin(true);
                Intent i = new Intent(getContext(), DashboardActivity.class);
                i.putExtra("from_create_user", true);
                // As in FragSignupSix, the dashboard becomes the only activity, so back does not
                // return to registration.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(i);
            } else {
                navigator.onPageSelected(FragSignupSix.newInstance(false), 8);
                userPrefs.setSecureTouch(false);
                signUpActivity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the activity-scoped result observer checks these fields before
        // using them.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.frag_signup_five, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Both casts assume the host is SignUpActivity and that it implements
        // FragmentPageListener; any other host throws ClassCastException here.
        signUpActivity = (SignUpActivity) getActivity();
        navigator = (FragmentPageListener) getActivity();
        web_view.loadUrl("https://www.carebridge.example/terms-and-conditions/");
        web_view.getSettings().setJavaScriptEnabled(true);
        connectivityChecker = new NoInternetDialog(getActivity());
        eventLogger = ErrorDialogManager.getInstance(getContext());

        termsCondCheckbox.setOnCheckedChangeListener(this);
        userPrefs = new AppPreferences(getActivity());
        // The profile is read once per view creation; submitSignup uses this copy.
        profileResponse = userPrefs.getSignupBean();

        // A new ConfigViewModel is made each time the view is created, so the single-observer
        // check in submitSignup applies only within one view's lifetime.
        signupRepository = new ConfigViewModel();

        progressbarCreateAcc.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#FFA600"), BlendModeCompat.SRC_ATOP));

        // The installation ID arrives asynchronously. If the user submits before it arrives,
        // submitSignup sends whatever token preferences already held.
        if (getActivity() != null)
            FirebaseInstallations.getInstance().getId()
                    .addOnSuccessListener(getActivity(), instanceIdResult -> {
                        Log.d("FCMToken", "Token received");
                        userPrefs.setFirebaseToken(instanceIdResult);
                    });
        // Starts untinted to match the unchecked terms box.
        viewHelper.setNavigationBarTint(getActivity(), false);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton associatedWidget, boolean state) {
        if (associatedWidget == termsCondCheckbox) {
            viewHelper.setYellowButtonState(createAcc, state);
            viewHelper.setNavigationBarTint(getActivity(), state);
        }
    }

    @OnClick(R.id.create_acc)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.create_acc) {
            if (connectivityChecker.isNetworkAvailable()) {
                submitSignup();
            } else {
                // Retry calls submitSignup again without checking the network first; the secondary
                // action closes the whole signup activity.
                connectivityChecker.show(new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        submitSignup();
                    }

                    @Override
                    public void onSecondaryAction() {
                        signUpActivity.finish();
                    }
                });
            }
        }
    }
}
