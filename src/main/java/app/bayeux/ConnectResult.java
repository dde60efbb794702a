package app.bayeux;

import java.util.HashMap;
import app.util.AttributeHolder;

/**
 * Connect results.
 */
public class ConnectResult extends AttributeHolder
{
	/**
	 * The error and messages start null. The params are fixed at construction but can be replaced
	 * through setParams.
	 */
	private Exception error;
	private ConnectParams params;
	private Message[] messages;

	/**
	 * Gets the error.
	 */
	public Exception getError()
	{
		return error;
	}

	/**
	 * Gets the connection messages.
	 */
	public Message[] getMessages()
	{
		return messages;
	}

	/**
	 * Gets the connection parameters.
	 */
	public ConnectParams getParams()
	{
		return params;
	}

	/**
	 * Sets the error.
	 *
	 * @param error The error.
	 */
	public void setError(Exception error)
	{
		this.error = error;
	}

	/**
	 * Sets the connect messages.
	 *
	 * @param value The connect messages.
	 */
	public void setMessages(Message[] value)
	{
		messages = value;
	}

	/**
	 * Sets the connection parameters.
	 *
	 * @param value The connection parameters.
	 */
	public void setParams(ConnectParams value)
	{
		params = value;
	}

	/**
	 * Accepts the response headers and does nothing with them.
	 *
	 * @param value The response headers.
	 */
	public void setHeaders(HashMap<String, String> value)
	{

	}

	/**
	 * Creates ConnectResults.
	 */
	public ConnectResult(ConnectParams params)
	{
		// Stored as given; null is accepted.
		setParams(params);
	}
}
