/*
 * Payload that holds its content as JSON text or as raw bytes and converts between them on demand.
 * Setting one form clears the other, and reading the missing form derives it through Base64 and
 * JsonHelper and caches it in its field. Every setter but setValidateJson marks the object dirty
 * through MessageBase, and the constructor turns JSON validation on.
 */
package app.bayeux;

import app.util.Base64Utils;
import app.util.DateValue;
import app.JsonHelper;
import app.util.Box;

public abstract class DataPayload extends MessageBase {
    byte[] bytes;
    String text;
    private String error;
    private boolean successful;
    private boolean validateJson;
    private DateValue timestamp = new DateValue();

    public DataPayload() {
        setValidateJson(true);
    }

    public byte[] getBytes() {
        byte[] bytes = this.bytes;
        String content = this.text;
        if (bytes != null) {
            return bytes;
        }
        byte[] result = null;
        if (content != null) {
            Box<byte[]> ref = new Box<>(bytes);
            // When decodeTo reports failure, null is returned and stored in bytes, so the next
            // call tries decoding again.
            boolean decoded = Base64Utils.decodeTo(JsonHelper.decodeText(content), ref);
            byte[] value = (byte[]) ref.getValue();
            if (decoded) {
                result = value;
            }
            this.bytes = result;
        }
        return result;
    }

    public String getText() {
        String content = this.text;
        byte[] bytes = this.bytes;
        if (content != null) {
            return content;
        }
        if (bytes != null) {
            // Example: bytes {1,2,3} give Base64 AQID, which goes through JsonHelper.encodeText
            // and is cached as text.
            content = JsonHelper.encodeText(Base64Utils.encode(bytes));
            this.text = content;
            return content;
        }
        return null;
    }

    public String getError() {
        return this.error;
    }

    public boolean hasBytes() {
        return getBytes() != null;
    }

    public boolean isSuccessful() {
        return this.successful;
    }

    public DateValue getTimestamp() {
        return this.timestamp;
    }

    public boolean isValidateJson() {
        return this.validateJson;
    }

    public void setBytes(byte[] value) {
        this.text = null;
        this.bytes = value;
        super.setDirty(true);
    }

    public void setText(String value) throws Exception {
        // Null skips the check, and with validateJson off any string is kept; a rejected value
        // changes nothing, the dirty flag included.
        if (isValidateJson() && value != null && !JsonHelper.isValidJson(value)) {
            throw new Exception("The value is not valid JSON.");
        }
        this.text = value;
        this.bytes = null;
        super.setDirty(true);
    }

    public void setError(String value) {
        this.error = value;
        super.setDirty(true);
    }

    public void setSuccessful(boolean value) {
        this.successful = value;
        super.setDirty(true);
    }

    public void setTimestamp(DateValue value) {
        // The given DateValue is kept by reference, unlike ContextBase, which builds a new one.
        this.timestamp = value;
        super.setDirty(true);
    }

    public void setValidateJson(boolean value) {
        this.validateJson = value;
    }
}
