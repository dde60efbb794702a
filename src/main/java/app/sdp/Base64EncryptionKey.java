/*
 * Holds key text that is already base64-encoded and renders it for SDP as the text "base64:"
 * followed by that text unchanged. The constructor rejects null with a RuntimeException.
 */
package app.sdp;

import app.media.StringBuilders;

public class Base64EncryptionKey extends EncryptionKey {

    public Base64EncryptionKey(String encodedEncryptionKey) {
        if (encodedEncryptionKey == null) {
            throw new RuntimeException(new Exception("encodedEncryptionKey cannot be null."));
        }

        setEncodedKey(encodedEncryptionKey);
    }

    private void setEncodedKey(String encodedKey) {
        this.encodedKey = encodedKey;
    }

    @Override
    String toSdpValue() {
        StringBuilder sb = new StringBuilder();
        StringBuilders.append(sb, "base64:");
        StringBuilders.append(sb, getEncodedKey());
        return sb.toString();
    }

    public String getEncodedKey() {
        return encodedKey;
    }

    private String encodedKey;
}
