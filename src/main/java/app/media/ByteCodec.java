/*
 * Converts between unsigned integers and byte arrays in either byte order, for widths of 1, 2, 3,
 * 4, 6 and 8 bytes, and gets or sets bit fields of 1 to 7 bits inside a single byte. Bits within a
 * byte are numbered from 0 at the most significant bit. The readers, except readLongSafe, do no
 * bounds check of their own. Each writer first checks that the whole value fits at the offset; if
 * it does not, the writer writes nothing and returns null, otherwise it returns the same array it
 * was given. The encode methods allocate an array of exactly the value's width and pass it to the
 * matching writer.
 */
package app.media;

/** Reading and writing values into bytes. */
public class ByteCodec {
	/**
	 * Only the low 8 bits of value are stored, so 0x1FF is written as 0xFF.
	 */
	public static byte[] putUnsignedByte(int value, byte[] data, int offset) {
		if (offset < ArrayLengths.byteLength(data)) {
			data[offset] = (byte)ByteUtils.unsignedShiftRight(value & 0xff, 0);
			return data;
		}

		return null;
	}

	/**
	 * When offset+3 is inside the array, the four bytes are read as an unsigned int and stored in
	 * result as milliseconds. Otherwise result is set to 0 and false is returned, so result is
	 * written on both paths.
	 */
	public static boolean readLongSafe(byte[] value, int offset, boolean littleEndian, final Duration result) {
		if (offset + 3 < ArrayLengths.byteLength(value)) {
			result.setMillis(readUnsignedInt(value, offset, littleEndian));
			return true;
		}

		result.setMillis(0);

		return false;
	}

	/**
	 * startingBit 0 is the most significant bit: for byte 0x80, startingBit 0 gives true and
	 * startingBit 7 gives false.
	 */
	public static boolean getBit(byte[] data, int offset, int startingBit) {
		return (ByteUtils.unsignedShiftRight(getUnsignedByte(data, offset), 7 - startingBit) & 0x01) == 1;
	}

	/**
	 * Reads two bytes and keeps 15 of their 16 bits: startingBit 0 drops the last bit and
	 * startingBit 1 drops the first. For big-endian bytes 0xFF 0xFE, startingBit 0 gives 0x7FFF
	 * and startingBit 1 gives 0x7FFE.
	 */
	public static int readBits15(byte[] data, int offset, int startingBit, boolean littleEndian) {
		if (startingBit == 0 || startingBit == 1) {
			return (ByteUtils.unsignedShiftRight(
				readUnsignedShort(data, offset, littleEndian), 1 - startingBit) & 0x7fff);
		}

		// Any other startingBit would need bits from a third byte, which this method does not
		// read, so it throws.
		throw new RuntimeException(new Exception(
			"FromBytes15 does not support crossing the byte boundary."));
	}

	/**
	 * No bounds check is made, so an offset past the end throws ArrayIndexOutOfBoundsException.
	 * When littleEndian is true the first byte is the least significant; when false it is the
	 * most significant. For bytes {0x12, 0x34}, false gives 0x1234 and true gives 0x3412. Every
	 * read and write method here follows this convention.
	 */
	public static int readUnsignedShort(byte[] value, final int offset, final boolean littleEndian) {
		return littleEndian
			? ByteUtils.shiftLeft(ByteUtils.toUnsignedInt(value[offset]), 0)
				| ByteUtils.shiftLeft(ByteUtils.toUnsignedInt(value[offset + 1]), 8)
			: ByteUtils.shiftLeft(ByteUtils.toUnsignedInt(value[offset]), 8)
				| ByteUtils.shiftLeft(ByteUtils.toUnsignedInt(value[offset + 1]), 0);
	}

	/**
	 * startingBit must be 0 to 6 for both bits to stay within the byte; for 0xC0 with startingBit
	 * 0 the result is 3.
	 */
	public static int getTwoBits(byte[] data, int offset, int startingBit) {
		return (ByteUtils.unsignedShiftRight(getUnsignedByte(data, offset), 6 - startingBit) & 0x03);
	}

