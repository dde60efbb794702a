package app.bayeux;

import app.util.CompositeCallback;
import app.JsonUtils;
import app.util.MessageFormat;
import app.util.OptionalBoolean;

/**
 * An operation holding channels, a tag kept as JSON in the property store, and four callbacks.
 */
public class SubscribeRequest extends OperationBase
{
	String[] channels;
	private boolean resubscribe;
	/**
	 * Private with no setter in this class, so it stays null.
	 */
	private CompositeCallback<StringListMessage> successCallback;
	private CompositeCallback<ListResponse> errorCallback;
	private CompositeCallback<PublishRequest> receiveCallback;
	private CompositeCallback<Handshake> completeCallback;
	/**
	 * Starts as an empty OptionalBoolean rather than null.
	 */
	private OptionalBoolean autoResubscribe = new OptionalBoolean();

	/**
	 * Creates a SubscribeRequest.
	 *
	 * @param channels The channels.
	 * @param tag The tag.
	 */
	public SubscribeRequest(String[] channels, String tag) throws Exception
	{
		// The channels are checked first, so an invalid array throws before any tag is stored.
		setChannels(channels);
		setTag(tag);
	}

	/**
	 * Gets the tag.
	 */
	public String getTag()
	{
		// A tag that is missing or does not parse reads back as the empty string.
		return JsonUtils.parseString(super.get("fm.tag")) != null ? JsonUtils.parseString(super.get("fm.tag")) : MessageFormat.EMPTY;
	}

	/**
	 * Gets whether the subscription is replayed after a reconnect.
	 */
	public OptionalBoolean getAutoResubscribe()
	{
		return autoResubscribe;
	}

	/**
	 * Gets the channels.
	 */
	public String[] getChannels()
	{
		// Returns the stored array itself after passing it to sortStrings, so callers share the
		// field.
		String[] strings = channels;
		MessageBase.sortStrings(strings);
		return strings;
	}

	boolean isResubscribe()
	{
		return resubscribe;
	}

	/**
	 * Gets the success callback.
	 */
	public CompositeCallback<StringListMessage> getSuccessCallback()
	{
		return successCallback;
	}

	/**
	 * Sets the success callback.
	 *
	 * @param value The success callback.
	 */
	public void setSuccessCallback(CompositeCallback<StringListMessage> value)
	{
		successCallback = value;
	}

	/**
	 * Gets the failure callback.
	 */
	public CompositeCallback<ListResponse> getErrorCallback()
	{
		return errorCallback;
	}

	/**
	 * Gets the receive callback.
	 */
	public CompositeCallback<PublishRequest> getReceiveCallback()
	{
		return receiveCallback;
	}

	/**
	 * Gets the complete callback.
	 */
	public CompositeCallback<Handshake> getCompleteCallback()
	{
		return completeCallback;
	}

	/**
	 * Sets whether the subscription is replayed after a reconnect.
	 *
	 * @param value Whether to replay it.
	 */
	public void setAutoResubscribe(OptionalBoolean value)
	{
		autoResubscribe = value;
	}

	/**
	 * Sets the channels.
	 *
	 * @param value The channels.
	 */
	public void setChannels(String[] value) throws Exception
	{
		// Checked before assignment, so a rejected array keeps the previous channels.
		MessageBase.validateChannelsIfSet(value);
		channels = value;
	}

	void setResubscribe(boolean value)
	{
		resubscribe = value;
	}

	/**
	 * Sets the failure callback.
	 *
	 * @param value The failure callback.
	 */
	public void setErrorCallback(CompositeCallback<ListResponse> value)
	{
		errorCallback = value;
	}

	/**
	 * Sets the receive callback.
	 *
	 * @param value The receive callback.
	 */
	public void setReceiveCallback(CompositeCallback<PublishRequest> value)
	{
		receiveCallback = value;
	}

	/**
	 * Sets the complete callback.
	 *
	 * @param value The complete callback.
	 */
	public void setCompleteCallback(CompositeCallback<Handshake> value)
	{
		completeCallback = value;
	}

	/**
	 * Sets the tag.
	 *
	 * @param value The tag.
	 */
	public void setTag(String value) throws Exception
	{
		// Null is stored as the empty string, matching what getTag returns when the tag is unset.
		// The value is encoded here, so validation is skipped.
		super.put("fm.tag", JsonUtils.encodeString(value == null ? MessageFormat.EMPTY : value), false);
	}
}
