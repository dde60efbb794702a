package app.media;

/**
 * An RTCP report block (RFC 3550 section 6.4.1): source, fraction lost, cumulative packets lost,
 * extended highest sequence number, interarrival jitter, last SR timestamp and delay since last
 * SR, 24 bytes over a buffer.
 */
public class SubParameter {
	private DataBuffer buffer;

	public SubParameter() {
		this(DataBuffer.allocate(getSize()));
	}

	public SubParameter(DataBuffer buffer) {
		this.buffer = buffer;
	}

	public static int getSize() {
		return 24;
	}

	public DataBuffer getBuffer() {
		return buffer;
	}

	public long getSsrc() {
		return buffer.readUnsignedInt(0);
	}

	public void setSsrc(long value) {
		buffer.writeUnsignedIntAt(value, 0);
	}

	public short getFractionLost() {
		return (short) buffer.getUnsignedByte(4);
	}

	public void setFractionLost(short value) {
		buffer.writeByteAt(value, 4);
	}

	/**
	 * The fraction lost as a share of 1.
	 */
	public double getLossRate() {
		return getFractionLost() / 256.0;
	}

	public int getCumulativeLost() {
		return buffer.readSignedMedium(5);
	}

	public void setCumulativeLost(int value) {
		buffer.writeUnsignedMediumAt(value & 0xFFFFFF, 5);
	}

	public long getHighestSequence() {
		return buffer.readUnsignedInt(8);
	}

	public void setHighestSequence(long value) {
		buffer.writeUnsignedIntAt(value, 8);
	}

	public long getJitter() {
		return buffer.readUnsignedInt(12);
	}

	public void setJitter(long value) {
		buffer.writeUnsignedIntAt(value, 12);
	}

	public long getLastSenderReport() {
		return buffer.readUnsignedInt(16);
	}

	public void setLastSenderReport(long value) {
		buffer.writeUnsignedIntAt(value, 16);
	}

	public long getDelaySinceLastSr() {
		return buffer.readUnsignedInt(20);
	}

	public void setDelaySinceLastSr(long value) {
		buffer.writeUnsignedIntAt(value, 20);
	}
}
