package turn.message;

import app.media.DataBuffer;
import app.media.stun.MessageClass;
import app.media.stun.StunMessage;

/**
 * Base for TURN requests and responses. getMethod always reports allocateMethod(), whichever
 * class was passed in.
 */
public abstract class TurnMessageBase extends StunMessage {
    public TurnMessageBase(MessageClass messageClass, DataBuffer transactionId) {
        super(messageClass, transactionId);
    }

    @Override
    public int getMethod() {
        return allocateMethod();
    }
}
