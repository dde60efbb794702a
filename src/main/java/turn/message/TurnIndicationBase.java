/*
 * Base for TURN indications that fixes the message method, leaving the message class and
 * transaction id to subclasses such as TurnIndication.
 */
package turn.message;

import app.media.DataBuffer;
import app.media.stun.MessageClass;
import app.media.stun.StunMessage;

/**
 * Base for TURN indications. getMethod always reports sendMethod().
 */
public abstract class TurnIndicationBase extends StunMessage {
    public TurnIndicationBase(MessageClass messageClass, DataBuffer transactionId) {
        super(messageClass, transactionId);
    }

    @Override
    public int getMethod() {
        return sendMethod();
    }
}
