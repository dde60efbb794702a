/*
 * Builds a signature from a suffix and an optional body map, computed anew on each toString call.
 * The map is stored by reference, so later changes to it change later results.
 */
package com.evvario.allyhealth.utils.network;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureHasher {

    private final String suffix;

    private final Map<String, Object> body;

    public SignatureHasher(String suffix, Map<String, Object> body) {
        this.suffix = suffix;
        this.body = body;
    }


    // HMAC-SHA256 over "key-suffix-jsonBody", Base64-encoded; empty string on failure.
    @Override
    public String toString() {
        String hash = "";
        try {
            String key = "SIGNING_SECRET_PLACEHOLDER";
            byte[] hmacKey = key.getBytes(StandardCharsets.UTF_8);
            Mac hmac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(hmacKey, "HmacSHA256");
            hmac.init(secretKey);
            String s = "";

            // A null body signs an empty segment, so the text ends with the suffix and a trailing
            // dash.
            if (body != null) {
                GsonBuilder builder = new GsonBuilder();
                // With HTML escaping off, characters such as <, > and = stay literal in the signed
                // JSON rather than becoming unicode escapes.
                builder.disableHtmlEscaping();
                Gson gson = builder.create();
                s = gson.toJson(body);
            }

            String forEncoding = key + "-" + suffix + "-" + s;

            hash = Base64.encodeToString(hmac.doFinal(forEncoding.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
            // Base64.DEFAULT adds a trailing newline, which trim removes so the 44-character
            // result can go in a header.
            hash = hash.trim();
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            Log.d("Error: ", e.toString());
        }
        return hash;
    }
}
