package app.util;

public abstract class DnsResolver {

    public static void resolveHost(String host, CallbackList<String[], Object> callback, Object context) {
        try {
            // If the resolver cannot be created or started, the error is logged and the callback
            // still gets an empty address list.
            DnsResolver2 proxy = new DnsResolver2(host, callback, context);
            proxy.resolveAsync();
        } catch (Exception exception) {
            Log2.error(MessageFormat.format("Could not resolve DNS name '{0}'.", host), exception);
            callback.dispatch(new String[0], context);
        }
    }

}
