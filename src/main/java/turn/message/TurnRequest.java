/*
 * Creates an allocate request carrying a newly generated transaction id.
 */
package turn.message;

import app.media.stun.MessageClass;

public class TurnRequest extends TurnMessageBase {

    public TurnRequest() {
        super(MessageClass.Request, newTransactionId());
    }
}
