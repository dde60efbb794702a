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
    private HashMap<String, HandlerContext> handlers;
    private HandlerContext[] items;

    public SubscriptionState() {
    }

    public boolean isActive() {
        return this.active;
    }

    public HashMap<String, HandlerContext> getHandlers() {
        return this.handlers;
    }

    public HandlerContext[] getItems() {
        return this.items;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    public void setHandlers(HashMap<String, HandlerContext> value) {
        this.handlers = value;
    }

    public void setItems(HandlerContext[] value) {
        this.items = value;
    }
}
