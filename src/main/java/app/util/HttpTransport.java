/*
 * Declares the operations a request transport must supply: blocking and callback sending, decoded
 * sending and shutdown, with no state or shared behaviour.
 */
package app.util;

/**
 * Sends HTTP requests, blocking or with a callback.
 */
public abstract class HttpTransport {
    public abstract HttpResponse execute(HttpRequest request);

    public abstract void executeAsync(HttpRequest request, CompositeCallback<HttpResponse> callback);

    public abstract HttpResponse executeDecoded(HttpRequest request);

    public abstract void executeWithCallback(HttpRequest request, CompositeCallback<HttpResponse> callback);

    public abstract void shutdown();
}
