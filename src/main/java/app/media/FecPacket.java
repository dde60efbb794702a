package app.media;

/**
 * An outbound packet built for forward error correction, and how many bytes of its buffer it uses.
 */
public class FecPacket {
	private DataBuffer packet;
	private int length;

	public FecPacket(DataBuffer packet, int length) {
		this.packet = packet;
		this.length = length;
	}

	public DataBuffer getPacket() {
		return packet;
	}

	public int getLength() {
		return length;
	}
}
