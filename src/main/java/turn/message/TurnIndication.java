/*
 * Builds a TURN indication with a freshly generated transaction id.
 */
package turn.message;

import app.media.stun.MessageClass;

public class TurnIndication extends TurnIndicationBase {
    public TurnIndication() {
        super(MessageClass.Indication, newTransactionId());
    }
}
