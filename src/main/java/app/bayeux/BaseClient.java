package app.bayeux;

import app.HttpUtil;
import app.util.AttributeHolder;
import app.util.ResponseListener;
import app.util.UploadListener;
import java.util.HashMap;

/**
 * Base of the Bayeux client: the request URL, the request timeout, the concurrency mode, the
 * binary switch and the headers of each request; its dynamic properties are the attributes.
 */
public abstract class BaseClient extends AttributeHolder {
	private String requestUrl;
	/**
	 * Milliseconds a request may take; a long-poll connect adds the server timeout to it.
	 */
	private int requestTimeout = 15000;
	private Priority concurrencyMode = Priority.Default;
	private boolean disableBinary = false;
	private HashMap<String, String> headers = new HashMap<String, String>();

	protected BaseClient() {
	}

	public String getRequestUrl() {
		return this.requestUrl;
	}

	public void setRequestUrl(String url) throws Exception {
		if (url == null) {
			throw new Exception("Request URL cannot be null.");
		}
		this.requestUrl = HttpUtil.processUrl(url);
	}

	public int getRequestTimeout() {
		return this.requestTimeout;
	}

	public Priority getConcurrencyMode() {
		return this.concurrencyMode;
	}

	public boolean getDisableBinary() {
		return this.disableBinary;
	}

	/**
	 * A fresh copy of the client's headers for one request, so the request can change it.
	 */
	protected HashMap<String, String> createHeaders() {
		return new HashMap<String, String>(this.headers);
	}

	/**
	 * Offers an exception thrown by user code to the client's handlers. No handler is registered
	 * on the client, so the exception stays unhandled and the caller logs it.
	 */
	public boolean raiseUnhandledException(Exception exception) {
		return false;
	}

	/**
	 * Client-level notifications around each request and response. No client-level handler can be
	 * registered on this client, so these have nobody to notify; the per-request callbacks on
	 * ConnectParams still run.
	 */
	protected void raiseMessageRequestCreated(CallbackData args) {
	}

	protected void raiseMessageResponseReceived(CallbackPayload args) {
	}

	protected void raiseHttpRequestCreated(ResponseListener args) {
	}

	protected void raiseHttpResponseReceived(UploadListener args) {
	}
}
