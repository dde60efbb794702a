/*
 * Represents the TURN connection-timeout-or-failure error and builds its message from the code
 * text followed by the trimmed reason.
 */
package turn.message;

import app.media.Messages;
import app.media.StunErrorCode;
import app.media.stun.StunError;

public class TurnTimeoutError extends StunError {
    public TurnTimeoutError(String reason) {
        super(StunErrorCode.StunTurnConnectionTimeoutOrFailure, reason);
    }

    @Override
    public String getMessage() {
        String errorCodeText = super.getErrorCode().toString();

        // A null reason is replaced with a default first, so trim below never runs on null.
        if (super.getReason() == null) {
            super.setReason("Server responded with 447 Connection Timeout or Failure.");
        }

        return Messages.join(errorCodeText, " ", super.getReason().trim());
    }
}
