package app.media;

/**
 *  Packet wrapper base class with a fixed 8-byte header.
 */
public abstract class AbstractFixedHeader extends BufferedPacket {

	/**
	 * Contructor that uses the data buffer the packet is already in.
	 * @param packetType The RTCP packet type.
	 */
	public AbstractFixedHeader(int feedbackMessageType, int packetType, DataBuffer dataBuffer) {
		// Call base class
		super(dataBuffer);
		// The header sits after the base minimum length, so the buffer must hold both.
		if (dataBuffer.getLength() < BufferedPacket.getMinimumLength() + getHeaderLength())
			throw new RuntimeException(new Exception(Messages.concat3(
				"DataBuffer must be at least ", IntText.toText(BufferedPacket.getMinimumLength() + getHeaderLength()),
				" bytes.")));

		// Set values
		setFeedbackMessageType(feedbackMessageType);

		super.setPacketType(packetType);
	}

	public DataBuffer getPayloadBuffer() {
		// The payload starts right after the 8-byte header.
		return super.getBuffer().slice(getPayloadOffset(), super.getHeader().getLength() - getHeaderLength());
	}

	public int getPayloadOffset() {
		return BufferedPacket.getMinimumLength() + getHeaderLength();
	}

	public void setFeedbackMessageType(int value) {
		super.setCountField(value);
	}

	public void setMediaSsrc(long value) {
		// Layout after the base part: sender SSRC in bytes 0 to 3, media source SSRC in bytes 4 to 7.
		super.getBuffer().writeUnsignedIntAt(value, BufferedPacket.getMinimumLength() + 4);
	}

	public void setSenderSsrc(long value) {
		super.getBuffer().writeUnsignedIntAt(value, BufferedPacket.getMinimumLength());
	}

	/**
	 * Contructor that allocates a data buffer to hold the packet.
	 */
	public AbstractFixedHeader(int feedbackMessageType, int packetType) {
		// Allocates exactly base minimum plus 8 bytes, so there is no payload room yet.
		this(feedbackMessageType, packetType,
			DataBuffer.allocate(BufferedPacket.getMinimumLength() + getHeaderLength()));
		super.setLength(AbstractFixedHeader.getHeaderLength());
	}

	public static int getHeaderLength() {
		return 8;
	}
}
