package app.bayeux;

import java.util.ArrayList;
import app.media.ByteCodec;
import app.media.ByteUtils;
import app.util.ArrayUtils;
import app.util.Box;
import app.JsonUtils;
import app.util.ListUtils;
import app.util.MessageFormat;
import app.util.ObjectUtil;
import app.util.OptionalBoolean;
import app.util.OptionalInt;
import app.util.UuidHolder;
import app.util.Utf8Codec;

/**
 * A message.
 */
public class Message extends DataPayload
{
	/**
	 * The client ID and transport type start as empty holders rather than null.
	 */
	private UuidHolder clientId = new UuidHolder();
	private ExtensionTransports advice;
	private String channel;
	private String[] channels;
	private TransportTypeHolder transportType = new TransportTypeHolder();
	private String tag;
	private String minimumVersion;
	private KeyValueParam[] items;
	private TransportType[] transportTypes;
	private String version;
	/**
	 * Guards the temporary removal and restore of the payload in toJsonBuffered.
	 */
	private Object lock = new Object();

	/**
	 * Creates a Message.
	 *
	 * @param channel The channel.
	 */
	public Message(String channel) throws Exception
	{
		// Validation is off while the constructor sets the channel, so the channel list is parsed
		// unchecked. It is switched on afterwards for later setters.
		super.setValidateJson(false);
		setChannel(channel);
		super.setValidateJson(true);
	}

