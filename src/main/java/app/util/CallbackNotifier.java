/*
 * Pauses the calling thread for the given delay, then dispatches state to the callback.
 */
package app.util;

public class CallbackNotifier {

    public static void deliver(CompositeCallback<Object> callback, int delay, Object state) {
        AsyncTask2.sleepQuietly(delay);
        callback.dispatch(state);
    }

}
