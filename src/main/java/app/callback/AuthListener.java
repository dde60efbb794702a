package app.callback;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthProvider;

/**
 * The phone verification's two outcomes: the code was sent (resent says whether it was a
 * resend), or the verification failed.
 */
public interface AuthListener {
    void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token, boolean resent);
    void onVerificationFailed(FirebaseException exception);
}
