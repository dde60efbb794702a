// Stand-in for com.google.firebase:firebase-appcheck (not served by any reachable registry); only the members the app calls.
package com.google.firebase.appcheck;

/**
 * Creates the App Check provider that attests this app. The Play Integrity factory is the one
 * the app installs.
 */
public interface AppCheckProviderFactory {
}
