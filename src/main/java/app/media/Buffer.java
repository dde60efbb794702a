package app.media;

/**
 * A media buffer: one or more data buffers (planes) in a given format, plus the RTP packets and
 * extended sequence numbers it was carried in. TBuffer is the concrete subclass, so clone returns
 * that type.
 */
public abstract class Buffer<TFormat extends PayloadFormat<TFormat>, TBuffer extends Buffer<TFormat, TBuffer>> {

	private DataBuffer[] dataBuffers;
	private TFormat format;
	private DataBuffer[] packets;
	private long[] extendedSequenceNumbers;
	private String source;
	private boolean endOfStream;

	protected Buffer() {
	}

	public Buffer(DataBuffer dataBuffer, TFormat format) {
		this(new DataBuffer[] { dataBuffer }, format);
	}

	public Buffer(DataBuffer[] dataBuffers, TFormat format) {
		setDataBuffers(dataBuffers);
		setFormat(format);
	}

	/**
	 * Creates a new instance of the buffer class.
	 */
	protected abstract TBuffer createInstance();

	/**
	 * The first data buffer, or null when there is none.
	 */
	public DataBuffer getDataBuffer() {
		return (dataBuffers == null || dataBuffers.length == 0) ? null : dataBuffers[0];
	}

	public void setDataBuffer(DataBuffer value) {
		setDataBuffers(new DataBuffer[] { value });
	}

	public DataBuffer[] getDataBuffers() {
		return dataBuffers;
	}

	public void setDataBuffers(DataBuffer[] value) {
		dataBuffers = value;
	}

	public TFormat getFormat() {
		return format;
	}

	public void setFormat(TFormat value) {
		format = value;
	}

	/**
	 * Total length of the data buffers in bytes.
	 */
	public int getLength() {
		int length = 0;
		if (dataBuffers != null) {
			for (DataBuffer dataBuffer : dataBuffers) {
				if (dataBuffer != null) {
					length += dataBuffer.getLength();
				}
			}
		}
		return length;
	}

	/**
	 * The RTP packets this buffer was packetized into.
	 */
	public DataBuffer[] getPackets() {
		return packets;
	}

	public void setPackets(DataBuffer[] value) {
		packets = value;
	}

	/**
	 * The first RTP packet, or null when there is none.
	 */
	public DataBuffer getPacket() {
		return (packets == null || packets.length == 0) ? null : packets[0];
	}

	public void setPacket(DataBuffer value) {
		setPackets(new DataBuffer[] { value });
	}

	public long[] getExtendedSequenceNumbers() {
		return extendedSequenceNumbers;
	}

	public void setExtendedSequenceNumbers(long[] value) {
		extendedSequenceNumbers = value;
	}

	/**
	 * The extended sequence number of the first packet, or -1 when none is set.
	 */
	public long getExtendedSequenceNumber() {
		return (extendedSequenceNumbers == null || extendedSequenceNumbers.length == 0) ? -1 : extendedSequenceNumbers[0];
	}

	/**
	 * The 16-bit RTP sequence number of the first packet (the extended sequence number modulo
	 * 65536), or -1 when none is set.
	 */
	public int getSequenceNumber() {
		long extendedSequenceNumber = getExtendedSequenceNumber();
		return (extendedSequenceNumber < 0) ? -1 : (int) (extendedSequenceNumber % 65536);
	}

	public void setExtendedSequenceNumber(long value) {
		setExtendedSequenceNumbers(new long[] { value });
	}

	/**
	 * Set by a sink that has reached the end of its stream.
	 */
	public boolean isEndOfStream() {
		return endOfStream;
	}

	public void setEndOfStream() {
		endOfStream = true;
	}

	/**
	 * Name of the pipe that produced the buffer.
	 */
	public String getSource() {
		return source;
	}

	public void setSource(String value) {
		source = value;
	}

	/**
	 * Logs the buffer at debug level (verbose pipes).
	 */
	public void trace() {
		SctpLog.debug(toString());
	}

	/**
	 * Keeps the data buffers until the matching free.
	 */
	public void keep() {
		if (dataBuffers != null) {
			for (DataBuffer dataBuffer : dataBuffers) {
				if (dataBuffer != null) {
					dataBuffer.keep();
				}
			}
		}
	}

	/**
	 * Frees the data buffers.
	 */
	public void free() {
		if (dataBuffers != null) {
			for (DataBuffer dataBuffer : dataBuffers) {
				if (dataBuffer != null) {
					dataBuffer.free();
				}
			}
		}
	}

	/**
	 * The clone shares the data buffers and packets with this buffer.
	 */
	@Override
	public TBuffer clone() {
		TBuffer clone = createInstance();
		clone.setDataBuffers(getDataBuffers());
		clone.setFormat(getFormat());
		clone.setPackets(getPackets());
		clone.setExtendedSequenceNumbers(getExtendedSequenceNumbers());
		clone.setSource(getSource());
		return clone;
	}

	@Override
	public String toString() {
		return Messages.concat(String.valueOf(getFormat()), " buffer (", IntText.toText(getLength()), " bytes)");
	}
}
