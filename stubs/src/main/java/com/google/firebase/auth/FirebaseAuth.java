// Stand-in for the firebase-auth library (com.google.firebase:firebase-auth), which no reachable registry serves.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/**
 * Entry point for signing in. This stand-in has no Firebase Auth backend, so a sign-in
 * with a phone credential completes as failed.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final FirebaseAuthSettings settings = new FirebaseAuthSettings();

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
        return Tasks.forException(new FirebaseException("Firebase Auth is not available in this build"));
    }
}
