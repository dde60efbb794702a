// Stand-in for the firebase-auth library (com.google.firebase:firebase-auth), which no reachable registry serves.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.FirebaseException;

/**
 * Phone-number verification. This stand-in has no Firebase Auth backend to send an SMS, so
 * every request is reported to the callbacks as failed.
 */
public class PhoneAuthProvider {

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        new Handler(Looper.getMainLooper()).post(() -> callbacks.onVerificationFailed(
                new FirebaseException("Phone verification is not available in this build")));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (TextUtils.isEmpty(verificationId) || TextUtils.isEmpty(smsCode)) {
            throw new IllegalArgumentException("Cannot create PhoneAuthCredential without verificationId and smsCode");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * Handed out with a sent code; passing it back asks for the code to be sent again.
     */
    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
