/*
 * Tagged element carrying a Date: fromBytes parses the full byte array as timestamp text, and
 * getContent formats the date parts, appends Z and converts the text back to bytes.
 */
package app.media;

import java.util.Date;

class DateAttribute extends TaggedElement {

	public DateAttribute(Date date) {
		setDate(date);
	}

	public static DateAttribute fromBytes(byte[] data) {
		return new DateAttribute(parseTimestamp(TextCodec.encodeRange(data, 0, ArrayExtensions.byteLength(data))));
	}

	/**
	 * Defaults to the creation time, though the constructor always overwrites it.
	 */
	private Date date = new Date();
	public Date getDate() {
		return this.date;
	}
	public void setDate(Date value) {
		this.date = value;
	}

	@Override
	public byte[] getContent() {
		return TextCodec.decode(Messages.format(formatDateParts(getDate(), 4, 2, 2, 2, 2, 2), "Z"));
	}

	@Override
	public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
		// Fixed tag number 24, class 0, not constructed; only the content bytes vary.
		tagNumber.setValue(24);
		tagClass.setValue(0);
		constructed.setValue(false);
		unused.setValue(false);
	}
}
