/*
 * A URLConnection that only holds a request's headers and string body; connect does nothing.
 */
package app.util;

import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class RequestConnection extends URLConnection {

    public RequestConnection() {
        this(null);
    }

    private HashMap<String, String> headers = new HashMap<String, String>();

    public HashMap<String, String> getHeaders() {
        return this.headers;
    }

    private String body;

    public void setBody(String value) {
        this.body = value;
    }

    public void setUri(URI value) {
        // URI.toURL throws for a relative URI or one with no URL handler. That exception is
        // swallowed, and url keeps its earlier value.
        try {
            this.url = value.toURL();
        } catch (Exception exception) {
        }
    }

    protected RequestConnection(URL url) {
        super(url);
    }

    @Override
    public void connect() {
    }

}
