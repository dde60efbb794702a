package app.bayeux;

import java.util.HashMap;

/**
 * Per-subscription bookkeeping: an active flag, handlers keyed by string, and the entry array.
 */
class SubscriptionState {
    private boolean active;
    /**
     * Null until setHandlers is called. The constructor creates no map.
     */
    private HashMap<String, SubscriptionEntry> handlers;
    private SubscriptionEntry[] items;

    public SubscriptionState() {
    }

    public boolean isActive() {
        return this.active;
    }

    public HashMap<String, SubscriptionEntry> getHandlers() {
        return this.handlers;
    }

    public SubscriptionEntry[] getItems() {
        return this.items;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    public void setHandlers(HashMap<String, SubscriptionEntry> value) {
        this.handlers = value;
    }

    public void setItems(SubscriptionEntry[] value) {
        this.items = value;
    }
}
