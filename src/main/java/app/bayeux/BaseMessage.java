package app.bayeux;

/**
 * Base for messages. It adds nothing to ContextBase.
 */
public abstract class BaseMessage extends ContextBase {
    protected BaseMessage() {
    }
}
