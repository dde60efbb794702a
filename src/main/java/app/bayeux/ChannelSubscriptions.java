/*
 * Extends OperationBase with a CompositeCallback over ErrorMessage, which is readable through its
 * getter only.
 */
package app.bayeux;

import app.util.CompositeCallback;

public class ChannelSubscriptions extends OperationBase {
    private CompositeCallback<ErrorMessage> completeCallback;

    public CompositeCallback<ErrorMessage> getCompleteCallback() {
        return this.completeCallback;
    }
}
