package app.media;

/**
 *  Packet wrapper with a fixed payload type.
 */
public class RedPacket extends BufferedPacket {

	/**
	 *  Contructor that uses the data buffer the packet is already in.
	 */
	public RedPacket(DataBuffer dataBuffer) {
		// Call base class
		super(dataBuffer);

		// Passes the fixed payload type constant, 204, to the base setter.
		super.setPayloadLength(RedPacket.getPayloadType());
	}

	public void setTimestamp(long value) {
		// The timestamp is written at byte 4 as a four-byte unsigned int.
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

	public static int getPayloadType() {
		return 204;
	}
}
