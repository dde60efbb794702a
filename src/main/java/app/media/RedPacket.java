package app.media;

/**
 *  Packet wrapper with a fixed packet type.
 */
public class RedPacket extends BufferedPacket {

	/**
	 *  Contructor that uses the data buffer the packet is already in.
	 */
	public RedPacket(DataBuffer dataBuffer) {
		// Call base class
		super(dataBuffer);

		// Writes the fixed packet type, 204, into the header.
		super.setPacketType(RedPacket.getPacketType());
	}

	public void setSsrc(long value) {
		// The SSRC is written at byte 4 as a four-byte unsigned int.
		super.getBuffer().writeUnsignedIntAt(value, 4);
	}

	/**
	 *  Constructor that allocates a data buffer to hold the packet.
	 */
	public RedPacket() {
		// Allocates base minimum plus 8 bytes, which is header only with no payload.
		this(DataBuffer.allocate(BufferedPacket.getMinimumLength() + getHeaderLength()));
		super.setLength(RedPacket.getHeaderLength());
	}

	public static int getHeaderLength() {
		return 8;
	}

	public static int getPacketType() {
		return 204;
	}
}
