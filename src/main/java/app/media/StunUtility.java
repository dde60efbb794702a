package app.media;

import app.media.stun.MessageClass;
import app.media.stun.StunMessage;

/**
 * Checks on STUN transactions.
 */
public class StunUtility {
	/**
	 * Null when the response answers the request: same transaction, from the address the request
	 * went to, and a success response. An error response is reported as a server error.
	 */
	public static ErrorInfo validateResponse(ConnectionRequest request, StunMessage response, TransportAddress remoteAddress) {
		StunMessage sent = request.getRequest();
		if (!java.util.Arrays.equals(sent.getTransactionId().toByteArray(), response.getTransactionId().toByteArray())) {
			return new ErrorInfo(ErrorCode.IceGenericGathererError, new Exception("The response does not belong to the request's transaction."));
		}
		if (!Equality.isEqual(request.getAddress(), remoteAddress)) {
			return new ErrorInfo(ErrorCode.IceGenericGathererError, new Exception("The response came from " + remoteAddress + ", not from " + request.getAddress() + "."));
		}
		if (Equality.isEqual(response.getClassType(), MessageClass.ErrorResponse)) {
			return new ErrorInfo(ErrorCode.StunServerError, new Exception("The STUN request was answered with an error response."));
		}
		if (!Equality.isEqual(response.getClassType(), MessageClass.SuccessResponse)) {
			return new ErrorInfo(ErrorCode.IceGenericGathererError, new Exception("The answer to the STUN request is not a response."));
		}
		return null;
	}
}