	/**
	 * Serializes a Message.
	 *
	 * @param message The Message.
	 */
	public static byte[] toBytes(Message message)
	{
		try
		{
			// The JSON is built without the payload, and the payload comes back through these
			// boxes.
			Box<byte[]> bytes = new Box<byte[]>(null);
			Box<String> json = new Box<String>(null);
			String jsonText = message.toJsonBuffered(bytes, json);

			// A message with no binary bytes cannot be framed. Its text payload, if any, is put
			// into the error message.
			if (bytes.getValue() == null)
			{
				if (json.getValue() == null)
				{
					throw new Exception("Message data bytes cannot be null.");
				}

				else
				{
					throw new Exception(MessageFormat.format("Message data bytes cannot be null (JSON: {0}).", json.getValue()));
				}
			}

			if (jsonText == null)
			{
				throw new Exception("Message JSON cannot be null.");
			}

			byte[] jsonBytes2 = Utf8Codec.create().encode(jsonText);
			// Frame layout: a 4-byte JSON length, a 4-byte data length, the UTF-8 JSON, then the
			// raw data. Example: 10 JSON bytes and 3 data bytes give 8 + 10 + 3 = 21 bytes.
			byte[] targetBytes = new byte[8 + ArrayUtils.byteLength(jsonBytes2) + ArrayUtils.byteLength(bytes.getValue())];
			ByteUtils.copy(intBytes(ArrayUtils.byteLength(jsonBytes2)), 0, targetBytes, 0, 4);
			ByteUtils.copy(intBytes(ArrayUtils.byteLength(bytes.getValue())), 0, targetBytes, 4, 4);
			ByteUtils.copy(jsonBytes2, 0, targetBytes, 8, ArrayUtils.byteLength(jsonBytes2));
			ByteUtils.copy(bytes.getValue(), 0, targetBytes, 8 + ArrayUtils.byteLength(jsonBytes2), ArrayUtils.byteLength(bytes.getValue()));
			ArrayUtils.byteLength(bytes.getValue());
			return targetBytes;
		}

		catch (Throwable thrown)
		{
			// Checked exceptions are rethrown unchanged without being declared, so callers see the
			// original type.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Serializes a set of Message objects.
	 *
	 * @param messages A set of Message objects.
	 */
	public static byte[] toBytes(Message[] messages)
	{
		// Layout: a 4-byte count, then for each message a 4-byte length and its frame. Example:
		// frames of 21 and 30 bytes give 4 + (4 + 21) + (4 + 30) = 63 bytes. An empty array gives
		// 4 bytes holding a count of 0, and a null element throws.
		ArrayList<byte[]> bytes = new ArrayList<byte[]>();
		// Starts at 4 to reserve room for the count field.
		int length = 4;

		for (Message message : messages)
		{
			byte[] bytesN = toBytes(message);
			bytes.add(bytesN);
			length += 4 + ArrayUtils.byteLength(bytesN);
		}

		byte[] targetBytes = new byte[length];
		ByteUtils.copy(intBytes(ListUtils.size(bytes)), 0, targetBytes, 0, 4);
		int offset = 4;

		for (byte[] bytesN : bytes)
		{
			ByteUtils.copy(intBytes(ArrayUtils.byteLength(bytesN)), 0, targetBytes, offset, 4);
			offset += 4;
			ByteUtils.copy(bytesN, 0, targetBytes, offset, ArrayUtils.byteLength(bytesN));
			offset += ArrayUtils.byteLength(bytesN);
		}

		return targetBytes;
	}

	/**
	 * Converts a Message to JSON.
	 *
	 * @param message The Message.
	 */
	public static String toJson(Message message)
	{
		return BayeuxCodec.encodeMessage(message);
	}

	/**
	 * Converts a set of Message objects to JSON.
	 *
	 * @param messages A set of Message objects.
	 */
	public static String toJson(Message[] messages)
	{
		return BayeuxCodec.encodeMessages(messages);
	}

	private static int readLength(byte[] bytes, int offset)
	{
		// Returns -1 when fewer than 4 bytes remain at the offset, so callers reject truncation
		// the same way as a negative length.
		if (ArrayUtils.byteLength(bytes) < 4 + offset)
		{
			return -1;
		}

		return (int) ByteCodec.readUnsignedInt(bytes, offset, true);
	}

	/**
	 * Gets a Message from a byte array.
	 *
	 * @param bytes The byte array.
	 * @param offset The offset.
	 */
	public static Message readMessage(byte[] bytes, int offset)
	{
		// Returns null rather than throwing on any truncated or inconsistent frame.
		int jsonLength = readLength(bytes, offset);

		if (jsonLength < 0)
		{
			return null;
		}

		offset += 4;
		int dataLength = readLength(bytes, offset);

		if (dataLength < 0)
		{
			return null;
		}

		offset += 4;

		// Compares against the remaining length by subtraction, so very large lengths read from
		// the data cannot overflow an int sum. The first test keeps the second subtraction
		// non-negative.
		if (jsonLength > ArrayUtils.byteLength(bytes) - offset || dataLength > ArrayUtils.byteLength(bytes) - offset - jsonLength)
		{
			return null;
		}

		byte[] jsonBytes = ByteUtils.subArray(bytes, offset, jsonLength);
		byte[] dataBytes = ByteUtils.subArray(bytes, offset + jsonLength, dataLength);
		Message message = parseMessage(Utf8Codec.create().decode(jsonBytes, 0, ArrayUtils.byteLength(jsonBytes)));
		message.setBytes(dataBytes);
		return message;
	}

	/**
	 * Gets a set of Message objects from a byte array.
	 *
	 * @param bytes The byte array.
	 */
	public static Message[] readMessages(byte[] bytes)
	{
		// Any bad entry makes the whole result empty, never a partial array.
		int length = readLength(bytes, 0);

		// Each entry needs at least 12 bytes (a 4-byte length plus an 8-byte frame header), so a
		// larger count cannot fit and is rejected before allocating. Example: 40 bytes allow at
		// most (40 - 4) / 12 = 3 messages.
		if (length < 0 || length > (ArrayUtils.byteLength(bytes) - 4) / 12)
		{
			return new Message[0];
		}

		Message[] messages = new Message[length];
		int offset = 4;

		for (int i = 0; i < length; i++)
		{
			int dataLength = readLength(bytes, offset);

			if (dataLength < 0)
			{
				return new Message[0];
			}

			offset += 4;
			Message message = readMessage(bytes, offset);

			if (message != null)
			{
				// Advances by the declared entry length, not by the bytes readMessage actually
				// used.
				offset += dataLength;
				messages[i] = message;
			}

			else
			{
				return new Message[0];
			}
		}

		return messages;
	}

	/**
	 * Parses a JSON message.
	 *
	 * @param json The JSON.
	 */
	public static Message parseMessage(String json)
	{
		return BayeuxCodec.parseMessage(json);
	}

	/**
	 * Parses a set of JSON messages.
	 *
	 * @param json The JSON.
	 */
	public static Message[] parseMessages(String json)
	{
		return BayeuxCodec.parseMessages(json);
	}

	private static byte[] intBytes(int value)
	{
		return ByteCodec.encodeUnsignedInt(value, true);
	}

	/**
	 * Gets the advice.
	 */
	public ExtensionTransports getAdvice()
	{
		return advice;
	}

	/**
	 * Gets the channel.
	 */
	public String getChannel()
	{
		return channel;
	}

	/**
	 * Gets the subscription channels as text.
	 */
	public String getChannelsText()
	{
		return MessageBase.joinStrings(channels);
	}

	/**
	 * Gets the subscription channels.
	 */
	public String[] getChannels()
	{
		// Returns the stored array itself after passing it to sortStrings, so callers share the
		// field.
		String[] strings = channels;
		MessageBase.sortStrings(strings);
		return strings;
	}

	/**
	 * Gets the client ID.
	 */
	public UuidHolder getClientId()
	{
		return clientId;
	}

	/**
	 * Gets the client transport type.
	 */
	public TransportTypeHolder getTransportType()
	{
		return transportType;
	}

	/**
	 * Gets a binary data channel message payload flag.
	 */
	public OptionalBoolean getBinary()
	{
		// Kept as JSON under fm.dbin in the property store, not in a field.
		return JsonUtils.parseBoolean(super.get("fm.dbin"));
	}

	/**
	 * Gets the message tag.
	 */
	public String getTag()
	{
		return tag;
	}

	/**
	 * Gets the minimum version.
	 */
	public String getMinimumVersion()
	{
		return minimumVersion;
	}

	/**
	 * Gets the items.
	 */
	public KeyValueParam[] getItems()
	{
		KeyValueParam[] messages = items;
		MessageBase.sortItems(messages);
		return messages;
	}

	/**
	 * Gets the server actions carried under fm.server.
	 */
	public Message[] getServerActions()
	{
		// Returns null when the property is blank or does not parse into messages.
		String value = super.get("fm.server");

		if (!MessageFormat.isBlank(value))
		{
			Message[] messages = parseMessages(value);

			if (messages != null)
			{
				return messages;
			}
		}

		return null;
	}

	/**
	 * Gets a message timeout.
	 */
	public OptionalInt getTimeout()
	{
		return JsonUtils.parseInt(super.get("fm.timeout"));
	}

	/**
	 * Gets the session ID.
	 */
	public UuidHolder getSessionId()
	{
		return JsonUtils.parseUuid(super.get("fm.sessionId"));
	}

	/**
	 * Gets the transport types.
	 */
	public TransportType[] getTransportTypes()
	{
		return transportTypes;
	}

	/**
	 * Gets the stored tag as a string or an empty string.
	 */
	public String getTagOrEmpty()
	{
		// A tag that does not parse as a string reads back as the empty string.
		return JsonUtils.parseString(super.get("fm.tag")) != null ? JsonUtils.parseString(super.get("fm.tag")) : MessageFormat.EMPTY;
	}

	/**
	 * Gets the operation specified by the server address.
	 */
	public ProtocolOperation getOperation()
	{
		// Derived from the channel on every call, so it follows setChannel.
		return ProtocolUtil.operationOf(getChannel());
	}

	/**
	 * Gets the version.
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * Gets a value indicating whether the message is a connect operation.
	 */
	public boolean isConnectOperation()
	{
		return ObjectUtil.equalsSafe(getOperation(), ProtocolOperation.Connect);
	}

	/**
	 * Sets the message acknowledge flag.
	 *
	 * @param value The message acknowledge flag.
	 */
	public void setAck(OptionalBoolean value) throws Exception
	{
		// The value is encoded by JsonUtils, so JSON validation is skipped.
		super.put("fm.ack", JsonUtils.encodeBoolean(value), false);
		super.markDirty(true);
	}

	/**
	 * Sets the advice.
	 *
	 * @param value The advice.
	 */
	public void setAdvice(ExtensionTransports value)
	{
		advice = value;
		super.markDirty(true);
	}

	/**
	 * Sets the channel.
	 *
	 * @param value The channel.
	 */
	public void setChannel(String value) throws Exception
	{
		channel = value;

		// A /service channel gives the channel it serves as the list. A /meta channel leaves the list
		// unchanged. Anything else is parsed as the list itself.
		if (ProtocolUtil.isServiceChannel(value))
		{
			setChannelsText(ProtocolUtil.servedChannel(value));
		}

		else if (!ProtocolUtil.isMetaChannel(value))
		{
			setChannelsText(value);
		}

		super.markDirty(true);
	}

	/**
	 * Sets the subscription channels.
	 *
	 * @param value The subscription channels, separated by commas.
	 */
	public void setChannelsText(String value) throws Exception
	{
		// Validation follows the instance flag, which is off while the constructor runs.
		channels = MessageBase.parseStringArray(value, super.isValidateJson());
		super.markDirty(true);
	}

	/**
	 * Sets the subscription channels.
	 *
	 * @param value The subscription channels.
	 */
	public void setChannels(String[] value) throws Exception
	{
		// Checked before assignment, so a rejected array leaves the previous channels in place.
		MessageBase.checkStrings(value, super.isValidateJson());
		channels = value;
		super.markDirty(true);
	}

	/**
	 * Sets the client ID.
	 *
	 * @param value The client ID.
	 */
	public void setClientId(UuidHolder value)
	{
		clientId = value;
		super.markDirty(true);
	}

	/**
	 * Sets the client transport type.
	 *
	 * @param value The client transport type.
	 */
	public void setTransportType(TransportTypeHolder value)
	{
		transportType = value;
		super.markDirty(true);
	}

	/**
	 * Sets a binary data channel message payload flag.
	 *
	 * @param value A binary data channel message payload flag.
	 */
	public void setBinary(OptionalBoolean value) throws Exception
	{
		super.put("fm.dbin", JsonUtils.encodeBoolean(value), false);
		super.markDirty(true);
	}

	/**
	 * Sets the message tag.
	 *
	 * @param value The message tag.
	 */
	public void setTag(String value)
	{
		tag = value;
		super.markDirty(true);
	}

	/**
	 * Sets the last client ID.
	 *
	 * @param value The last client ID.
	 */
	public void setLastClientId(UuidHolder value) throws Exception
	{
		super.put("fm.lcid", JsonUtils.encodeUuid(value), false);
		super.markDirty(true);
	}

	/**
	 * Sets the last session ID.
	 *
	 * @param value The last session ID.
	 */
	public void setLastSessionId(UuidHolder value) throws Exception
	{
		super.put("fm.lsid", JsonUtils.encodeUuid(value), false);
		super.markDirty(true);
	}

	/**
	 * Sets the minimum version.
	 *
	 * @param value The minimum version.
	 */
	public void setMinimumVersion(String value)
	{
		minimumVersion = value;
		super.markDirty(true);
	}

	/**
	 * Sets the items.
	 *
	 * @param value The items.
	 */
	public void setItems(KeyValueParam[] value) throws Exception
	{
		// Checked before assignment, so rejected items leave the previous ones in place.
		MessageBase.checkItems(value, super.isValidateJson());
		items = value;
		super.markDirty(true);
	}

	/**
	 * Sets the session ID.
	 *
	 * @param value The session ID.
	 */
	public void setSessionId(UuidHolder value) throws Exception
	{
		super.put("fm.sessionId", JsonUtils.encodeUuid(value), false);
		super.markDirty(true);
	}

	/**
	 * Sets the transport types.
	 *
	 * @param value The transport types.
	 */
	public void setTransportTypes(TransportType[] value)
	{
		transportTypes = value;
		super.markDirty(true);
	}

	/**
	 * Sets the version.
	 *
	 * @param value The version.
	 */
	public void setVersion(String value)
	{
		version = value;
		super.markDirty(true);
	}

	/**
	 * Converts the Message to JSON.
	 */
	public String toJson()
	{
		return Message.toJson(this);
	}

	/**
	 * Converts the Message to JSON without its payload, handing the payload back through the boxes.
	 */
	private String toJsonBuffered(Box<byte[]> bytes, Box<String> json) throws Exception
	{
		String jsonText = null;

		synchronized (lock)
		{
			// The payload is detached so that toJson serializes the message without it, then put
			// back. The lock keeps other callers on this instance from seeing the detached state.
			if (super.hasBytes())
			{
				// When bytes exist, only they are detached; any text stays in the JSON.
				bytes.setValue(super.getBytes());
				json.setValue(null);
				super.setBytes(null);
				jsonText = toJson();
				super.setBytes(bytes.getValue());
			}

			else
			{
				// Without bytes, the bytes box stays null, which makes toBytes fail and report
				// this text.
				bytes.setValue(null);
				json.setValue(super.getText());
				super.setText(null);
				jsonText = toJson();
				super.setText(json.getValue());
			}
		}

		return jsonText;
	}

	/**
	 * Creates a Message.
	 */
	Message()
	{

	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The unchecked cast lets a checked Throwable escape without being declared. The
		// RuntimeException return type only lets callers write "throw".
		throw (T) thrown;
	}
}
