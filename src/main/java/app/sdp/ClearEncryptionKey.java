/*
 * Holds a key given as plain text and renders it for SDP as "clear:" followed by the text
 * unchanged. A null key is rejected at construction with a RuntimeException.
 */
package app.sdp;

import app.media.StringBuilders;

public class ClearEncryptionKey extends EncryptionKey {

    public ClearEncryptionKey(String encryptionKey) {
        if (encryptionKey == null) {
            throw new RuntimeException(new Exception("encryptionKey cannot be null."));
        }

        // Stored as given; no encoding takes place despite the setter name.
        setEncodedKey(encryptionKey);
    }

    private void setEncodedKey(String encodedKey) {
        this.encodedKey = encodedKey;
    }

    @Override
    String toSdpValue() {
        StringBuilder sb = new StringBuilder();

        StringBuilders.append(sb, "clear:");
        StringBuilders.append(sb, getEncodedKey());
        return sb.toString();
    }

    public String getEncodedKey() {
        return encodedKey;
    }

    private String encodedKey;
}
