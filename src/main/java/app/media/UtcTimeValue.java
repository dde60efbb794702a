/*
 * Represents an ASN.1 UTCTime element holding a Date: fromBytes parses its text form, getContent
 * writes it back as six two-digit fields followed by Z, and collectSizes reports the tag values.
 */
package app.media;

import java.util.Date;

class UtcTimeValue extends TaggedElement {
	
	private Date date = new Date();

	public void setDate(Date value) {
		date = value;
	}

	public UtcTimeValue(Date date) {
		setDate(date);
	}

	public static UtcTimeValue fromBytes(byte[] raw) {
		// The bytes become a string through TextCodec.encodeRange and are then read by the shared
		// TaggedElement timestamp parser.
		String str = TextCodec.encodeRange(raw, 0, ArrayLengths.byteLength(raw));
		Date d = TaggedElement.parseTimestamp(str);
		return new UtcTimeValue(d);
	}

	public Date getDate() {
		return date;
	}

	@Override
	public byte[] getContent() {
		String timeStr = TaggedElement.formatDateParts(getDate(), 2, 2, 2, 2, 2, 2);
		String rfcTime = MessageFormatter.concat(timeStr, "Z");
		return TextCodec.decode(rfcTime);
	}

	@Override
	public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
		// Tag 23 in class 0 and primitive form is the universal UTCTime tag.
		tagNumber.setValue(23);
		tagClass.setValue(0);
		constructed.setValue(false);
		unused.setValue(false);
	}
}
