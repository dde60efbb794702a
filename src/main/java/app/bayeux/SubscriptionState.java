package app.bayeux;

import java.util.HashMap;

/**
 * Per-batch bookkeeping: whether it is a connect batch, handlers keyed by string, and the entry array.
 */
class SubscriptionState {
    private boolean connect;
    /**
     * Null until setHandlers is called. The constructor creates no map.
     */
    private HashMap<String, HandlerContext> handlers;
    private HandlerContext[] items;

    public SubscriptionState() {
    }

    public boolean isConnect() {
        return this.connect;
    }

    public HashMap<String, HandlerContext> getHandlers() {
        return this.handlers;
    }

    public HandlerContext[] getItems() {
        return this.items;
    }

    public void setConnect(boolean value) {
        this.connect = value;
    }

    public void setHandlers(HashMap<String, HandlerContext> value) {
        this.handlers = value;
    }

    public void setItems(HandlerContext[] value) {
        this.items = value;
    }
}
