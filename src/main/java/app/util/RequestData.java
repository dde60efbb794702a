/*
 * Mutable holder pairing request body bytes with the ConnectionSettings they belong to. Both
 * fields start null, and the array is kept by reference.
 */
package app.util;

class RequestData {

    private byte[] bodyBytes;
    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    private ConnectionSettings request;
    public ConnectionSettings getRequest() {
        return request;
    }

    public void setBodyBytes(byte[] value) {
        bodyBytes = value;
    }

    public void setRequest(ConnectionSettings options) {
        request = options;
    }

    public RequestData() {
    }
}
