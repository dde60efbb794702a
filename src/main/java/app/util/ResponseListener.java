/*
 * Listener with empty hooks for the opened URLConnection and the outgoing request, plus a settable
 * tag.
 */
package app.util;

import java.net.URLConnection;

public class ResponseListener {
    private Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void onConnected(URLConnection con) {
    }

    public void onRequest(HttpRequest req) {}
}
