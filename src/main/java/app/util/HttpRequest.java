package app.util;

import java.util.HashMap;

public class HttpRequest extends AttributeHolder {

    /**
     * Defaults are timeout 15000, method Post and an empty header map, so getHeaders is not null
     * for a new request. Content type, body, url, tag and listeners start null.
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
    private CompositeCallback<ResponseListener> responseListener;
    private CompositeCallback<UploadListener> uploadListener;
    private Object tag;
    private String url;

    public byte[] getBody() {
        return body;
    }

    /**
     * Returns the live map; callers add headers by changing it directly.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public CompositeCallback<ResponseListener> getResponseListener() {
        return responseListener;
    }

    public CompositeCallback<UploadListener> getUploadListener() {
        return uploadListener;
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

    public void setMethod(HttpMethod value) {
        this.method = value;
    }

    public void setResponseListener(CompositeCallback<ResponseListener> value) {
        this.responseListener = value;
    }

    public void setUploadListener(CompositeCallback<UploadListener> value) {
        this.uploadListener = value;
    }

    public void setTag(Object value) {
        this.tag = value;
    }

    public void setUrl(String value) {
        this.url = value;
    }
}
