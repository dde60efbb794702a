package app.media;

import app.media.stun.StunMessage;

/**
 * Represents a connection request which can be responded to.
 */
class ConnectionRequest {

	// Marks the request as running.
	public void start() {
		// Sets running and clears complete until a response arrives.
		setRunning(true);
		setComplete(false);
	}


	/**
	 * Gets the remote address which made the request.
	 */
	public TransportAddress getAddress() {
		return this.address;
	}

	public void setAddress(TransportAddress value) {
		this.address = value;
	}

	private TransportAddress address;

	/**
	 * Determines if the request is running.
	 */
	public boolean isRunning() {
		return this.running;
	}

	/**
	 * Protected so only this class and subclasses can change the running flag.
	 */
	protected void setRunning(boolean value) {
		this.running = value;
	}

	private boolean running;

	/**
	 * Gets the response.
	 */
	public Response getResponse() {
		return this.response;
	}

	public void setResponse(Response value) {
		this.response = value;
	}

	private Response response;

	/**
	 * Gets the original request.
	 */
	public StunMessage getRequest() {
		return this.request;
	}

	public void setRequest(StunMessage value) {
		this.request = value;
	}

	private StunMessage request;

	/**
	 * Gets the handlers attached to the request.
	 */
	public Callback<HandlerArgs> getHandlers() {
		return this.handlers;
	}

	public void setHandlers(Callback<HandlerArgs> value) {
		this.handlers = value;
	}

	/**
	 * Handlers, response listener, response, reason and local address stay null until set.
	 */
	private Callback<HandlerArgs> handlers;

	/**
	 * Gets the listener called with the response to the request.
	 */
	public Callback<ListenerArgs> getResponseListener() {
		return responseListener;
	}

	public void setResponseListener(Callback<ListenerArgs> value) {
		responseListener = value;
	}

	private Callback<ListenerArgs> responseListener;

	/**
	 * Gets the completion flag.
	 */
	boolean isComplete() {
		return this.complete;
	}

	void setComplete(boolean value) {
		this.complete = value;
	}

	private boolean complete;

	/**
	 * Gets the reason.
	 */
	String getReason() {
		return this.reason;
	}

	void setReason(String value) {
		this.reason = value;
	}

	private String reason;

	/**
	 * Gets the local address to use
	 */
	public TransportAddress getLocalAddress() {
		return this.localAddress;
	}

	public void setLocalAddress(TransportAddress value) {
		this.localAddress = value;
	}

	private TransportAddress localAddress;

	// Creates a new connection request.
	public ConnectionRequest(StunMessage request, TransportAddress remoteAddress) {
		// Both request and remote address are required; either null throws a RuntimeException
		// wrapping the message.
		if (request == null) {
			throw new RuntimeException(new Exception(
				"request cannot be null."
			));
		}

		if (remoteAddress == null) {
			throw new RuntimeException(new Exception(
				"address cannot be null."
			));
		}

		setRequest(request);
		setAddress(remoteAddress);
		// A new request counts as complete and not running until start is called.
		setComplete(true);
	}

}