	/**
	 * Three bytes give a value from 0 to 0xFFFFFF; bytes 0x01 0x02 0x03 give 0x010203 big-endian
	 * and 0x030201 little-endian.
	 */
	public static int readUnsignedMedium(byte[] value, final int offset, final boolean littleEndian) {
		return littleEndian
			? ByteUtils.shiftLeft(ByteUtils.toUnsignedInt(value[offset]), 0)
				| ByteUtils.shiftLeft(ByteUtils.toUnsignedInt(value[offset + 1]), 8)
				| ByteUtils.shiftLeft(ByteUtils.toUnsignedInt(value[offset + 2]), 16)
			: ByteUtils.shiftLeft(ByteUtils.toUnsignedInt(value[offset]), 16)
				| ByteUtils.shiftLeft(ByteUtils.toUnsignedInt(value[offset + 1]), 8)
				| ByteUtils.shiftLeft(ByteUtils.toUnsignedInt(value[offset + 2]), 0);
	}

	/**
	 * startingBit 0 to 5 keeps the three bits within the byte; 0xE0 with startingBit 0 gives 7.
	 */
	public static int getThreeBits(byte[] data, int offset, int startingBit) {
		return (ByteUtils.unsignedShiftRight(getUnsignedByte(data, offset), 5 - startingBit) & 0x07);
	}

