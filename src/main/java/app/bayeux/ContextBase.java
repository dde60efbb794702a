/*
 * Adds a handler reference and a timestamp to MessageBase for the context and response types.
 */
package app.bayeux;

import app.util.DateValue;

public abstract class ContextBase extends MessageBase {
    private BayeuxClient handler;
    private DateValue timestamp = new DateValue();

    protected ContextBase() {
    }

    public BayeuxClient getHandler() {
        return this.handler;
    }

    public DateValue getTimestamp() {
        return this.timestamp;
    }

    public void setHandler(BayeuxClient value) {
        this.handler = value;
    }

    public void setTimestamp(DateValue value) {
        // Keeps a new DateValue built from the argument's date when present, otherwise one built
        // from null, rather than the argument itself.
        if (value.isPresent()) {
            this.timestamp = new DateValue(value.getDate());
        } else {
            this.timestamp = new DateValue(null);
        }
    }
}
