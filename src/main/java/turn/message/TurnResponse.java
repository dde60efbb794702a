/*
 * Creates an allocate response that reuses the given transaction id; the flag picks success or
 * error class.
 */
package turn.message;

import app.media.DataBuffer;
import app.media.stun.MessageClass;

public class TurnResponse extends TurnMessageBase {
    public TurnResponse(DataBuffer transactionId, boolean success) {
        super(success ? MessageClass.SuccessResponse : MessageClass.ErrorResponse, transactionId);
    }
}
