package app.util;

import java.net.HttpURLConnection;

/**
 * Passed to a request's listener once its response has been read: the request and the
 * connection it went over.
 */
public class UploadEvent extends UploadListener {
    private HttpURLConnection connection;
    private HttpRequest request;

    public HttpURLConnection getConnection() {
        return connection;
    }

    public void setConnection(HttpURLConnection value) {
        connection = value;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public void setRequest(HttpRequest value) {
        request = value;
    }
}
