package app.media.stun;

import app.media.DataBuffer;

/**
 * Response to a STUN Binding request, with the request's transaction id.
 */
public class BindingResponse extends StunMessage {
	public BindingResponse(DataBuffer transactionId, boolean success) {
		super(bindingMethod(), success ? MessageClass.SuccessResponse : MessageClass.ErrorResponse, transactionId);
	}
}
