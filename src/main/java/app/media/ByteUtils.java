/*
 * Static helpers for byte arrays: copying, slicing, reversing, comparing, filling and converting
 * to and from binary and hex text, plus sign-aware conversions and shifts. Each method works only
 * on the arrays it is given and keeps no state.
 */
package app.media;

import java.util.Arrays;

public class ByteUtils {
	public static void copy(byte[] source, int srcOffset, byte[] dest, int dstOffset, int length) {
		System.arraycopy(source, srcOffset, dest, dstOffset, length);
	}

	public static byte[] parseBinary(String bitString) {
		// Input whose length is not a multiple of eight gives an empty array rather than an
		// exception.
		if (bitString.length() % 8 != 0)
			return new byte[0];
		
		byte[] bytes = new byte[bitString.length() / 8];

		String currentByteString;

		int byteIndex = 0, strIndex = 0;

		for (int i = 0; i < bytes.length; i ++) {
			currentByteString = bitString.substring(strIndex, strIndex + 8);

			// Eight digits parse to 0 through 255 and the cast wraps the top half, so "11111111"
			// becomes -1 and "00000001" becomes 1.
			bytes[byteIndex++] = (byte)Integer.parseInt(currentByteString, 2);

			strIndex += 8;
		}
		return bytes;
	}

	public static String toBinary(byte[] bytes) {
		return ByteUtils.toBinaryRange(bytes, 0, bytes.length);
	}

	public static String toBinaryRange(byte[] bytes, int offset, int length) {
		StringBuilder builder = new StringBuilder(length * 8);

		String binaryString;

		for (int i = offset; i < offset + length; i++) {
			// The & 0xFF makes negative bytes print as eight digits, and the padded spaces become
			// zeros, so byte 5 gives "00000101".
			binaryString = String.format("%8s", Integer.toBinaryString(bytes[i] & 0xFF));

			builder.append(binaryString.replace(' ', '0'));
		}

		return builder.toString();
	}

	public static byte[] fromHex(String s) {
		int len = s.length();

		// Each pair of hex characters makes one byte, high digit first: "0aff" gives {10, -1}.
		byte[] data = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	public static String toHex(byte[] bytes) {
		return ByteUtils.toHexRange(bytes, 0, bytes.length);
	}

	public static String toHexRange(byte[] bytes, int offset, int length) {
		StringBuilder builder = new StringBuilder();

		String hex;

		for (int i = offset; i < offset + length; i++) {
			hex = Integer.toHexString(bytes[i] & 0xFF);

			// A single digit gets a leading zero so that each byte takes exactly two characters,
			// e.g. 10 becomes "0a".
			if (hex.length() == 1)
				builder.append('0'); // fill

			builder.append(hex);
		}
		return builder.toString();
	}

	public static void reverse(byte[] array) {
		byte temp;

		// Swaps mirrored pairs in place up to the midpoint; in an odd-length array the middle byte
		// stays where it is.
		for (int i = 0; i < array.length / 2; i++) {
			temp = array[array.length - i - 1];

			array[array.length - i - 1] = array[i];
			array[i] = temp;
		}
	}

	public static boolean regionMatches(byte[] first, int firstOffset, byte[] second, int secondOffset, int length) {
		// Two null arrays count as matching and a single null does not.
		if (first == null && second == null)
			return true;
		else if (first == null || second == null)
			return false;
		else if (!(first.length >= firstOffset + length && second.length >= secondOffset + length))
			return false;
		else {
			for (int i = 0; i < length; i++) {
				if (first[firstOffset + i] != second[secondOffset + i])
					return false;
			}
			return true;
		}
	}

	public static boolean equals(byte[] first, byte[] second) {
		if (first == null && second == null)
			return true;
		else if (first == null || second == null)
			return false;
		else if (first.length != second.length)
			return false;
		else {
			for (int i = 0; i < first.length; i++) {
				if (first[i] != second[i])
					return false;
			}

			return true;
		}
	}

	// Constant time approach
	public static boolean equalsConstantTime(byte[] first, byte[] second) {
		if (first == null && second == null)
			return true;
		else if (first == null || second == null)
			return false;
		else if (first.length != second.length)
			return false;
		else {
			boolean equals = true;

			// After a mismatch the loop still visits every byte, so for arrays of equal length the
			// work done does not depend on where the first difference lies.
			for (int i = 0; i < first.length; i++) {
				if (first[i] != second[i])
					equals = false;
			}
			return equals;
		}
	}

	public static void fill(byte[] array, int begin, int end, int value) {
		// Arrays.fill gets begin + end as its exclusive end, so end acts as a count: fill(a, 2, 3,
		// 7) sets indexes 2, 3 and 4 to 7.
		Arrays.fill(array, begin, begin + end, (byte)value);
	}

	public static byte[] subArrayFrom(byte[] array, int offset) {
		return ByteUtils.subArray(array, offset, array.length - offset);
	}


	public static byte[] subArray(byte[] array, int index, int length) {
		byte[] sub = new byte[length];

		for (int i = 0; i < length; i++) {
			sub[i] = array[index + i];
		}
		return sub;
	}

	public static byte toByte(int value) {
		return (byte)value;
	}

	public static int toUnsignedInt(byte b) {
		int i = (int)b;

		// Adding 256 maps negative bytes onto 128 through 255, e.g. -1 becomes 255.
		return i < 0 ? i + 256 : i;
	}

	public static long toUnsignedLong(byte b) {
		long l = (long)b;

		return l < 0 ? l + 256 : l;
	}

	public static byte shiftLeftByte(byte value, int shift) {
		return (byte)(value << shift);
	}

	public static int shiftLeft(int value, int shift) {
		return value << shift;
	}

	public static long shiftLeftLong(long value, int shift) {
		return value << shift;
	}

	public static byte shiftRightByte(byte value, int shift) {
		// The byte is sign-extended to int before the shift, so (byte)0x80 shifted by 1 gives
		// (byte)0xC0, not 0x40.
		return (byte)(value >>> shift);
	}

	public static int unsignedShiftRight(int value, int shift) {
		return value >>> shift;
	}

	public static long unsignedShiftRightLong(long value, int shift) {
		return value >>> shift;
	}
}
