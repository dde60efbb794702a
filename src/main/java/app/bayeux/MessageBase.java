package app.bayeux;

import app.util.AttributeHolder;
import app.util.Box;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Base of the Bayeux messages and request args: the extension properties (JSON values under
 * names such as fm.tag) and the shared checks of channel and record arrays.
 */
public abstract class MessageBase extends AttributeHolder {
	private PropertyStore extensions = new PropertyStore();

	protected MessageBase() {
	}

	public PropertyStore getExtensions() {
		return this.extensions;
	}

	public void setExtensions(PropertyStore value) {
		this.extensions = value;
	}

	/**
	 * Copies the extension properties of the given message or args into these.
	 */
	public void setOrigin(MessageBase origin) throws Exception {
		PropertyStore source = origin.getExtensions();
		for (String key : source.keys()) {
			put(key, source.get(key), false);
		}
	}

	/**
	 * The JSON value of an extension property, or null.
	 */
	public String get(String key) {
		return this.extensions.get(key);
	}

	/**
	 * Sets the JSON value of an extension property; null removes it.
	 */
	public void put(String key, String value, boolean validate) throws Exception {
		this.extensions.put(key, value, validate);
	}

	/**
	 * A channel is valid when it is not empty and starts with "/". The reason is set when it is
	 * not.
	 */
	public static boolean isValidChannel(String channel, Box<String> reason) {
		if (channel == null || channel.length() == 0) {
			reason.setValue("Channel cannot be null or empty.");
			return false;
		}
		if (!channel.startsWith("/")) {
			reason.setValue("Channel must start with a forward slash (/).");
			return false;
		}
		reason.setValue(null);
		return true;
	}

	private static void checkChannel(String channel) throws Exception {
		Box<String> reason = new Box<String>(null);
		if (!isValidChannel(channel, reason)) {
			throw new Exception("Invalid channel. " + reason.getValue());
		}
	}

	/**
	 * Throws for a null array or an invalid channel in it.
	 */
	public static void validateChannels(String[] channels) throws Exception {
		if (channels == null) {
			throw new Exception("Channels cannot be null.");
		}
		for (String channel : channels) {
			checkChannel(channel);
		}
	}

	/**
	 * Throws for an invalid channel in a set array; null passes.
	 */
	public static void checkChannels(String[] channels) {
		if (channels == null) {
			return;
		}
		for (String channel : channels) {
			Box<String> reason = new Box<String>(null);
			if (!isValidChannel(channel, reason)) {
				throw new IllegalArgumentException("Invalid channel. " + reason.getValue());
			}
		}
	}

	public static void validateChannelsIfSet(String[] channels) throws Exception {
		if (channels != null) {
			validateChannels(channels);
		}
	}

	/**
	 * With validation on, every channel of a set array must be valid.
	 */
	public static void checkStrings(String[] channels, boolean validate) throws Exception {
		if (validate && channels != null) {
			validateChannels(channels);
		}
	}

	/**
	 * Channels as one string, separated by commas; null stays null.
	 */
	public static String join(String[] values) {
		if (values == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				builder.append(',');
			}
			builder.append(values[i]);
		}
		return builder.toString();
	}

	public static String joinStrings(String[] values) {
		return join(values);
	}

	public static String joinChannels(String[] channels) {
		return join(channels);
	}

	/**
	 * The reverse of join; with validation on, every channel must be valid.
	 */
	public static String[] parseStringArray(String text, boolean validate) throws Exception {
		if (text == null) {
			return null;
		}
		String[] channels = text.length() == 0 ? new String[0] : text.split(",");
		checkStrings(channels, validate);
		return channels;
	}

	/**
	 * Throws for a null channel array or an invalid channel in it.
	 */
	public static void validate(String[] channels) throws Exception {
		validateChannels(channels);
	}

	/**
	 * Throws for a null record array or a null record in it.
	 */
	public static void validate(KeyValueParam[] items) throws Exception {
		if (items == null) {
			throw new Exception("Records cannot be null.");
		}
		for (KeyValueParam item : items) {
			if (item == null) {
				throw new Exception("Records cannot contain null.");
			}
		}
	}

	/**
	 * With validation on, a set record array must hold no null record.
	 */
	public static void checkItems(KeyValueParam[] items, boolean validate) throws Exception {
		if (validate && items != null) {
			validate(items);
		}
	}

	public static KeyValueParam[] wrap(KeyValueParam item) throws Exception {
		if (item == null) {
			throw new Exception("Record cannot be null.");
		}
		return new KeyValueParam[] { item };
	}

	/**
	 * Sorts in place; null arrays are left alone.
	 */
	public static void sort(String[] values) {
		sortStrings(values);
	}

	public static void sortStrings(String[] values) {
		if (values != null) {
			Arrays.sort(values, Comparator.nullsFirst(Comparator.<String>naturalOrder()));
		}
	}

	/**
	 * Sorts records by key in place; null arrays are left alone.
	 */
	public static void sort(KeyValueParam[] items) {
		sortItems(items);
	}

	public static void sortItems(KeyValueParam[] items) {
		if (items != null) {
			Arrays.sort(items, Comparator.nullsFirst(Comparator.comparing(KeyValueParam::getKey, Comparator.nullsFirst(Comparator.<String>naturalOrder()))));
		}
	}
}
