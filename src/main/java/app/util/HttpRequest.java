/*
 * Mutable description of an outgoing HTTP request: method, URL, headers, body, content type,
 * timeout, tag and two composite listeners. The constructor supplies defaults so a bare instance
 * is usable, and every other field is set one at a time.
 */
package app.util;

import java.util.HashMap;

public class HttpRequest extends AttributeHolder {

    /**
     * Defaults are a 15000 timeout, POST and an empty header map; url, body, content type and the
     * listeners stay null.
     */
    public HttpRequest() {

        this.setTimeout(15000);
        this.setMethod(HttpMethod.Post);
        this.headers = new HashMap();
    }

    private int timeout;
    private String contentType;
    private HttpMethod method;
    private HashMap<String, String> headers;
    private byte[] body;
    private CompositeCallback<ResponseListener> requestCreatedListener;
    private CompositeCallback<UploadListener> responseReceivedListener;
    private Object tag;
    private String url;

    public byte[] getBody() {
        return body;
    }

    /**
     * Returns the live map, so callers add headers by changing it; no setter replaces it.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public CompositeCallback<ResponseListener> getRequestCreatedListener() {
        return requestCreatedListener;
    }

    public CompositeCallback<UploadListener> getResponseReceivedListener() {
        return responseReceivedListener;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int value) {
        this.timeout = value;
    }

    public void setContentType(String value) {
        this.contentType = value;
    }

    public String getContentType() {
        return contentType;
    }

    public void setBody(byte[] value) {
        this.body = value;
    }

    /**
     * Accepts null; nothing here restores the POST default.
     */
    public void setMethod(HttpMethod value) {
        this.method = value;
    }

    public void setRequestCreatedListener(CompositeCallback<ResponseListener> value) {
        this.requestCreatedListener = value;
    }

    public void setResponseReceivedListener(CompositeCallback<UploadListener> value) {
        this.responseReceivedListener = value;
    }

    public void setTag(Object value) {
        this.tag = value;
    }

    /**
     * Stored as given; unlike WebSocketClient.setUrl, no scheme rewriting happens.
     */
    public void setUrl(String value) {
        this.url = value;
    }
}
