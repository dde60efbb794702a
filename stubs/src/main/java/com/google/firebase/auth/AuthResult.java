// Stand-in for the firebase-auth library (com.google.firebase:firebase-auth), which no reachable registry serves.
package com.google.firebase.auth;

/**
 * Result of a successful sign-in.
 */
public interface AuthResult {
}
