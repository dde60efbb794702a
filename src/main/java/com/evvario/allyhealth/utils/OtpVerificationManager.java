/*
 * Drives phone-number verification through Firebase Auth. sendVerificationCode or
 * resendVerificationCode starts a request that shares one callbacks object. onCodeSent stores the
 * verification id and resend token, saves the id in preferences and passes it to the listener. A
 * code the user types goes through verifyCode to build a credential, while automatic verification
 * signs in directly. Every call to signInWithCredential ends in a broadcast whose "istrue" extra
 * carries the result. The context must be an Activity, because it is cast for both the
 * verification request and the sign-in completion listener.
 */
package com.evvario.allyhealth.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import app.callback.AuthListener;

import java.util.concurrent.TimeUnit;

public class OtpVerificationManager {
    private final FirebaseAuth auth;
    private static  OtpVerificationManager instance;
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    private AuthListener listener;
    // This is the googles verification id used to verify with the code from the user
    String verificationId;
    /**
     * Token from the latest onCodeSent; sendVerificationCode takes its token from the caller
     * rather than from this field.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    /**
     * Set by sendVerificationCode and passed back to the listener in onCodeSent, so the listener
     * receives the flag of the latest send call.
     */
    private boolean resend;
    Context context;
    /**
     * One intent object is reused for every result, so each sign-in attempt overwrites the
     * previous "istrue" extra before broadcasting.
     */
    Intent broadcastIntent = new Intent("com.evvario.allyhealth.utils.OTPVerification");

    private OtpVerificationManager(Context context) {
        this.context = context;
        // The default FirebaseApp must exist before FirebaseAuth.getInstance() can return an
        // instance, so this call comes first.
        FirebaseApp.initializeApp(context);
        auth = FirebaseAuth.getInstance();

        callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                super.onCodeSent(verificationId, token);
                OtpVerificationManager.this.verificationId = verificationId;
                OtpVerificationManager.this.resendToken = token;
                PreferenceStore preferenceStore = new PreferenceStore(context);
                // The id is kept in preferences as well as in the field.
                preferenceStore.setVerificationId(OtpVerificationManager.this.verificationId);
                if(listener!=null) {
                    listener.onCodeSent(verificationId, token, resend);
                    Log.d("onCodeSent", "onCodeSent:"+listener.toString());


                }
                Log.d("onCodeSent", "onCodeSent: end");

            }

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Automatic verification (instant or auto-read SMS) skips code entry; the listener
                // gets no callback here, and only the broadcast reports the outcome.
                signInWithCredential(credential);
                if(listener!=null)
                    Log.d("onVerificationCompleted", listener.toString());

            }

            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {
                // Failure is reported through onVerificationFailed, passing the exception.
                if(listener!=null)
                    listener.onVerificationFailed(e);
                Log.d("onVerificationFailed: ", e.toString());
            }
        };
    }

    /**
     * Returns a instance of the OtpVerificationManager
     */
    public static OtpVerificationManager getInstance(Context context){
        return instance!=null?instance:new OtpVerificationManager(context);
    }

    /**
     * Signs in with the given credentials
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        if(credential!= null) {
            auth.signInWithCredential(credential)
                    .addOnCompleteListener(((Activity) context), task -> {
                        broadcastIntent.putExtra("istrue", task.isSuccessful());

                        context.sendBroadcast(broadcastIntent);
                    });
        }
        else {

            // A null credential, as sent by verifyCode when building one fails, broadcasts false
            // without contacting Firebase.
            broadcastIntent.putExtra("istrue", false);

            context.sendBroadcast(broadcastIntent);
        }
    }



    /**
     * Send Verification Code using this method
     */
    public void sendVerificationCode(String number, boolean resend,PhoneAuthProvider.ForceResendingToken resendToken) {
        this.resend = resend;
        // The 60-second timeout bounds how long the SDK waits to read the SMS automatically; the
        // token lets Firebase treat this as a resend of an earlier request.
        PhoneAuthOptions.Builder options = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                .setPhoneNumber(number)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(((Activity) context))
                .setCallbacks(callbacks)
                .setForceResendingToken(resendToken);
        PhoneAuthProvider.verifyPhoneNumber(options.build());
    }

    /**
     * Resend Verification Code in case it is not delivered within 60 seconds
     */
    public void resendVerificationCode(@NonNull String number) {
        // Passes no resend token and leaves the resend flag as sendVerificationCode last set it;
        // the number is written to preferences after the request starts.
        PhoneAuthOptions.Builder options = PhoneAuthOptions.newBuilder(auth)
                .setPhoneNumber(number)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(((Activity) context))
                .setCallbacks(callbacks);
        PhoneAuthProvider.verifyPhoneNumber(options.build());
        PreferenceStore preferenceStore = new PreferenceStore(context);
        preferenceStore.setPhoneNumber(number);
    }

    public void setOtpListener(AuthListener listener) {
        this.listener = listener;
        Log.d("setOtpListener", listener.toString());
    }

    /*
    * Builds a credential from the verification id and the code entered by the user and signs in with it*/
    public void verifyCode(String verificationId, String code){
        // If getCredential throws, for example on a missing id or code, the error is logged and
        // signInWithCredential(null) broadcasts false.
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithCredential(credential);
        }catch (Exception err ){
            Log.d("Error: ", err.toString());
            signInWithCredential(null);
        }
    }
}