	/**
	 * The four bytes are combined into a long, which can hold the full unsigned range up to
	 * 0xFFFFFFFF that an int cannot.
	 */
	public static long readUnsignedInt(byte[] value, final int offset, final boolean littleEndian) {
		return littleEndian
			?ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset]), 0)
				|ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 1]), 8)
				|ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 2]), 16)
				|ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 3]), 24)
			:ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset]), 24)
				|ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 1]), 16)
				|ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 2]), 8)
				|ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 3]), 0);
	}

	/**
	 * For 0xAB, startingBit 0 gives 0xA and startingBit 4 gives 0xB.
	 */
	public static int getFourBits(byte[] data, int offset, int startingBit) {
		return (ByteUtils.unsignedShiftRight(getUnsignedByte(data, offset), 4 - startingBit) & 0x0f);
	}

	/**
	 * Six bytes fill the low 48 bits of the long; in big-endian order the first byte lands in bits
	 * 40 to 47.
	 */
	public static long readUnsignedInt48(byte[] value, final int offset, final boolean littleEndian) {
		return littleEndian?
			ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset]), 0)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 1]), 8)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 2]), 16)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 3]), 24)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 4]), 32)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 5]), 40)
			: ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset]), 40)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 1]), 32)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 2]), 24)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 3]), 16)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 4]), 8)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 5]), 0);
	}

	/**
	 * startingBit 0 to 3 keeps the five bits within the byte; 0xF8 with startingBit 0 gives 31.
	 */
	public static int getFiveBits(byte[] data, int offset, int startingBit) {
		return (ByteUtils.unsignedShiftRight(getUnsignedByte(data, offset), 3 - startingBit) & 0x1f);
	}

	/**
	 * All 64 bits are used, so when the most significant byte is 0x80 or more, bit 63 is set and
	 * Java sees the result as a negative long even though the bit pattern is unsigned.
	 */
	public static long readUnsignedLong(byte[] value, final int offset, final boolean littleEndian) {
		return littleEndian?
			ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset]), 0)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 1]), 8)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 2]), 16)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 3]), 24)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 4]), 32)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 5]), 40)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 6]), 48)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 7]), 56)
			: ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset]), 56)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 1]), 48)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 2]), 40)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 3]), 32)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 4]), 24)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 5]), 16)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 6]), 8)
				| ByteUtils.shiftLeftLong(ByteUtils.toUnsignedLong(value[offset + 7]), 0);
	}

	/**
	 * startingBit 0 takes the high seven bits and startingBit 1 takes the low seven.
	 */
	public static int getSevenBits(byte[] data, int offset, int startingBit) {
		return (ByteUtils.unsignedShiftRight(getUnsignedByte(data, offset), 1 - startingBit) & 0x7f);
	}

	public static int getUnsignedByte(byte[] data, int offset) {
		return ByteUtils.shiftLeft(ByteUtils.toUnsignedInt(data[offset]), 0);
	}

	/**
	 * Sets the bit at startingBit when setBit is true and clears it otherwise, leaving the other
	 * seven bits unchanged.
	 */
	public static byte[] setBit(boolean setBit, int startingBit, byte[] data, int offset)
	{
		if (offset < ArrayLengths.byteLength(data)) {
			int current = getUnsignedByte(data, offset);
			// With setBit true, (~current & mask) ^ current equals current | mask; with false,
			// (current & mask) ^ current equals current & ~mask. For current 0x00, startingBit 7
			// and true, the byte becomes 0x01.
			data[offset] = (byte)(
				((setBit ? -1 : 0) ^ current) & ByteUtils.shiftLeft(1, 7 - startingBit) ^ current);
			return data;
		}

		return null;
	}

	public static byte[] encodeUnsignedShort(int value, boolean littleEndian) {
		byte[] result = new byte[2];
		// A fresh two-byte array at offset 0 always passes the fit check, so the null return
		// cannot occur here.
		writeUnsignedShort(value, littleEndian, result, 0);
		return result;
	}

	public static byte[] writeUnsignedShort(
		final int value,
		final boolean littleEndian,
		byte[] value2,
		final int offset) {
		// Both bytes must fit; only the low 16 bits of value are written and higher bits are
		// dropped.
		if (offset + 1 < ArrayLengths.byteLength(value2)) {
			if (littleEndian) {
				value2[offset] = (byte)ByteUtils.unsignedShiftRight(value & 0xff, 0);
				value2[offset + 1] = (byte)ByteUtils.unsignedShiftRight(value & 0xff00, 8);
			} else {
				value2[offset] = (byte)ByteUtils.unsignedShiftRight(value & 0xff00, 8);
				value2[offset + 1] = (byte)ByteUtils.unsignedShiftRight(value & 0xff, 0);
			}

			return value2;
		}

		return null;
	}

	public static byte[] setTwoBits(int value, int startingBit, byte[] data, int offset)
	{
		if (offset < ArrayLengths.byteLength(data)) {
			int data2 = getUnsignedByte(data, offset);
			int shift = 6 - startingBit;
			// The two target bits are cleared with an inverted mask, then the low two bits of
			// value are ORed in; for 0xFF, value 0 and startingBit 0 the byte becomes 0x3F.
			data[offset] = (byte)((data2 & ~(ByteUtils.shiftLeft(3, shift)))
				| (ByteUtils.shiftLeft(value & 3, shift)));
			return data;
		}

		return null;
	}

	public static byte[] writeUnsignedMedium(
		final int value,
		final boolean littleEndian,
		byte[] value2,
		final int offset) {
		// offset+2 must be inside the array; bits of value above the low 24 are dropped.
		if (offset + 2 < ArrayLengths.byteLength(value2)) {
			if (littleEndian) {
				value2[offset] = (byte)ByteUtils.unsignedShiftRight(value & 0xff, 0);
				value2[offset + 1] = (byte)ByteUtils.unsignedShiftRight(value & 0xff00, 8);
				value2[offset + 2] = (byte)ByteUtils.unsignedShiftRight(value & 0xff0000, 16);
			} else {
				value2[offset] = (byte)ByteUtils.unsignedShiftRight(value & 0xff0000, 16);
				value2[offset + 1] = (byte)ByteUtils.unsignedShiftRight(value & 0xff00, 8);
				value2[offset + 2] = (byte)ByteUtils.unsignedShiftRight(value & 0xff, 0);
			}

			return value2;
		}

		return null;
	}

	public static byte[] encodeUnsignedInt(long value, boolean littleEndian) {
		byte[] result = new byte[4];
		writeUnsignedInt(value, littleEndian, result, 0);
		return result;
	}

	public static byte[] writeUnsignedInt(
		final long value,
		final boolean littleEndian,
		byte[] value2,
		final int offset) {
		// Only the low 32 bits of the long are written; value 0x100000001 in big-endian order
		// becomes bytes 00 00 00 01.
		if (offset + 3 < ArrayLengths.byteLength(value2)) {
			if (littleEndian) {
				value2[offset] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xffL, 0);
				value2[offset + 1] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff00L, 8);
				value2[offset + 2] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff0000L, 16);
				value2[offset + 3] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff000000L, 24);
			} else {
				value2[offset] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff000000L, 24);
				value2[offset + 1] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff0000L, 16);
				value2[offset + 2] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff00L, 8);
				value2[offset + 3] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xffL, 0);
			}

			return value2;
		}

		return null;
	}

	public static byte[] setFourBits(int value, int startingBit, byte[] data, int offset)
	{
		if (offset < ArrayLengths.byteLength(data)) {
			int data2 = getUnsignedByte(data, offset);
			int shift = 4 - startingBit;
			// The shift is 4 - startingBit, so startingBit 0 writes the high nibble: 0x00 with
			// value 0xA becomes 0xA0.
			data[offset] = (byte)((data2 & ~(ByteUtils.shiftLeft(15, shift)))
				| (ByteUtils.shiftLeft(value & 15, shift)));
			return data;
		}

		return null;
	}

	/**
	 * startingBit 0 to 3 keeps the five bits within the byte; values above 31 are cut to their low
	 * five bits.
	 */
	public static byte[] setFiveBits(int value, int startingBit, byte[] data, int offset)
	{
		if (offset < ArrayLengths.byteLength(data)) {
			int data2 = getUnsignedByte(data, offset);
			int shift = 3 - startingBit;
			data[offset] = (byte)((data2 & ~(ByteUtils.shiftLeft(31, shift)))
				| (ByteUtils.shiftLeft(value & 31, shift)));
			return data;
		}

		return null;
	}

	public static byte[] encodeUnsignedLong(long value, boolean littleEndian) {
		byte[] result = new byte[8];
		writeUnsignedLong(value, littleEndian, result, 0);
		return result;
	}

	public static byte[] writeUnsignedLong(
		final long value,
		final boolean littleEndian,
		byte[] value2,
		final int offset) {
		if (offset + 7 < ArrayLengths.byteLength(value2)) {
			if (littleEndian) {
				// The first and last bytes skip the mask because the byte cast already keeps only
				// the low 8 bits.
				value2[offset] = (byte)ByteUtils.unsignedShiftRightLong(value, 0);
				value2[offset + 1] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff00L, 8);
				value2[offset + 2] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff0000L, 16);
				value2[offset + 3] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff000000L, 24);
				value2[offset + 4] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff00000000L, 32);
				value2[offset + 5] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff0000000000L, 40);
				value2[offset + 6] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff000000000000L, 48);
				value2[offset + 7] = (byte)ByteUtils.unsignedShiftRightLong(value, 56);
			} else {
				value2[offset] = (byte)ByteUtils.unsignedShiftRightLong(value, 56);
				value2[offset + 1] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff000000000000L, 48);
				value2[offset + 2] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff0000000000L, 40);
				value2[offset + 3] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff00000000L, 32);
				value2[offset + 4] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff000000L, 24);
				value2[offset + 5] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff0000L, 16);
				value2[offset + 6] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xff00L, 8);
				value2[offset + 7] = (byte)ByteUtils.unsignedShiftRightLong(value & 0xffL, 0);
			}

			return value2;
		}

		return null;
	}

	/**
	 * startingBit 0 writes the high seven bits and startingBit 1 the low seven; the one remaining
	 * bit of the byte is kept.
	 */
	public static byte[] setSevenBits(int value, int startingBit, byte[] data, int offset)
	{
		if (offset < ArrayLengths.byteLength(data)) {
			int data2 = getUnsignedByte(data, offset);
			int shift = 1 - startingBit;
			data[offset] = (byte)((data2 & ~(ByteUtils.shiftLeft(127, shift)))
				| (ByteUtils.shiftLeft(value & 127, shift)));
			return data;
		}

		return null;
	}

	public static byte[] encodeUnsignedByte(int value)
	{
		byte[] result = new byte[1];
		putUnsignedByte(value, result, 0);
		return result;
	}
}
