package app.media;

/**
 * One generic NACK (RFC 4585 section 6.2.1): the packet id of a lost packet and a bitmask of the
 * 16 packets after it that were lost too, 4 bytes over a buffer.
 */
public class Nack {
	private DataBuffer value;

	public Nack(DataBuffer value) {
		this.value = value;
	}

	public static int getSize() {
		return 4;
	}

	public DataBuffer getValue() {
		return value;
	}

	public int getPacketId() {
		return value.readUnsignedShortAt(0);
	}

	public int getBitmaskLength() {
		return 16;
	}

	/**
	 * Whether the packet index positions after the packet id was lost too (1 to 16).
	 */
	public boolean isBitSet(int index) {
		return ((value.readUnsignedShortAt(2) >> (index - 1)) & 1) == 1;
	}
}
