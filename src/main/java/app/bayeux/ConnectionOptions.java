/*
 * Holds a client connection's settings: reconnect and retry policies, success, error,
 * stream-failure and state-restored callbacks, and the last client and session ids. The
 * constructor installs the defaults, the Intelligent reconnect policy and a backoff policy that
 * delegates to computeDelay, so a new instance has both policies set until a setter replaces them.
 * The reconnecting flag and the last ids are read and written only through package-level
 * accessors.
 */
package app.bayeux;

import app.util.CompositeCallback;
import app.util.UuidHolder;

public class ConnectionOptions extends OperationBase {
    private boolean reconnecting;
    private CompositeCallback<CloseResponse> onComplete;
    private CompositeCallback<ErrorAckResponse> onError;
    private CompositeCallback<TransportOptions> onSuccess;
    private CompositeCallback<Subscription> onStreamFailure;
    private CompositeCallback<MessageArgs> onStateRestored;
    private BackoffPolicy retryPolicy;
    private ReconnectPolicy reconnectPolicy;
    /**
     * The last client and session ids start empty and are visible only within the package.
     */
    private UuidHolder lastClientId = new UuidHolder();
    private UuidHolder lastSessionId = new UuidHolder();
    /**
     * Milliseconds the backoff policy returns when a time range starts at 0.
     */
    private int defaultDelay = 500;

    public ConnectionOptions() {
        setReconnectPolicy(ReconnectPolicy.Intelligent);
        // self lets the anonymous policy call this instance's private computeDelay.
        final ConnectionOptions self = this;
        setRetryPolicy(new BackoffPolicy() {
            @Override
            public Integer getValue(TimeRange value) {
                try {
                    return self.computeDelay(value);
                } catch (Exception e) {
                    // A null range throws inside computeDelay and comes back here as a delay of 0.
                    return 0;
                }
            }
        });
    }

    // The first attempt waits the default delay; later attempts double the previous one.
    private int computeDelay(TimeRange attempt) {
        // Example: a range starting at 0 returns 500; a range ending at 1000 returns 2000,
        // whatever its start.
        if (attempt.getStart() == 0) {
            return this.defaultDelay;
        }
        return attempt.getEnd() * 2;
    }

    boolean isReconnecting() {
        return this.reconnecting;
    }

    UuidHolder getLastClientId() {
        return this.lastClientId;
    }

    UuidHolder getLastSessionId() {
        return this.lastSessionId;
    }

    public CompositeCallback<CloseResponse> getOnComplete() {
        return this.onComplete;
    }

    public CompositeCallback<ErrorAckResponse> getOnError() {
        return this.onError;
    }

    public CompositeCallback<TransportOptions> getOnSuccess() {
        return this.onSuccess;
    }

    public CompositeCallback<Subscription> getOnStreamFailure() {
        return this.onStreamFailure;
    }

    public CompositeCallback<MessageArgs> getOnStateRestored() {
        return this.onStateRestored;
    }

    public BackoffPolicy getRetryPolicy() {
        return this.retryPolicy;
    }

    public ReconnectPolicy getReconnectPolicy() {
        return this.reconnectPolicy;
    }

    /**
     * These setters are package-private, so only code in this package changes the reconnecting
     * flag or the last ids.
     */
    void setReconnecting(boolean value) {
        this.reconnecting = value;
    }

    void setLastClientId(UuidHolder value) {
        this.lastClientId = value;
    }

    void setLastSessionId(UuidHolder value) {
        this.lastSessionId = value;
    }

    /**
     * Callback setters store the given value as is; null clears the callback.
     */
    public void setOnSuccess(CompositeCallback<TransportOptions> value) {
        this.onSuccess = value;
    }

    public void setOnError(CompositeCallback<ErrorAckResponse> value) {
        this.onError = value;
    }

    public void setOnStateRestored(CompositeCallback<MessageArgs> value) {
        this.onStateRestored = value;
    }

    public void setRetryPolicy(BackoffPolicy value) {
        this.retryPolicy = value;
    }

    public void setReconnectPolicy(ReconnectPolicy value) {
        this.reconnectPolicy = value;
    }
}
