/*
 * Callback holding a byte array alongside an empty int hook for subclasses to override.
 */
package app.util;

public class BytesCallback extends ResultBase {
    private byte[] bytes;

    public void onInt(int value) {}

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] value) {
        this.bytes = value;
    }
}
