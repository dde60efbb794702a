/*
 * Parses and writes an fmtp line as a payload type followed by ordered name/value pairs. parse
 * fills the map, tryGetParameter and setParameter read and change it, and valueString writes it
 * back in insertion order. A repeated name keeps its first position with the last value.
 */
package app.media.sdp;

import app.media.Holder;
import app.media.IntText;
import app.media.Parsers;
import app.sdp.Attribute;
import app.sdp.AttributeType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDP "fmtp" attribute: "&lt;payload type&gt; &lt;name&gt;=&lt;value&gt;;...". A parameter
 * without "=" is kept with a null value and written back as it came.
 */
public class FormatParameters extends Attribute {
	private int payloadType;
	private LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

	public FormatParameters(int payloadType) {
		super.setType(AttributeType.FormatParametersAttribute);
		this.payloadType = payloadType;
	}

	public static FormatParameters parse(String value) {
		String text = value.trim();
		int index = text.indexOf(' ');
		// The payload type is the text before the first space; with no space the whole text is the
		// payload type and there are no parameters. For example, "96 a=1;b" gives 96, with a=1 and
		// b mapped to null.
		FormatParameters format = new FormatParameters(Parsers.parseInt(index < 0 ? text : text.substring(0, index)));
		if (index >= 0) {
			for (String item : text.substring(index + 1).split(";")) {
				String entry = item.trim();
				// Empty entries from ";;" or a trailing ";" are skipped.
				if (entry.length() == 0) {
					continue;
				}
				int equals = entry.indexOf('=');
				if (equals < 0) {
					format.parameters.put(entry, null);
				} else {
					// Only the first '=' splits an entry, so a value may itself contain '='.
					format.parameters.put(entry.substring(0, equals).trim(), entry.substring(equals + 1).trim());
				}
			}
		}
		return format;
	}

	public int getPayloadType() {
		return payloadType;
	}

	/**
	 * Puts the value of the named parameter in the holder; false when there is no such parameter.
	 */
	public boolean tryGetParameter(String name, Holder<String> value) {
		if (!parameters.containsKey(name)) {
			return false;
		}
		// A parameter written without '=' returns true with a null value, which differs from an
		// absent name returning false.
		value.setValue(parameters.get(name));
		return true;
	}

	public boolean getParameter(String name, Holder<String> value) {
		return tryGetParameter(name, value);
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	@Override
	protected String valueString() {
		StringBuilder sb = new StringBuilder(IntText.toText(payloadType));
		boolean first = true;
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			// A space comes before the first parameter and ';' before each later one, so spacing
			// around ';' from the input is not kept.
			sb.append(first ? " " : ";");
			first = false;
			sb.append(entry.getKey());
			if (entry.getValue() != null) {
				sb.append('=').append(entry.getValue());
			}
		}
		return sb.toString();
	}
}
