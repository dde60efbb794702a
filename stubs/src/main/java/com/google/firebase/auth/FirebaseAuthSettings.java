// Stand-in for the firebase-auth library (com.google.firebase:firebase-auth), which no reachable registry serves.
package com.google.firebase.auth;

/**
 * Test switches of a FirebaseAuth instance.
 */
public class FirebaseAuthSettings {
    private boolean forceRecaptchaFlow;

    public void forceRecaptchaFlowForTesting(boolean force) {
        this.forceRecaptchaFlow = force;
    }
}
