/*
 * Looks up every address of a host name inside an AsyncTask2 body and hands the textual addresses,
 * with a caller-supplied context, to a callback. When the lookup fails, the error is logged and an
 * empty array is delivered. The static resolveHost builds the resolver and starts it in one call.
 */
package app.util;

import java.net.InetAddress;
import java.util.ArrayList;

public class DnsResolver {

    /**
     * If building or starting the resolver throws, the callback still gets an empty array, on the
     * caller's thread.
     */
    public static void resolveHost(String host, CallbackList<String[], Object> callback, Object context) {
        try {
            DnsResolver resolver = new DnsResolver(host, callback, context);
            resolver.resolveAsync();
        } catch (Exception exception) {
            Log2.error(MessageFormat.format("Could not resolve DNS name '{0}'.", host), exception);
            callback.dispatch(new String[0], context);
        }
    }

    private CallbackList<String[], Object> callback;
    private Object context;
    private String host;

    public void resolveAsync() {
        AsyncTask2 task = new AsyncTask2(
                new CompositeCallback<AsyncTask2>() {
                    @Override
                    public void dispatch(AsyncTask2 task) {
                        final String[] after = new String[0];
                        final ArrayList<String> addresses = new ArrayList<String>();

                        try {
                            // getAllByName either returns every address or throws, so a failure
                            // leaves the list empty, never partly filled.
                            InetAddress[] array = InetAddress.getAllByName(host);

                            for (InetAddress address : array) {
                                addresses.add(address.getHostAddress());
                            }
                        } catch (Exception err) {
                            Log2.error(MessageFormat.format("Could not resolve DNS name '{0}'.", host), err);
                        }
                        callback.dispatch(addresses.toArray(after), context);
                    }
                });
        task.start();
    }

    public DnsResolver(
            String host,
            CallbackList<String[], Object> callback,
            Object callbackContext) {
        this.host = host;
        this.callback = callback;
        this.context = callbackContext;
    }
}
