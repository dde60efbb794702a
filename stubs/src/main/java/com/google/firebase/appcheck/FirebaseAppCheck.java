// Stand-in for com.google.firebase:firebase-appcheck (not served by any reachable registry); only the members the app calls.
package com.google.firebase.appcheck;

/**
 * Entry point of Firebase App Check: holds the provider factory installed for the default app.
 */
public class FirebaseAppCheck {

    private static FirebaseAppCheck instance;

    private AppCheckProviderFactory providerFactory;

    public static synchronized FirebaseAppCheck getInstance() {
        if (instance == null) {
            instance = new FirebaseAppCheck();
        }
        return instance;
    }

    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        providerFactory = factory;
    }
}
