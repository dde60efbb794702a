/*
 * This is the last registration screen, where the user either turns on biometric login or skips
 * it. Both paths reset the step count, mark the session as logged in and start DashboardActivity
 * as a fresh task with from_create_user set. The biometric path shows a prompt through
 * BiometricHelper with the shared biometricCallback and accepts only strong biometrics. When none
 * are enrolled, an error dialog offers the system enrollment screen. The reRegister argument from
 * newInstance swaps the intro texts and animation for the re-register layout, and on biometric
 * success it also clears the secure flag.
 */
package com.evvario.allyhealth.fragments.registration;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.activities.SignUpActivity;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.BiometricHelper;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.callback.ActionListener;
import app.callback.FragmentPageListener;

/**
 * Fragment to handle TouchID and skip which helps to user to go dashboard automatically
 */
public class FragSignupSix extends Fragment {
    @BindView(R.id.lt_re_register)
    ConstraintLayout ltReRegister;
    @BindView(R.id.touchidLottie)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.tv_touch_id_message_title)
    TextView tvTouchIdMessageTitle;
    @BindView(R.id.tv_touch_id_message_body)
    TextView tvTouchIdMessageBody;
    /**
     * Created in onCreateView, and both click paths and the biometric callback write to it.
     */
    AppPreferences userSession;
    @BindView(R.id.signupsix_touch)
    Button usetouchid;
    @BindView(R.id.signupsix_skip)
    Button touchidskip;
    /**
     * The host activity, set in onCreateView. It is the context for the biometric checks, the
     * prompt and the error dialog.
     */
    SignUpActivity signUpActivity;
    /**
     * Only success is overridden, so failed or cancelled prompts fall to the base callback's empty
     * methods and the user stays on this screen.
     */
    private final BiometricPrompt.AuthenticationCallback biometricCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            // Success marks the user logged in with touch login on and resets the registration
            // step count to 0.
            userSession.setStepCount(0);
            userSession.setLogin(true);
            userSession.setSecureTouch(true);
            // getArguments can be null, so the flag is read only when a bundle exists. With
            // reRegister true the secure flag is also cleared.
            if (getArguments() != null && getArguments().getBoolean("reRegister")) {
                userSession.setSecure(false);
            }
            Intent intent = new Intent(getActivity(), DashboardActivity.class);
            intent.putExtra("from_create_user", true);
            // NEW_TASK with CLEAR_TASK leaves the dashboard as the only activity, so back does not
            // return to signup.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // The callback can fire after the fragment has left its activity, in which case
            // getActivity is null and no screen is started.
            if (getActivity() != null) {
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * The flag stored here is read both in onCreateView and in the biometric callback.
     */
    public static Fragment newInstance(boolean reRegister) {
        Fragment fragment = new FragSignupSix();
        Bundle bundle = new Bundle();
        bundle.putBoolean("reRegister", reRegister);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.signupsix_touch) {
            // Only a BIOMETRIC_SUCCESS result for strong biometrics opens the prompt. The outcome
            // then arrives in biometricCallback.
            if (BiometricManager.from(signUpActivity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
                BiometricHelper.create(signUpActivity, biometricCallback).showPrompt(false);
            } else if (BiometricManager.from(signUpActivity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                ErrorDialogManager.getInstance(signUpActivity).showDialog(getString(R.string.no_biometrics_message), "BiometricsNotEnrolled", new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        // ACTION_BIOMETRIC_ENROLL is available from API 30, so on older devices
                        // the primary action does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                            enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_STRONG);
                            // The enrollment screen is limited to strong authenticators and
                            // started with request code 102.
                            startActivityForResult(enrollIntent, 102);
                        }
                    }

                    @Override
                    public void onSecondaryAction() {

                    }
                });
            }
        } else if (id == R.id.signupsix_skip) {
            // Skip logs in without biometrics: the stored secret is cleared and touch ID is turned
            // off. NEW_TASK with CLEAR_TASK makes the dashboard the only activity, so back does not
            // return to signup.
            userSession.setStepCount(0);
            userSession.setLogin(true);
            userSession.putSecretValue(null);
            userSession.setSecure(false);
            Intent intent = new Intent(getActivity(), DashboardActivity.class);
            intent.putExtra("from_create_user", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            userSession.setSecureTouch(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // ButterKnife.bind must run before any bound view is used below.
        View rootView = inflater.inflate(R.layout.frag_signup_six, parent, false);
        ButterKnife.bind(this, rootView);
        FragmentPageListener pageListener = (FragmentPageListener) getContext();
        ErrorDialogManager.getInstance(getContext());
        signUpActivity = (SignUpActivity) getActivity();

        userSession = new AppPreferences(getActivity());

        // For re-registration the intro title, body and animation are hidden and the re-register
        // layout is shown instead.
        if (getArguments() != null && getArguments().getBoolean("reRegister")) {
            tvTouchIdMessageBody.setVisibility(View.GONE);
            tvTouchIdMessageTitle.setVisibility(View.GONE);
            lottieAnimationView.setVisibility(View.GONE);
            ltReRegister.setVisibility(View.VISIBLE);
        }

        // Sets the activity's navigation bar to white while this screen is created.
        signUpActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(signUpActivity, R.color.white));
        return rootView;
    }
}
