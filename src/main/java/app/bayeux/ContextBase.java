package app.bayeux;

import app.util.DateValue;

public abstract class ContextBase extends MessageBase {
    private BayeuxClient handler;
    private DateValue settings = new DateValue();

    protected ContextBase() {
    }

    public BayeuxClient getHandler() {
        return this.handler;
    }

    public DateValue getSettings() {
        return this.settings;
    }

    public void setHandler(BayeuxClient value) {
        this.handler = value;
    }

    public void setSettings(DateValue value) {
        // Wraps the date in a new DateValue instead of keeping the caller's holder. A null
        // argument throws.
        if (value.isPresent()) {
            this.settings = new DateValue(value.getDate());
        } else {
            this.settings = new DateValue(null);
        }
    }
}
