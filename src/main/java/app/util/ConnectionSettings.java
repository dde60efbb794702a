/*
 * Attribute-carrying request settings made up of body bytes, a content type and a timeout in
 * milliseconds. The constructor sets the timeout to 15000 ms (15 s); body and content type start
 * null.
 */
package app.util;

public class ConnectionSettings extends AttributeHolder {

    public ConnectionSettings() {
        setTimeoutMs(15000);
    }

    private byte[] body;
    public byte[] getBody() {
        return body;
    }

    private String contentType;
    public String getContentType() {
        return contentType;
    }

    private int timeoutMs;
    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setBody(byte[] value) {
        body = value;
    }

    public void setContentType(String value) {
        contentType = value;
    }

    /**
     * There is no range check, so zero and negative values are stored as given.
     */
    public void setTimeoutMs(int value) {
        timeoutMs = value;
    }

}
