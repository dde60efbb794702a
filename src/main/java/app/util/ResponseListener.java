package app.util;

import java.net.URLConnection;

/**
 * Hook methods do nothing by default; subclasses override what they need.
 */
public class ResponseListener {
    private Object body;

    public void setBody(Object body) {
        this.body = body;
    }

    public void onConnected(URLConnection con) {
    }

    public void onRequest(HttpRequest req) {}
}
