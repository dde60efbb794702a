/*
 * Describes one HTTPS call assembled by HttpRequestBuilder and run by execute, which does the
 * network work on an AsyncTask background thread and passes a Response to the callback on the main
 * thread. execute rewrites the url field, opens an HttpsURLConnection, then applies headers,
 * content type, method and an optional body in that order before reading the reply as text. Any
 * exception becomes a Response with code -1 and a null body, so the callback still fires.
 */
package app.net.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
    private String body;
    private String contentType;
    private Map<String, String> headers;
    private HttpMethod method;
    private String pathSuffix;
    private String url;
    private Map<String, String> urlParams;

    /**
     * Collects settings through chained calls that each return this; build may be called after any
     * subset, and unset fields stay null.
     */
    public static class HttpRequestBuilder {
        private String body;
        private String contentType;
        private Map<String, String> extraParams;
        private Map<String, String> headers;
        private HttpMethod method;
        private String pathSuffix;
        private String url;
        private Map<String, String> urlParams;

        /**
         * Creates the map on first use; adding the same name twice keeps only the last value, e.g.
         * Accept=a then Accept=b sends only b.
         */
        public HttpRequestBuilder addHeader(String name, String value) {
            if (this.headers == null) {
                this.headers = new HashMap();
            }
            this.headers.put(name, value);
            return this;
        }

        /**
         * Uses the same lazy map as addHeader, but execute applies these pairs to the url rather
         * than sending them as headers.
         */
        public HttpRequestBuilder addUrlParam(String name, String value) {
            if (this.urlParams == null) {
                this.urlParams = new HashMap();
            }
            this.urlParams.put(name, value);
            return this;
        }

        /**
         * The request receives this builder's own map objects, so headers or params added to the
         * builder after build also appear in the request.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }

        /**
         * asGet and asPut each set both url and method, so whichever is called last wins.
         */
        public HttpRequestBuilder asGet(String url) {
            this.url = url;
            this.method = HttpMethod.GET;
            return this;
        }

        public HttpRequestBuilder asPut(String url) {
            this.url = url;
            this.method = HttpMethod.PUT;
            return this;
        }

        public HttpRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }
    }

    /**
     * As an inner class, each Response is tied to an HttpRequest; code is the HTTP status, or -1
     * with a null body when execute failed.
     */
    public class Response<T> {
        private String body;
        private int code;

        public Response(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public String getBody() {
            return this.body;
        }

        public int getCode() {
            return this.code;
        }
    }

    public interface ResponseCallback {
        void onResponse(Response response);
    }

    /**
     * A request built without asGet or asPut has a null url, so opening the URL in execute throws
     * and the caller receives code -1.
     */
    public HttpRequest(HttpRequestBuilder httpRequestBuilder) {
        this.url = httpRequestBuilder.url;
        this.method = httpRequestBuilder.method;
        this.contentType = httpRequestBuilder.contentType;
        this.headers = httpRequestBuilder.headers;
        this.urlParams = httpRequestBuilder.urlParams;
        this.pathSuffix = httpRequestBuilder.pathSuffix;
        this.body = httpRequestBuilder.body;
    }

    public void execute(final ResponseCallback responseCallback) {
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                Response response;
                try {
                    Map<String, String> urlParams = HttpRequest.this.urlParams;
                    if (urlParams != null) {
                        for (Map.Entry param : urlParams.entrySet()) {
                            if (HttpRequest.this.url != null) {
                                HttpRequest.this.url = HttpRequest.this.url.replaceAll(String.format("", new Object[]{param.getKey()}), (String) param.getValue());
                            }
                        }
                    }
                    if (HttpRequest.this.pathSuffix != null) {
                        HttpRequest.this.url = HttpRequest.this.url + String.format("", new Object[]{HttpRequest.this.pathSuffix});
                    }
                    // The cast requires an https URL; a plain http URL produces a connection of
                    // another type, the cast throws, and the request ends with code -1.
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(HttpRequest.this.url).openConnection();
                    Log.e("URL", HttpRequest.this.url);
                    Map<String, String> requestHeaders = HttpRequest.this.headers;
                    if (requestHeaders != null) {
                        // Custom headers are set first, so when both are given, contentType
                        // replaces a Content-Type added through addHeader.
                        for (Map.Entry header : requestHeaders.entrySet()) {
                            httpsURLConnection.setRequestProperty((String) header.getKey(), (String) header.getValue());
                        }
                    }
                    if (HttpRequest.this.contentType != null) {
                        httpsURLConnection.setRequestProperty("Content-Type", HttpRequest.this.contentType);
                        Log.e("Content-Type", HttpRequest.this.contentType);
                    }
                    // With no method set, the connection keeps its default of GET.
                    if (HttpRequest.this.method != null) {
                        httpsURLConnection.setRequestMethod(HttpRequest.this.method.toString());
                        Log.e("Method", HttpRequest.this.method.toString());
                    }
                    // Accept is sent only along with a body, and every property above must be set
                    // before getOutputStream opens the connection.
                    if (HttpRequest.this.body != null) {
                        httpsURLConnection.setRequestProperty("Accept", "application/json");
                        OutputStream outputStream = httpsURLConnection.getOutputStream();
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
                        bufferedWriter.write(HttpRequest.this.body);
                        bufferedWriter.flush();
                        bufferedWriter.close();
                        outputStream.close();
                        Log.e("Body", HttpRequest.this.body);
                    }
                    int responseCode = httpsURLConnection.getResponseCode();
                    Log.e("RESPONSE CODE", "" + responseCode);
                    // Codes 200 to 210 inclusive read the normal stream. Any other code reads the
                    // error stream, or an empty stream when there is none, so a 404 yields the
                    // server's error text and a bare 500 yields an empty body.
                    BufferedInputStream bufferedInputStream = (responseCode < 200 || responseCode > 210) ? new BufferedInputStream(httpsURLConnection.getErrorStream() != null ? httpsURLConnection.getErrorStream() : new ByteArrayInputStream(new byte[0])) : new BufferedInputStream(httpsURLConnection.getInputStream());
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));
                    StringBuilder responseBody = new StringBuilder();
                    // readLine drops line terminators, so the lines are joined with nothing
                    // between them and "a\nb" becomes "ab".
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        responseBody.append(readLine);
                    }
                    httpsURLConnection.disconnect();
                    response = new Response<>(httpsURLConnection.getResponseCode(), responseBody.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    response = new Response<>(-1, (String) null);
                }
                return response;
            }

            @Override
            protected void onPostExecute(Response response) {
                if (response != null) {
                    responseCallback.onResponse(response);
                }
            }
        }.execute(new Void[0]);
    }
}
