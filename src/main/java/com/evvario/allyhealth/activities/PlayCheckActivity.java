/*
 * Shows the splash layout and immediately asks Google Play's Integrity API for an integrity token.
 * The request carries a nonce produced by generateNonce: the SHA-1 hash of a random integer
 * rendered as lowercase hex. Only a success listener is registered, and it writes the returned
 * token to the debug log. A failed request produces no callback here.
 */
package com.evvario.allyhealth.activities;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.evvario.allyhealth.R;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class PlayCheckActivity extends SecureApiActivity {

    /**
     * Encoded as URL-safe Base64 with no line wrapping and no padding characters.
     */
    String nonce = Base64.encodeToString("this_is_my_nonce".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

    /**
     * Draws a random int from SHA1PRNG, hashes its decimal text with SHA-1 and returns the 20-byte
     * digest as 40 hex characters. Any exception is swallowed and the initial value of s is
     * returned.
     */
    public static String generateNonce() {
        String s = "";
        try {
            SecureRandom prng = SecureRandom.getInstance("SHA1PRNG");
            String randomNum = String.valueOf(prng.nextInt());
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] result = sha.digest(randomNum.getBytes());
            s = toHexString(result);
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Converts each byte into two lowercase hex digits, high nibble first.
     */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        int temp;
        char[] buf = new char[]{
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        for (int i = 0; i < data.length; i++) {
            // Masking before shifting keeps the index in 0..15 even for negative bytes. For
            // example, byte 0xA7 gives 0xA0, shifted to 10, which is 'a', and low nibble 7 gives
            // '7', so the pair is "a7".
            temp = data[i] & 0xf0;
            temp >>= 4;
            sb.append(buf[temp]);
            temp = data[i] & 0x0f;
            sb.append(buf[temp]);
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_);
        //build manager
        IntegrityManager integrityManager;
        // Uses the application context so the manager does not hold on to this activity.
        integrityManager = IntegrityManagerFactory.create(getApplicationContext());

//prepare an asynchronous integrity token request object
        Task<IntegrityTokenResponse> integrityTokenResponseTask = integrityManager.requestIntegrityToken(
                IntegrityTokenRequest.builder()
                        .setNonce(generateNonce())
                        .build());

          // The listener runs asynchronously after onCreate returns, once Play answers.
          integrityTokenResponseTask.addOnSuccessListener(response ->
                  Log.d("googleplayintegrity", "onCreate: " + response.token())
          );
    }
}
