/*
 * Attribute-carrying message that holds a raw byte payload and its MIME type, with an empty
 * onResponse hook.
 */
package app.util;

public class BinaryMessage extends AttributeHolder {

    public BinaryMessage() {
    }

    private byte[] data;

    public byte[] getData() {
        return data;
    }

    private String mimeType;

    public String getMimeType() {
        return mimeType;
    }

    public void onResponse(TransferOptions options) {
    }

    /**
     * The array is stored by reference, so later changes by the caller show through getData.
     */
    public void setData(byte[] value) {
        data = value;
    }

    public void setMimeType(String value) {
        mimeType = value;
    }

}
