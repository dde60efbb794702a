/*
 * Callback with empty byte-array and int hooks; subclasses override only what they need.
 */
package app.util;

public class ByteArrayCallback extends ResultBase {
    public void onBytes( byte[] data) {}

    public void onInt(int value) {}
}
