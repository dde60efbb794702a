package app.media;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Base of the ASN.1 values written and read in DER (X.690): a subclass gives its content octets
 * and its tag; this class adds the identifier and length octets and decodes values back by tag.
 */
public abstract class TaggedElement {
	/**
	 * The content octets.
	 */
	public abstract byte[] getContent();

	/**
	 * The tag: number, class (0 universal, 1 application, 2 context-specific, 3 private), whether
	 * the encoding is constructed, and a flag unused by DER.
	 */
	public abstract void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused);

	/**
	 * Identifier octets, definite-form length octets, then the content.
	 */
	public byte[] toBytes() {
		IntHolder tagNumber = new IntHolder(0);
		IntHolder tagClass = new IntHolder(0);
		BoolHolder constructed = new BoolHolder(false);
		collectSizes(tagNumber, tagClass, constructed, new BoolHolder(false));
		byte[] content = getContent();
		if (content == null) {
			content = new byte[0];
		}
		ByteWriter writer = new ByteWriter();
		int identifier = ((tagClass.getValue() & 0x03) << 6) | (constructed.getValue() ? 0x20 : 0);
		if (tagNumber.getValue() < 31) {
			writer.write((byte) (identifier | tagNumber.getValue()));
		} else {
			writer.write((byte) (identifier | 0x1F));
			writer.write(encodeBase128(tagNumber.getValue()));
		}
		writer.write(encodeLength(content.length));
		writer.write(content);
		return writer.toArray();
	}

	static byte[] encodeBase128(long value) {
		int count = 1;
		for (long rest = value >>> 7; rest != 0; rest >>>= 7) {
			count++;
		}
		byte[] bytes = new byte[count];
		for (int i = count - 1; i >= 0; i--) {
			bytes[i] = (byte) ((value & 0x7F) | (i == count - 1 ? 0 : 0x80));
			value >>>= 7;
		}
		return bytes;
	}

	private static byte[] encodeLength(int length) {
		if (length < 128) {
			return new byte[] { (byte) length };
		}
		int count = 0;
		for (int rest = length; rest != 0; rest >>>= 8) {
			count++;
		}
		byte[] bytes = new byte[count + 1];
		bytes[0] = (byte) (0x80 | count);
		for (int i = count; i >= 1; i--) {
			bytes[i] = (byte) (length & 0xFF);
			length >>>= 8;
		}
		return bytes;
	}

	/**
	 * Decodes the value at the start of the bytes.
	 */
	public static TaggedElement decode(byte[] data) {
		return decodeBytesAt(data, 0, new IntHolder(0));
	}

	/**
	 * Decodes the value at the offset and reports the bytes it took through consumed. Null (and 0
	 * consumed) when the bytes do not hold a value.
	 */
	public static TaggedElement decodeBytesAt(byte[] data, int offset, IntHolder consumed) {
		try {
			int position = offset;
			int identifier = data[position++] & 0xFF;
			int tagClass = identifier >> 6;
			boolean constructed = (identifier & 0x20) != 0;
			int tagNumber = identifier & 0x1F;
			if (tagNumber == 0x1F) {
				tagNumber = 0;
				int octet;
				do {
					octet = data[position++] & 0xFF;
					tagNumber = (tagNumber << 7) | (octet & 0x7F);
				} while ((octet & 0x80) != 0);
			}
			int length = data[position++] & 0xFF;
			if ((length & 0x80) != 0) {
				int count = length & 0x7F;
				length = 0;
				for (int i = 0; i < count; i++) {
					length = (length << 8) | (data[position++] & 0xFF);
				}
			}
			if (length < 0 || length > data.length - position) {
				consumed.setValue(0);
				return null;
			}
			byte[] content = new byte[length];
			System.arraycopy(data, position, content, 0, length);
			TaggedElement element = create(tagNumber, tagClass, constructed, content);
			consumed.setValue(element == null ? 0 : position + length - offset);
			return element;
		} catch (Exception e) {
			consumed.setValue(0);
			return null;
		}
	}

	private static TaggedElement create(int tagNumber, int tagClass, boolean constructed, byte[] content) {
		if (tagClass == 2 && constructed) {
			TaggedElement inner = decode(content);
			return inner == null ? null : new SctpParameter<TaggedElement>(tagNumber, tagClass, inner);
		}
		if (tagClass != 0) {
			return new ControlChunk(tagNumber, tagClass, constructed, false, content);
		}
		switch (tagNumber) {
			case 1:
				return BoolPayload.parse(content);
			case 2:
				return new OctetStringValue(content);
			case 3:
				return Asn1TextString.fromBytes(content);
			case 4:
				return TextValue.fromBytes(content);
			case 5:
				return new AsnNull();
			case 6:
				return TsnValue.fromBytes(content);
			case 12:
				return AsnUtf8String.fromBytes(content);
			case 16:
				return RecordList.parse(content);
			case 17:
				return SortedElementSet.parse(content);
			case 18:
				return TextParameter.fromBytes(content);
			case 19:
				return StringParameter.parse(content);
			case 22:
				return HostNameParameter.fromBytes(content);
			case 23:
				return UtcTimeValue.fromBytes(content);
			case 24:
				return DateAttribute.fromBytes(content);
			case 25:
				return StringAttribute.fromBytes(content);
			case 26:
				return TextPayload2.fromBytes(content);
			case 27:
				return StringParameter2.parse(content);
			case 28:
				return TextPayload.fromBytes(content);
			default:
				return new ControlChunk(tagNumber, tagClass, constructed, false, content);
		}
	}

	/**
	 * Reads a UTCTime (YYMMDDhhmmssZ, years 50-99 are 19xx) or GeneralizedTime (YYYYMMDDhhmmssZ)
	 * text as a UTC date; null when the text is neither.
	 */
	public static Date parseTimestamp(String text) {
		try {
			String digits = text.endsWith("Z") ? text.substring(0, text.length() - 1) : text;
			int year;
			int index;
			if (digits.length() == 12) {
				year = Integer.parseInt(digits.substring(0, 2));
				year += year >= 50 ? 1900 : 2000;
				index = 2;
			} else {
				year = Integer.parseInt(digits.substring(0, 4));
				index = 4;
			}
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calendar.clear();
			calendar.set(year, Integer.parseInt(digits.substring(index, index + 2)) - 1, Integer.parseInt(digits.substring(index + 2, index + 4)), Integer.parseInt(digits.substring(index + 4, index + 6)), Integer.parseInt(digits.substring(index + 6, index + 8)), Integer.parseInt(digits.substring(index + 8, index + 10)));
			return calendar.getTime();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The UTC date as year, month, day, hour, minute and second, each zero-padded to its width; a
	 * year width of 2 keeps the last two digits.
	 */
	public static String formatDateParts(Date date, int yearWidth, int monthWidth, int dayWidth, int hourWidth, int minuteWidth, int secondWidth) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		if (yearWidth == 2) {
			year = year % 100;
		}
		return pad(year, yearWidth) + pad(calendar.get(Calendar.MONTH) + 1, monthWidth) + pad(calendar.get(Calendar.DAY_OF_MONTH), dayWidth) + pad(calendar.get(Calendar.HOUR_OF_DAY), hourWidth) + pad(calendar.get(Calendar.MINUTE), minuteWidth) + pad(calendar.get(Calendar.SECOND), secondWidth);
	}

	private static String pad(int value, int width) {
		StringBuilder builder = new StringBuilder(Integer.toString(value));
		while (builder.length() < width) {
			builder.insert(0, '0');
		}
		return builder.toString();
	}
}
