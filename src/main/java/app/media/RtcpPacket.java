package app.media;

/**
 * The common header of an RTCP packet (RFC 3550 section 6.4): version, padding, a 5-bit count
 * (report count or feedback message type), packet type and length, over the packet's buffer.
 */
public class RtcpPacket {
	private DataBuffer buffer;

	/**
	 * A buffer whose version bits are still 0 (a new packet) gets version 2.
	 */
	public RtcpPacket(DataBuffer buffer) {
		this.buffer = buffer;
		if (buffer.getLength() > 0 && (buffer.getUnsignedByte(0) & 0xC0) == 0) {
			buffer.writeByteAt((buffer.getUnsignedByte(0) & 0x3F) | 0x80, 0);
		}
	}

	public DataBuffer getBuffer() {
		return buffer;
	}

	/**
	 * The 5-bit count field: the number of report blocks, or the feedback message type.
	 */
	public int getCountField() {
		return buffer.getUnsignedByte(0) & 0x1F;
	}

	public void setCountField(int value) {
		buffer.writeByteAt((buffer.getUnsignedByte(0) & 0xE0) | (value & 0x1F), 0);
	}

	/**
	 * The packet type.
	 */
	public int getPacketType() {
		return buffer.getUnsignedByte(1);
	}

	public void setPacketType(int value) {
		buffer.writeByteAt(value, 1);
	}

	/**
	 * The bytes after the header; the length field holds them in 32-bit words.
	 */
	public int getLength() {
		return buffer.readUnsignedShortAt(2) * 4;
	}

	public void setLength(int value) {
		buffer.writeUnsignedShortAt(value / 4, 2);
	}
}
