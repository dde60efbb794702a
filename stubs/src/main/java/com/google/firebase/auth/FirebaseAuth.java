// Stand-in for the firebase-auth library (com.google.firebase:firebase-auth), which no reachable registry serves.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry point for signing in. This stand-in has no Firebase Auth backend: it keeps the codes that
 * PhoneAuthProvider "sent" (it sends nothing, it logs them), and a phone credential signs in when
 * its code is the one kept for its verification id.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final FirebaseAuthSettings settings = new FirebaseAuthSettings();
    /** verification id -> the code that was sent for it. */
    final Map<String, String> sentCodes = new ConcurrentHashMap<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseAuthSettings getFirebaseAuthSettings() {
        return settings;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (!credential.smsCode.equals(sentCodes.get(credential.verificationId))) {
            return Tasks.forException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
        }
        return Tasks.forResult(new AuthResult() {
        });
    }
}
