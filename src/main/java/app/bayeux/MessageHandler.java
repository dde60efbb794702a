/*
 * Abstract callback whose handle method maps a TimeRange to an Integer.
 */
package app.bayeux;

public abstract class MessageHandler {
    public abstract Integer handle(TimeRange range);

    public MessageHandler() {
    }
}
