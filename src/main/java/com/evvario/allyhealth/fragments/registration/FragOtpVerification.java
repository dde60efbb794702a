/*
 * Shows a keypad-driven screen for entering a six-digit SMS code, asks for the code as soon as it
 * opens, and passes a complete code to OtpVerificationManager for checking. The manager reports
 * send results back through the AuthListener callbacks onCodeSent and onVerificationFailed. A
 * broadcast carrying a boolean "istrue" extra is turned by otpSmsReceiver into either navigation
 * to the next signup page or a shake and an error toast. The receiver is registered in onStart and
 * unregistered in onStop and onDestroy, so broadcasts that arrive while the fragment is stopped
 * are not seen. The verification id comes from AppPreferences and is not stored in this class.
 */
package com.evvario.allyhealth.fragments.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.Fragment;

import app.callback.ActionListener;
import app.callback.AuthListener;
import app.callback.FragmentPageListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.OtpVerificationManager;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import java.lang.reflect.Method;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment listens to its own code field as a TextWatcher, and only afterTextChanged does any
 * work.
 */
public class FragOtpVerification extends Fragment implements TextWatcher, AuthListener {

    /**
     * Obtained from OtpVerificationManager.getInstance in onCreateView, with this fragment set as
     * its listener right after.
     */
    OtpVerificationManager phoneVerifier;
    /**
     * The host activity, cast in onCreateView; a host that does not implement FragmentPageListener
     * fails there with a ClassCastException.
     */
    FragmentPageListener navigator;
    Unbinder unbinder;
    private FirebaseAuth firebaseAuth;
    String phoneNumber;
    @BindView(R.id.otp_resend_code_text)
    TextView otpResendCodeText;
    @BindView(R.id.otp_code_enter_et)
    EditText otpCodeEnterEt;
    @BindView(R.id.button_no_1)
    View buttonNo1;
    @BindView(R.id.button_no_2)
    View buttonNo2;
    @BindView(R.id.button_no_3)
    View buttonNo3;
    @BindView(R.id.button_no_4)
    View buttonNo4;
    @BindView(R.id.button_no_5)
    View buttonNo5;
    @BindView(R.id.button_no_6)
    View buttonNo6;
    @BindView(R.id.button_no_7)
    View buttonNo7;
    @BindView(R.id.button_no_8)
    View buttonNo8;
    @BindView(R.id.button_no_9)
    View buttonNo9;
    @BindView(R.id.button_no_0)
    View buttonNo10;
    @BindView(R.id.button_remove)
    View buttonRemove;
    @BindView(R.id.otp_sent_text)
    TextView otpSentText;
    private AppPreferences sessionManager;
    @BindView(R.id.pb_loader)
    ProgressBar pb_loader;
    /**
     * Null until onCodeSent delivers one. It is passed to sendVerificationCode when the
     * user asks for a resend.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;

    /**
     * A missing "istrue" extra defaults to false and counts as a wrong code. A verified primary
     * member goes to FragSignupFive(false) as page 7. Everyone else goes to the authorize page as
     * page 6, including the case where no signup bean is saved.
     */
    BroadcastReceiver otpSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isOtpVerified = intent.getBooleanExtra("istrue", false);
            if (isOtpVerified) {

                // The null check short-circuits, so a missing signup bean falls through to the
                // else branch instead of throwing.
                if (sessionManager.getSignupBean() != null && sessionManager.getSignupBean().getRecord().getPrimaryOrDependent().equals("Primary Member")) {

                    navigator.onPageSelected(FragSignupFive.newInstance(false), 7);
                } else {
                    navigator.onPageSelected(FragSignupAuthorize.newInstance(), 6);
                }

            } else {
                otpCodeEnterEt.startAnimation(new ShakeAnimator().createAnimation());
                Toast.makeText(getActivity(), getString(R.string.invalid_otp_error), Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Builds a flat map of the failure details, signs it with SignatureHasher for a POST, and
     * sends it with a "Token <login token>" header.
     */
    private void sendErrorLog(String lastName, String urlName, String httpMethod, String message , int statusCode) {
        HashMap<String, Object> stringMap = new HashMap<>();
        // Stays 0 if the package lookup fails, and the report is still sent with that value.
        long verCode = 0;

        try {
            PackageInfo pInfo = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
            verCode = PackageInfoCompat.getLongVersionCode(pInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        stringMap.put("last_name", lastName);
        stringMap.put("url", urlName);
        stringMap.put("request", httpMethod);
        stringMap.put("response", message);
        stringMap.put("status_code", statusCode);
        stringMap.put("origin", "raldafen");
        stringMap.put("platform", "android");
        stringMap.put("app_version", verCode);


        // The signature is computed over the same map that is sent as the body, so any change to
        // the map after this line would make the two disagree.
        String signRequest = new SignatureHasher("POST", stringMap).toString();
        String authKey = "Token" + " " + sessionManager.getLoginAuthToken();

        Call<Object> response = ApiClient.api.saveErrorLogs(authKey, signRequest, stringMap);

        // the result of the error report is ignored
        response.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });

    }

    /**
     * onCreateView reads the number under the "phone" key. A null number skips the first code
     * request.
     */
    public static Fragment newInstance(String phoneNumber) {
        Fragment fragment = new FragOtpVerification();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, but only a length of exactly 6 starts verification. Typing the sixth
        // digit verifies, a seventh digit does not, and deleting back to five and retyping one
        // verifies again.
        if (otpCodeEnterEt.getText().toString().length() == 6) {
            String mVerificationId = sessionManager.getVerificationId();
            String mCode = otpCodeEnterEt.getText().toString();
            if (!TextUtils.isEmpty(mCode)) {
                phoneVerifier.verifyCode(mVerificationId,mCode);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Same unregister as in onStop. Whichever runs second finds the receiver gone, and
        // unregisterReceiver then throws IllegalArgumentException, which the catch absorbs.
        super.onDestroy();
        try {
            if (getActivity() != null)
                getActivity().unregisterReceiver(otpSmsReceiver);
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onStart() {
        super.onStart();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from inside this app. The receiver
        // is registered on every onStart to pair with the unregister in onStop.
        ContextCompat.registerReceiver(getActivity(), otpSmsReceiver,
                new IntentFilter("com.evvario.allyhealth.utils.OTPVerification"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (getActivity() != null)
                getActivity().unregisterReceiver(otpSmsReceiver);
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
        }
    }

    @OnClick(value = {R.id.button_no_1, R.id.button_no_2, R.id.button_no_3,
            R.id.button_no_4, R.id.button_no_5, R.id.button_no_6, R.id.button_no_7,
            R.id.button_no_8, R.id.button_no_9, R.id.button_no_0, R.id.button_remove})
    public void onViewClicked(View view) {
        // Digit keys always append at the end of the text, whatever the cursor position, while the
        // remove key deletes relative to the cursor.
        switch (view.getId()) {
            case R.id.button_no_1:
                otpCodeEnterEt.append("1");
                break;
            case R.id.button_no_2:
                otpCodeEnterEt.append("2");
                break;
            case R.id.button_no_3:
                otpCodeEnterEt.append("3");
                break;
            case R.id.button_no_4:
                otpCodeEnterEt.append("4");
                break;
            case R.id.button_no_5:
                otpCodeEnterEt.append("5");
                break;
            case R.id.button_no_6:
                otpCodeEnterEt.append("6");
                break;
            case R.id.button_no_7:
                otpCodeEnterEt.append("7");
                break;
            case R.id.button_no_8:
                otpCodeEnterEt.append("8");
                break;
            case R.id.button_no_9:
                otpCodeEnterEt.append("9");
                break;
            case R.id.button_no_0:
                otpCodeEnterEt.append("0");
                break;
            case R.id.button_remove:
                // the input cursor location
                int cursorLocation = otpCodeEnterEt.getSelectionStart();
                // Example: with "1234" and the cursor at 4, this deletes range 3..4, leaving "123"
                // with the cursor at 3. At position 0 there is nothing before the cursor, so
                // nothing is deleted.
                if(cursorLocation > 0) {
                    otpCodeEnterEt.getText().delete(cursorLocation - 1, cursorLocation);
                    // The cursor is put back one place left of where it was.
                    otpCodeEnterEt.setSelection(cursorLocation-1);
                }

                otpCodeEnterEt.setFocusableInTouchMode(true);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_otp_verification_new, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The app is initialized before FirebaseAuth.getInstance so that the call finds a default
        // app.
        FirebaseApp.initializeApp(requireContext());
        //[START initialize_auth]
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.getFirebaseAuthSettings().forceRecaptchaFlowForTesting(true);
        //[END initialize_auth]

        navigator = (FragmentPageListener) getActivity();

        if(getActivity()!= null){
            // The system keyboard is kept hidden here and, below, suppressed on focus, so digits
            // come only from the on-screen keypad.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            otpCodeEnterEt.setShowSoftInputOnFocus(false);
        } else {
            // Below API 21 the same setter is looked up and invoked by reflection, and any failure
            // is only printed.
            try {
                final Method method = EditText.class.getMethod(
                        "setShowSoftInputOnFocus"    // Method Name
                        , new Class[]{boolean.class} // Parameter
                );
                method.setAccessible(true);
                method.invoke(otpCodeEnterEt, false);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        sessionManager = new AppPreferences(getActivity());

        phoneVerifier = OtpVerificationManager.getInstance(getContext());
        phoneVerifier.setOtpListener(this);

        // If the network is down, the dialog's primary action repeats the same request. The
        // secondary action does nothing, so no code is requested until the user taps the resend
        // link.
        NoInternetDialog noInternetDialog = new NoInternetDialog(getContext());
        // send otp when fragment gets opened
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phone", null);
            // The message is formatted with the number from the arguments.
            otpSentText.setText(getString(R.string.otp_sent_to_msg,phoneNumber));
            if (phoneNumber != null) {
                if(noInternetDialog.isNetworkAvailable()) {
                    pb_loader.setVisibility(View.VISIBLE);
                    // The first request uses the number from the arguments, while the resend link
                    // uses the number stored in AppPreferences together with resendToken.
                    phoneVerifier.resendVerificationCode(phoneNumber);
                }
                else {
                    noInternetDialog.show(new ActionListener() {
                        @Override
                        public void onPrimaryAction() {
                            pb_loader.setVisibility(View.VISIBLE);
                            phoneVerifier.resendVerificationCode(phoneNumber);
                        }

                        @Override
                        public void onSecondaryAction() {

                        }
                    });
                }

            }
        }


        otpCodeEnterEt.addTextChangedListener(this);


        // Returning true consumes every touch, so the field cannot be focused or edited by
        // tapping, which leaves the keypad as the only input.
        otpCodeEnterEt.setOnTouchListener((v, event) -> {
            return true; // the listener has consumed the event
        });

        otpResendCodeText.setOnClickListener(v -> {

            // request for resend verification code to phone_no
            pb_loader.setVisibility(View.VISIBLE);

            otpResendCodeText.setText(R.string.waiting_for_otp);
            // Stays disabled until onVerificationFailed or onCodeSent enables it again.
            otpResendCodeText.setEnabled(false);
            // resendToken is still null if no onCodeSent has arrived yet.
            phoneVerifier.sendVerificationCode(sessionManager.getPhoneNumber(), true, resendToken);
        });

        return view;
    }

    @Override
    public void onVerificationFailed(FirebaseException firebaseException) {
         Log.d("firabseotpvertification", "onVerificationFailed: " + firebaseException.getMessage());
        // The report uses "firebase" as the url, the localized message as the request field, and a
        // fixed status of 400.
        sendErrorLog(sessionManager.getUserLastName(), "firebase", firebaseException.getLocalizedMessage().toString(), firebaseException.getMessage().toString(), 400);

        Toast.makeText(getActivity(), firebaseException.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        // Restores the link text from the HTML string resource and re-enables the link, mirroring
        // the end of onCodeSent.
        otpResendCodeText.setText(HtmlCompat.fromHtml(getResources().getString(R.string.code_resend_text), 0));
        pb_loader.setVisibility(View.GONE);
        otpResendCodeText.setEnabled(true);
    }

    @Override
    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token, boolean isOtpResent) {
        // Kept so that a later tap on the resend link can pass it to sendVerificationCode.
        resendToken = token;

        // isOtpResent selects between the first-send toast and the resend toast.
        if (!isOtpResent)
            Toast.makeText(getActivity(), "OTP has been sent successfully", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getContext(), "OTP has been resent successfully", Toast.LENGTH_SHORT).show();

        otpResendCodeText.setText(HtmlCompat.fromHtml(getResources().getString(R.string.code_resend_text), 0));
        pb_loader.setVisibility(View.GONE);
        otpResendCodeText.setEnabled(true);

    }
}
