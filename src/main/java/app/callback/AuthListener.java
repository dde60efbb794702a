package app.callback;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthProvider;

/**
 * Two stages: first the credentials result, then the signed-in user.
 */
public interface AuthListener {
    void onCredentialsResult(String verificationId, PhoneAuthProvider.ForceResendingToken token, boolean success);
    void onUserSignedIn(FirebaseException user);
}
