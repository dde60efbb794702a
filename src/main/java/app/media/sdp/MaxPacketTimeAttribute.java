/*
 * Holds the maxptime attribute as a whole number of milliseconds, parsed from trimmed text and
 * written back as digits.
 */
package app.media.sdp;

import app.media.IntText;
import app.media.Parsers;
import app.sdp.Attribute;
import app.sdp.AttributeType;

/**
 * The SDP "maxptime" attribute: the longest packet time, in milliseconds.
 */
public class MaxPacketTimeAttribute extends Attribute {
	private int value;

	public MaxPacketTimeAttribute(int value) {
		super.setType(AttributeType.MaxPacketTimeAttribute);
		this.value = value;
	}

	public static MaxPacketTimeAttribute parse(String value) {
		// Surrounding whitespace is dropped before parsing; what non-numeric text does depends on
		// Parsers.parseInt.
		return new MaxPacketTimeAttribute(Parsers.parseInt(value.trim()));
	}

	public int getValue() {
		return value;
	}

	@Override
	protected String valueString() {
		return IntText.toText(getValue());
	}
}
