/*
 * Carries HTTP requests over HttpURLConnection through blocking, callback and text-decoding entry
 * points, all of which run through execute. execute configures a connection and hands the upload,
 * status, headers and download to a pooled worker, then waits on a ThreadWaiter for the request
 * timeout. executeAsync runs execute on the same pool and turns failures into an error response.
 * executeWithCallback parks the caller's callback on the request under callbackKey, so
 * deliverResponse can find it again and decode text before calling it.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class HttpUrlTransport extends HttpTransport {

    /**
     * Cached pool shared by execute's workers and by executeAsync; idle threads are reused, new
     * ones are made when none is free, and shutdown stops it taking work.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Attribute name under which executeWithCallback stores the caller's callback on the request.
     */
    private String callbackKey = "fm.httpWebRequestTransfer.sendTextAsync.callback";

    /**
     * Configures the connection without sending anything. Any failure, checked or not, leaves
     * through rethrow unchanged.
     */
    private static HttpURLConnection openConnection(final HttpRequest request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod("POST");
            switch (request.getMethod()) {
                case Delete:
                    connection.setRequestMethod("DELETE");
                    break;
                case Get:
                    connection.setRequestMethod("GET");
                    break;
                case Head:
                    connection.setRequestMethod("HEAD");
                    break;
                case Patch:
                    connection.setRequestMethod("PATCH");
                    break;
                case Post:
                    connection.setRequestMethod("POST");
                    break;
                case Put:
                    connection.setRequestMethod("PUT");
                    break;
            }

            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // This is set after the caller's headers, so it replaces any Accept-Encoding they
            // gave. The worker in execute undoes gzip and deflate to match.
            connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
            // The single request timeout bounds both connecting and each read.
            connection.setConnectTimeout(request.getTimeout());
            connection.setReadTimeout(request.getTimeout());
            connection.setUseCaches(false);
            connection.setDoInput(true);

            if (request.getBody() != null) {
                connection.setDoOutput(true);
            }

            // The listener gets the configured but not yet connected connection, so it can still
            // set request properties.
            if (request.getRequestCreatedListener() != null) {
                ResponseListener args = new ResponseListener();
                args.setTag(request.getTag());
                args.onConnected(connection);
                args.onRequest(request);
                request.getRequestCreatedListener().dispatch(args);
            }

            return connection;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private void deliverResponse(HttpResponse response) {
        // Reads back the callback that executeWithCallback stored, so the response must come from
        // a request sent that way.
        CompositeCallback<HttpResponse> callback = (CompositeCallback<HttpResponse>) response.getRequest().getAttribute(this.callbackKey);

        // Header names are matched ignoring case, and the first matching value wins.
        String contentType = response.getHeaders().entrySet().stream().filter(header -> "Content-Type".equalsIgnoreCase(header.getKey())).map(Map.Entry::getValue).findFirst().orElse(null);
        // Only the exact value application/octet-stream is left undecoded. A failed UTF-8 decode
        // is ignored and leaves the message unset.
        if (response.getBody() != null && contentType != null && !contentType.equals("application/octet-stream")) {
            try {
                response.setMessage(Utf8Codec.create().decode(response.getBody(), 0, response.getBody().length));
            } catch (Exception exception) {
            }
        }

        callback.dispatch(response);
    }

    /**
     * The calling thread waits through ThreadWaiter.pause with the request timeout while a pool
     * thread writes the body and reads the status, headers and bytes. An error from that thread is
     * rethrown here.
     */
    @Override
    public HttpResponse execute(final HttpRequest request) {
        try {
            final HttpResponse response = new HttpResponse(request);
            final HttpURLConnection connection = openConnection(request);
            final ThreadWaiter waiter = new ThreadWaiter();
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // One-element arrays let the anonymous worker report back, since it can capture only
            // final locals.
            final boolean[] completedRef = new boolean[1];
            final Exception[] errorRef = new Exception[1];
            completedRef[0] = false;
            errorRef[0] = null;
            Exception caught;
            boolean completed;
            // The worker's last block locks this same waiter, so the flags it writes are visible
            // when they are read here under the lock.
            synchronized (waiter) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Exception error = null;
                        try {
                            if (request.getBody() != null) {
                                OutputStream outputStream = connection.getOutputStream();
                                try {
                                    outputStream.write(request.getBody());
                                    outputStream.flush();
                                } finally {
                                    outputStream.close();
                                }
                            }

                            InputStream inputStream;
                            try {
                                try {
                                    // getInputStream throws an IOException for error statuses such
                                    // as 404, and then the error body is read instead. That stream
                                    // may be null when the server sent no body.
                                    inputStream = connection.getInputStream();
                                } catch (IOException exception) {
                                    inputStream = connection.getErrorStream();
                                }
                            } catch (Exception exception) {
                                inputStream = null;
                            }
                            if (inputStream != null) {
                                String contentEncoding = connection.getContentEncoding();
                                if ("gzip".equalsIgnoreCase(contentEncoding)) {
                                    inputStream = new GZIPInputStream(inputStream);
                                } else if ("deflate".equalsIgnoreCase(contentEncoding)) {
                                    // raw = nowrap
                                    Inflater decompressor = new Inflater(true);
                                    inputStream = new InflaterInputStream(inputStream, decompressor);
                                }
                            }
                            response.onStatusCode(connection.getResponseCode());
                            // Walks the header fields by index until both key and value are null.
                            // HttpURLConnection usually reports the status line at index 0 with a
                            // null key, so it is stored in the map under null.
                            for (int index = 0; ; index++) {
                                String name = connection.getHeaderFieldKey(index);
                                String value = connection.getHeaderField(index);
                                if (name == null && value == null) {
                                    break;
                                }
                                response.getHeaders().put(name, value);
                            }
                            if (inputStream != null) {
                                byte[] buf = new byte[16384];
                                int len;
                                try {
                                    while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                                        buffer.write(buf, 0, len);
                                    }
                                } finally {
                                    inputStream.close();
                                }
                                buffer.flush();
                            }
                        } catch (Exception e) {
                            error = e;
                        }
                        synchronized (waiter) {
                            completedRef[0] = true;
                            errorRef[0] = error;
                            waiter.wake();
                        }
                    }
                });
                waiter.pause(request.getTimeout());
                caught = errorRef[0];
                completed = completedRef[0];
            }
            if (caught != null) {
                throw caught;
            }
            // If the worker had not finished when pause returned, the response goes back without a
            // body.
            if (completed) {
                response.setBody(buffer.toByteArray());
            }
            if (request.getResponseReceivedListener() != null) {
                UploadEvent event = new UploadEvent();
                event.setTag(request.getTag());
                event.setConnection(connection);
                event.setRequest(request);
                request.getResponseReceivedListener().dispatch(event);
            }
            return response;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Answers through the callback on a pool thread. An exception from execute becomes a fresh
     * response on the same request that carries it.
     */
    @Override
    public void executeAsync(final HttpRequest request, final CompositeCallback<HttpResponse> callback) {
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = execute(request);
                    callback.dispatch(response);
                } catch (Exception exception) {
                    HttpResponse response = new HttpResponse(request);
                    response.setError(exception);
                    callback.dispatch(response);
                }
            }
        });
    }

    /**
     * Sends the request's body as it is and decodes a text reply into the response's message.
     */
    @Override
    public HttpResponse executeDecoded(HttpRequest request) {
        HttpResponse response = execute(request);
        String name = null;
        // Finds the header's actual key ignoring case, then reads the value by that key. For
        // example, Content-Type: text/plain gets its body decoded as UTF-8, while a reply with no
        // Content-Type keeps only the bytes.
        for (String key : response.getHeaders().keySet()) {
            if ("content-type".equalsIgnoreCase(key)) {
                name = key;
                break;
            }
        }
        if (response.getBody() != null && name != null && !response.getHeaders().get(name).equals("application/octet-stream")) {
            try {
                response.setMessage(Utf8Codec.create().decode(response.getBody(), 0, response.getBody().length));
            } catch (Exception exception) {
            }
        }
        return response;
    }

    @Override
    public void executeWithCallback(final HttpRequest request, CompositeCallback<HttpResponse> callback) {
        // The callback has to be on the request before the send starts, because deliverResponse
        // reads it from there once the reply arrives.
        request.setAttribute(this.callbackKey, callback);
        executeAsync(request, new CompositeCallback<HttpResponse>() {
            @Override
            public void dispatch(HttpResponse response) {
                deliverResponse(response);
            }
        });
    }

    /**
     * Stops the pool from taking new work, so requests already running finish and later
     * submissions are rejected by the executor.
     */
    @Override
    public void shutdown() {
        this.executor.shutdown();
    }

    public static String platform() {
        return "java";
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw rethrow(t) and end the branch
        // for the compiler. T is inferred as unchecked there, so nothing has to be declared.
        throw (T) thrown;
    }
}
