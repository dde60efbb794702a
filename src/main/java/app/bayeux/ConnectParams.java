package app.bayeux;

import java.util.HashMap;
import app.util.AttributeHolder;
import app.util.CompositeCallback;
import app.util.UploadListener;
import app.util.ResponseListener;

/**
 * Connect parameters.
 */
public class ConnectParams extends AttributeHolder
{
	private HashMap<String, String> headers;
	private Message[] messages;
	private CompositeCallback<ResponseListener> onRequestCreated;
	private CompositeCallback<UploadListener> onResponseReceived;
	private CompositeCallback<CallbackData> onProgress;
	private CompositeCallback<CallbackPayload> onComplete;
	private Object state;
	private int timeout;
	private String url;

	/**
	 * Creates ConnectParams.
	 */
	private ConnectParams()
	{
		// The default timeout is 15000 ms (15 seconds), applied before any value supplied by a
		// caller.
		setTimeout(15000);
	}

	/**
	 * Creates ConnectParams.
	 *
	 * @param headers The HTTP headers.
	 */
	public ConnectParams(HashMap<String, String> headers)
	{
		// Chains to the private constructor so the default timeout applies.
		this();
		setHeaders(headers);
	}

	/**
	 * Gets the HTTP headers.
	 */
	public HashMap<String, String> getHeaders()
	{
		return headers;
	}

	/**
	 * Whether the messages go as binary: checks every message's binary flag and data bytes.
	 */
	public boolean isBinary()
	{
		// Requires messages to be set, because a null array throws NullPointerException. An empty
		// array returns true.
		for (Message message : getMessages())
		{
			// A message passes only when its binary flag is defined and false and it holds data
			// bytes.
			if (!message.getBinary().isDefined() || message.getBinary().getValue() || !message.hasBytes())
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Gets the messages to send.
	 */
	public Message[] getMessages()
	{
		return messages;
	}

	/**
	 * Gets the request-created callback.
	 */
	public CompositeCallback<ResponseListener> getOnRequestCreated()
	{
		return onRequestCreated;
	}

	/**
	 * Gets the response-received callback.
	 */
	public CompositeCallback<UploadListener> getOnResponseReceived()
	{
		return onResponseReceived;
	}

	/**
	 * Gets the progress callback.
	 */
	public CompositeCallback<CallbackData> getOnProgress()
	{
		return onProgress;
	}

	/**
	 * Gets the complete callback.
	 */
	public CompositeCallback<CallbackPayload> getOnComplete()
	{
		return onComplete;
	}

	/**
	 * Gets the user state.
	 */
	public Object getState()
	{
		return state;
	}

	/**
	 * Gets the timeout, in milliseconds.
	 */
	public int getTimeout()
	{
		return timeout;
	}

	/**
	 * Gets the request URL.
	 */
	public String getUrl()
	{
		return url;
	}

	/**
	 * Sets the HTTP headers.
	 *
	 * @param value The HTTP headers.
	 */
	public void setHeaders(HashMap<String, String> value)
	{
		headers = value;
	}

	/**
	 * Sets the messages to send.
	 *
	 * @param value The messages to send.
	 */
	public void setMessages(Message[] value)
	{
		messages = value;
	}

	/**
	 * Sets the request-created callback.
	 *
	 * @param value The request-created callback.
	 */
	public void setOnRequestCreated(CompositeCallback<ResponseListener> value)
	{
		onRequestCreated = value;
	}

	/**
	 * Sets the response-received callback.
	 *
	 * @param value The response-received callback.
	 */
	public void setOnResponseReceived(CompositeCallback<UploadListener> value)
	{
		onResponseReceived = value;
	}

	/**
	 * Sets the progress callback.
	 *
	 * @param value The progress callback.
	 */
	public void setOnProgress(CompositeCallback<CallbackData> value)
	{
		onProgress = value;
	}

	/**
	 * Sets the complete callback.
	 *
	 * @param value The complete callback.
	 */
	public void setOnComplete(CompositeCallback<CallbackPayload> value)
	{
		onComplete = value;
	}

	/**
	 * Sets the user state.
	 *
	 * @param value The user state.
	 */
	public void setState(Object value)
	{
		state = value;
	}

	/**
	 * Sets the timeout, in milliseconds.
	 *
	 * @param value The timeout, in milliseconds.
	 */
	public void setTimeout(int value)
	{
		// Not range-checked; zero or negative values are stored as given.
		timeout = value;
	}

	/**
	 * Sets the request URL.
	 *
	 * @param value The request URL.
	 */
	public void setUrl(String value)
	{
		url = value;
	}
}
