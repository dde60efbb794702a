/*
 * Abstract stream transport that stores an error callback and a data callback and offers
 * null-checked helpers for firing callbacks and running actions. Subclasses supply connect, send,
 * the protocol name and the priority. connect and send report through a success action or a
 * failure callback that takes the exception and a Boolean flag.
 */
package app.media;

public abstract class StreamTransport extends TransportBase {

    private Callback2<Exception, Boolean> errorCallback;
    private Callback<DataBuffer> dataCallback;

    protected StreamTransport() {

    }

    public Callback2<Exception, Boolean> getErrorCallback() {
        return errorCallback;
    }

    public Callback<DataBuffer> getDataCallback() {
        return dataCallback;
    }

    /**
     * Fires the callback passed in, not the stored one; pass getErrorCallback() to reach the
     * stored handler.
     */
    protected void fireErrorCallback(
            Callback2<Exception, Boolean> errorCb,
            Exception error, boolean isFatal
    ) {
        // Every fire helper does nothing when its callback is null, so subclasses can call them
        // without checking first.
        if (errorCb != null) {
            errorCb.invoke(error, isFatal);
        }
    }

    /**
     * runCleanup and runFinish behave the same way: each runs the action only when it is not null.
     */
    protected void runCleanup(Action action) {
        if (action != null) {
            action.run();
        }
    }

    protected void fireFailureCallback(
            Callback2<Exception, Boolean> failureCb,
            Exception error, boolean errorIsFatal
    ) {
        if (failureCb != null) {
            failureCb.invoke(error, errorIsFatal);
        }
    }

    protected void fireDataCallback(
            Callback<DataBuffer> dataCb,
            DataBuffer data
    ) {
        if (dataCb != null) {
            dataCb.invoke(data);
        }
    }

    protected void fireCloseCallback(
            Callback2<Exception, Boolean> closeCb,
            Exception error, boolean forced
    ) {
        if (closeCb != null) {
            closeCb.invoke(error, forced);
        }
    }

    protected void runFinish(Action disposeAction) {
        if (disposeAction != null) {
            disposeAction.run();
        }
    }

    /**
     * On success the subclass runs successCb, which takes no arguments; on failure it passes
     * failureCb the exception and a Boolean flag.
     */
    public abstract void connect(
            String host,
            int port,
            int retries,
            Action successCb,
            Callback2<Exception, Boolean> failureCb
    );

    public void setErrorCallback(Callback2<Exception, Boolean> callback) {
        errorCallback = callback;
    }

    public void setDataCallback(Callback<DataBuffer> callback) {
        dataCallback = callback;
    }

    public abstract String getProtocolName();

    public abstract int getPriority();

    public abstract void setPriority(int value);

    public abstract void send(DataBuffer data, int retries, Action successCb, Callback2<Exception, Boolean> failureCb);
}
