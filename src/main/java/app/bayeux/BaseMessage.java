package app.bayeux;

/**
 * Base for messages. It adds a completion flag to ContextBase.
 */
public abstract class BaseMessage extends ContextBase {
    private boolean complete;

    protected BaseMessage() {
    }

    public boolean isComplete() {
        return this.complete;
    }

    public void setComplete(boolean value) {
        this.complete = value;
    }
}
