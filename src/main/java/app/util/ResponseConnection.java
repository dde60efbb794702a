/*
 * A URLConnection that holds reply metadata set from outside: headers, content length and content
 * type, which the overridden getters return. connect does nothing.
 */
package app.util;

import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class ResponseConnection extends URLConnection {

    public ResponseConnection() {
        this(null);
    }

    private HashMap<String, String> headers = new HashMap<String, String>();

    public HashMap<String, String> getHeaders() {
        return this.headers;
    }

    private int contentLength = 0;

    public void setContentLength(long value) {
        // The value is narrowed to int, so 3,000,000,000 becomes -1,294,967,296 when intValue
        // wraps.
        this.contentLength = new Long(value).intValue();
    }

    private String contentType;

    public void setContentType(String value) {
        this.contentType = value;
    }

    public void setUri(URI value) {
        try {
            // A URI that cannot become a URL leaves url unchanged, and the exception is swallowed.
            this.url = value.toURL();
        } catch (Exception exception) {
        }
    }

    protected ResponseConnection(URL url) {
        super(url);
    }

    @Override
    public void connect() {
    }

    @Override
    public int getContentLength() {
        return this.contentLength;
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    public void setResponseCode(int value) {
    }

}
