/*
 * Base for transfer requests that carry content as text, raw bytes or both, plus a transport type
 * and a timeout in milliseconds. The constructor stores its arguments without checks. Each content
 * getter returns its own field when set and otherwise derives it from the other through Base64 and
 * JsonHelper, caching the result.
 */
package app.bayeux;

import app.util.Base64Utils;
import app.JsonHelper;
import app.util.Box;

public abstract class TransferRequest extends BaseMessage {
    private int timeoutMs;
    TransportType transportType = TransportType.LongPolling;
    String textValue;
    byte[] rawBytes;

    public TransferRequest(String value, byte[] rawBytes, TransportType type, int timeout) {
        this.textValue = value;
        this.rawBytes = rawBytes;
        // Replaces the LongPolling default with the argument, even when the argument is null.
        this.transportType = type;
        setTimeoutMs(timeout);
    }

    public TransportType getTransportType() {
        return this.transportType;
    }

    public byte[] getBytes() {
        byte[] bytes = this.rawBytes;
        String content = this.textValue;
        if (bytes != null) {
            return bytes;
        }
        byte[] result = null;
        if (content != null) {
            Box<byte[]> ref = new Box<>(bytes);
            boolean decoded = Base64Utils.decodeTo(JsonHelper.decodeText(content), ref);
            byte[] value = (byte[]) ref.getValue();
            // A failed decode returns null and leaves rawBytes null, so the next call decodes
            // again.
            if (decoded) {
                result = value;
            }
            this.rawBytes = result;
        }
        return result;
    }

    public String getText() {
        String text = this.textValue;
        byte[] bytes = this.rawBytes;
        if (text != null) {
            return text;
        }
        if (bytes != null) {
            text = JsonHelper.encodeText(Base64Utils.encode(bytes));
            this.textValue = text;
            return text;
        }
        return null;
    }

    public int getTimeoutMs() {
        return this.timeoutMs;
    }

    public String getTag() {
        // The tag is read from the fm.tag entry and JSON-decoded on each call.
        return JsonHelper.decodeText(super.get("fm.tag"));
    }

    public void setTimeoutMs(int value) {
        this.timeoutMs = value;
    }
}
