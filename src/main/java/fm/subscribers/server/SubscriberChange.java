/*
 * Mutable result of parsing one subscriber change: the client it concerns and whether it
 * subscribed or unsubscribed.
 */
package fm.subscribers.server;

import app.bayeux.ParameterSet;
import app.util.ObservableParent;

public class SubscriberChange extends ObservableParent {
    private ParameterSet client;
    private SubscriberChangeType changeType;

    public ParameterSet getClient() {
        return this.client;
    }

    public SubscriberChangeType getChangeType() {
        return this.changeType;
    }

    /**
     * Both setters mark the object dirty before storing, so every call flags a change, even one
     * that sets the same value again.
     */
    public void setClient(ParameterSet client) {
        super.setDirty(true);
        this.client = client;
    }

    public void setChangeType(SubscriberChangeType changeType) {
        super.setDirty(true);
        this.changeType = changeType;
    }
}
