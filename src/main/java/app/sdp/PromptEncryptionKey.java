/*
 * Represents a key carrying no material; its SDP value is the fixed word "prompt".
 */
package app.sdp;

public class PromptEncryptionKey extends EncryptionKey {

    @Override
    String toSdpValue() {
        return "prompt";
    }
}
