/*
 * Checks that SignatureHasher.toString() equals a reference HMAC-SHA256 computed here over the
 * key, the method and the body JSON, Base64-encoded.
 */
package com.evvario.allyhealth.utils.network;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Signing-Key header that every request of the account API carries. */
@RunWith(RobolectricTestRunner.class)
public class SignatureHasherTest {

    /**
     * Must equal the key the app signs with, or every expected value differs.
     */
    private static final String KEY = "SIGNING_SECRET_PLACEHOLDER";

    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void signsMethodAndBodyJsonInInsertionOrderWithoutHtmlEscaping() throws Exception {
        // LinkedHashMap fixes the key order, so the expected JSON string below is the exact text
        // the hasher must produce.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("username", "a<b>=c");
        body.put("password", "p&'w");
        assertEquals(hmac(KEY + "-POST-{\"username\":\"a<b>=c\",\"password\":\"p&'w\"}"),
                new SignatureHasher("POST", body).toString());
    }

    @Test
    public void signsAnEmptyBodyForRequestsWithoutOne() throws Exception {
        // With a null body nothing follows "GET-"; the signed text is just key, "-GET-".
        assertEquals(hmac(KEY + "-GET-"), new SignatureHasher("GET", null).toString());
    }
}
