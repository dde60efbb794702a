/*
 * Sends requests over one OkHttp web socket and matches replies to them only by arrival order.
 * executeAsync queues a Pending entry and sends the body as UTF-8 text under the lock, opening the
 * socket on first use with the stored headers. Each incoming message takes the oldest entry and
 * completes its response. A close or failure clears the socket and fails every queued entry, so
 * the next request opens a new socket; execute blocks on a latch with a timeout.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A web socket session (OkHttp) that carries requests: each request body goes out as one text
 * message and the next message received is its response, in order. The socket is opened with the
 * handshake headers on first use.
 */
public class HandshakeType extends WebSocketClient {
    /**
     * Guards the queue, the headers and the socket field; sending under it keeps queue order equal
     * to send order.
     */
    private final Object lock = new Object();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Read only when a socket is opened, so headers added later apply to the next socket.
     */
    private final HashMap<String, String> handshakeHeaders = new HashMap<String, String>();
    /**
     * Requests awaiting a reply; the head takes the next incoming message.
     */
    private final LinkedList<Pending> pending = new LinkedList<Pending>();
    private WebSocket socket;

    private static class Pending {
        HttpRequest request;
        CompositeCallback<HttpResponse> callback;
    }

    public HandshakeType(String url) {
        super(url);
    }

    @Override
    public void handleHeaders(HashMap<String, String> headers) {
        synchronized (lock) {
            handshakeHeaders.putAll(headers);
        }
    }

    /**
     * Called only under the lock; it creates a socket only when none exists or a close or failure
     * cleared it.
     */
    private WebSocket open() {
        if (socket == null) {
            Request.Builder builder = new Request.Builder().url(getUrl());
            for (Map.Entry<String, String> header : handshakeHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            OkHttpClient opener = client;
            // A positive timeout gets a derived client with that connect timeout in milliseconds;
            // zero or less keeps the shared client.
            if (getTimeout() > 0) {
                opener = client.newBuilder().connectTimeout(getTimeout(), TimeUnit.MILLISECONDS).build();
            }
            socket = opener.newWebSocket(builder.build(), new Listener());
        }
        return socket;
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            setStatus(response.code());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            HttpResponse response = next();
            // A message that arrives with no waiting request is dropped.
            if (response != null) {
                response.setBody(text.getBytes(StandardCharsets.UTF_8));
                response.setMessage(text);
                complete(response);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            HttpResponse response = next();
            if (response != null) {
                // Binary replies fill only the body; no message text is set.
                response.setBody(bytes.toByteArray());
                complete(response);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            failAll(webSocket, new Exception("Web socket closed (" + code + ") " + reason));
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // The response may be absent, and the status then keeps its earlier value.
            if (response != null) {
                setStatus(response.code());
            }
            failAll(webSocket, t instanceof Exception ? (Exception) t : new Exception(t));
        }
    }

    /**
     * The entry taken by the latest next call, which complete then dispatches.
     */
    private Pending current;

    /**
     * Takes the oldest waiting request and gives the response to fill for it.
     */
    private HttpResponse next() {
        synchronized (lock) {
            current = pending.poll();
            return current == null ? null : new HttpResponse(current.request);
        }
    }

    private void complete(HttpResponse response) {
        Pending done = current;
        if (done != null && done.callback != null) {
            done.callback.dispatch(response);
        }
    }

    private void failAll(WebSocket webSocket, Exception error) {
        LinkedList<Pending> failed;
        synchronized (lock) {
            // The identity check stops an old socket's close from clearing a newer socket.
            if (socket == webSocket) {
                socket = null;
            }
            // The queue is copied and cleared under the lock, and callbacks run after the lock is
            // released.
            failed = new LinkedList<Pending>(pending);
            pending.clear();
        }
        for (Pending item : failed) {
            HttpResponse response = new HttpResponse(item.request);
            response.setError(error);
            if (item.callback != null) {
                item.callback.dispatch(response);
            }
        }
    }

    @Override
    public void executeAsync(HttpRequest request, CompositeCallback<HttpResponse> callback) {
        Pending item = new Pending();
        item.request = request;
        item.callback = callback;
        boolean sent;
        synchronized (lock) {
            // Queued before sending, so a reply that arrives at once already finds its entry.
            pending.add(item);
            byte[] body = request.getBody() == null ? new byte[0] : request.getBody();
            sent = open().send(new String(body, StandardCharsets.UTF_8));
            // A false return from OkHttp's send means the message was not queued, so the entry is
            // withdrawn and cannot take a later reply.
            if (!sent) {
                pending.remove(item);
            }
        }
        if (!sent) {
            HttpResponse response = new HttpResponse(request);
            response.setError(new Exception("Web socket is closed."));
            callback.dispatch(response);
        }
    }

    /**
     * Sends and waits up to the request timeout for the response.
     */
    @Override
    public HttpResponse execute(HttpRequest request) {
        // A one-slot array lets the anonymous callback hand back the response.
        final HttpResponse[] result = new HttpResponse[1];
        final CountDownLatch done = new CountDownLatch(1);
        executeAsync(request, new CompositeCallback<HttpResponse>() {
            @Override
            public void dispatch(HttpResponse response) {
                result[0] = response;
                done.countDown();
            }
        });
        try {
            // On expiry, the still-queued entry is removed by identity and an error response is
            // returned in place of a reply.
            if (!done.await(request.getTimeout(), TimeUnit.MILLISECONDS)) {
                synchronized (lock) {
                    for (Pending item : pending) {
                        if (item.request == request) {
                            pending.remove(item);
                            break;
                        }
                    }
                }
                HttpResponse response = new HttpResponse(request);
                response.setError(new Exception("Web socket request timed out."));
                return response;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and reports the interruption as the response error.
            Thread.currentThread().interrupt();
            HttpResponse response = new HttpResponse(request);
            response.setError(e);
            return response;
        }
        return result[0];
    }

    @Override
    public void cancel() {
        WebSocket open;
        synchronized (lock) {
            open = socket;
        }
        if (open != null) {
            // Closes with code 1000, then fails the queue at once instead of waiting for onClosed.
            open.close(1000, null);
            failAll(open, new Exception("Web socket cancelled."));
        }
    }
}
