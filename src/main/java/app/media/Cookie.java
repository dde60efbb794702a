package app.media;

/**
 * The SCTP state cookie (RFC 4960 section 5.1.3): what the association needs to be rebuilt from
 * a COOKIE ECHO, the time it was made, and a MAC over it with the association's secret key.
 */
public class Cookie {
	private long sequenceNumber;
	private long lastRecvTsn;
	private long localRwnd;
	private long peerRwnd;
	private int streamCount;
	private long timestamp;
	private DataBuffer key;
	private int mtu;
	private boolean peerPartialReliability;

	public Cookie(long sequenceNumber, long lastRecvTsn, long localRwnd, long peerRwnd, int streamCount, long timestamp, DataBuffer key, int mtu, boolean peerPartialReliability) {
		this.sequenceNumber = sequenceNumber;
		this.lastRecvTsn = lastRecvTsn;
		this.localRwnd = localRwnd;
		this.peerRwnd = peerRwnd;
		this.streamCount = streamCount;
		this.timestamp = timestamp;
		this.key = key;
		this.mtu = mtu;
		this.peerPartialReliability = peerPartialReliability;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public long getLastRecvTsn() {
		return lastRecvTsn;
	}

	public long getLocalRwnd() {
		return localRwnd;
	}

	public long getPeerRwnd() {
		return peerRwnd;
	}

	public int getStreamCount() {
		return streamCount;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getMtu() {
		return mtu;
	}

	public boolean isPeerPartialReliability() {
		return peerPartialReliability;
	}

	/**
	 * The fields in network order followed by their HMAC-SHA1 with the key.
	 */
	public byte[] toBytes() {
		ByteWriter writer = new ByteWriter();
		writer.write(ByteCodec.encodeUnsignedInt(sequenceNumber, false));
		writer.write(ByteCodec.encodeUnsignedInt(lastRecvTsn, false));
		writer.write(ByteCodec.encodeUnsignedInt(localRwnd, false));
		writer.write(ByteCodec.encodeUnsignedInt(peerRwnd, false));
		writer.write(ByteCodec.encodeUnsignedShort(streamCount, false));
		writer.write(ByteCodec.encodeUnsignedInt(timestamp >>> 32, false));
		writer.write(ByteCodec.encodeUnsignedInt(timestamp & 0xFFFFFFFFL, false));
		writer.write(ByteCodec.encodeUnsignedShort(mtu, false));
		writer.write((byte) (peerPartialReliability ? 1 : 0));
		byte[] fields = writer.toArray();
		writer.write(new MacAuthenticator(HmacAlgorithm.HmacSha1, key).computeTag(DataBuffer.wrap(fields)).toByteArray());
		return writer.toArray();
	}
}
