package app.callback;

import com.google.firebase.auth.c0;
import com.google.firebase.k_2;

/**
 * Two stages: first the credentials result, then the signed-in user.
 */
public interface AuthListener {
    void onCredentialsResult(String verificationId, c0.a token, boolean success);
    void onUserSignedIn(k_2 user);
}
