package app.media;

import java.util.ArrayList;
import java.util.List;

/**
 Base class for asynchronous operations.
 <p>
 Essential properties :
 - State : the state of the operation being monitored.
 - Description : the description of the operation being monitor.
 - Listeners : set of registered callbacks.
 - result : the result of the operation.
 </p>
 */


public abstract class Notifier extends BaseFrame {

    public boolean isActive(){
        return this.active;
    }
    private boolean active;

    public ChannelState getState() {
        return state;
    }

    private ChannelState state;

    public String getDescription() {
        return description;
    }

    private String description;

    protected abstract Object getInstance();

    /**
     * Results and errors both go to the onResult callback. With no callback set, nothing happens.
     */
    protected void notifyResult(DataBuffer result){
        Callback<Notification> listener = this.getOnResult();
        if (listener != null){
            Notification decoratedResult = new Notification();
            decoratedResult.setResult(result);
            listener.invoke(decoratedResult);
        }
    }

    protected void notifyError(String error){
        Callback<Notification> listener = this.getOnResult();
        if (listener != null){
            Notification decoratedResult = new Notification();
            decoratedResult.setError(error);
            listener.invoke(decoratedResult);
        }
    }

    private Callback onStateChange;

    private Callback<Notification> onResult;


    private List listeners = new ArrayList();


    Object lock = new Object();

    /**
     * For a keyed listener, the registered listener with the same key is removed, even if it is a
     * different instance. Otherwise removal uses equals.
     */
    public void removeListener(Callback value) {
        String key = null;
        if (value instanceof KeyedListener) {
            key = ((KeyedListener) value).getKey();
            Callback existing = (Callback) Equality.findByKey(listeners, key);
            if (existing != null)
                value = existing;
        }
        listeners.remove(value);
    }


    /**
     * Sets the state and notifies the state-change callback.
     *
     * @param value the new sttate.
     */
    protected void setState(ChannelState value) {
        // Setting the same state again does nothing. The callback runs while the lock is held, so
        // other threads wait until it returns, but the same thread may call setState again.
        synchronized (lock) {
            if (Equality.areEqual(this.state, value) == false) {
                this.state = value;
                Callback value2 = this.onStateChange;
                if (value2 != null) {
                    // getInstance runs only when a state-change callback is set, and its return
                    // value is discarded.
                    this.getInstance();
                    value2.invoke(this);
                }
            }
        }
    }

    public String getLabel() {
        return label;
    }

    private String label;


    /**
     * Duplicates are not checked; adding the same listener twice stores it twice.
     */
    public void addListener(Callback value) {
        listeners.add(value);
    }

    public Callback<Notification> getOnResult() {
        return onResult;
    }

}
