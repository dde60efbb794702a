package app.media;

/**
 * RTCP sender report (RFC 3550 section 6.4.1, packet type 200): the sender's SSRC, NTP and RTP
 * timestamps, packet and octet counts, then report blocks.
 */
public class RtcpSenderReport extends ArrayChunk {
	/**
	 * Header, SSRC and the 20 bytes of sender information.
	 */
	private static int getSenderInfoEnd() {
		return BufferedPacket.getMinimumLength() + ArrayChunk.getHeaderSize() + 20;
	}

	public static int getPacketType() {
		return 200;
	}

	public RtcpSenderReport(long ssrc, long ntpTimestamp, long rtpTimestamp, long packetCount, long octetCount, SubParameter reportBlock) {
		super(getPacketType(), ssrc, reportBlock, getSenderInfoEnd());
		setNtpTimestamp(ntpTimestamp);
		setRtpTimestamp(rtpTimestamp);
		setPacketCount(packetCount);
		setOctetCount(octetCount);
	}

	public RtcpSenderReport() {
		this(DataBuffer.allocate(getSenderInfoEnd()));
		super.setLength(getSenderInfoEnd() - BufferedPacket.getMinimumLength());
	}

	public RtcpSenderReport(DataBuffer data) {
		super(getPacketType(), getSenderInfoEnd(), data);
	}

	public long getNtpTimestamp() {
		return super.getBuffer().readUnsignedLong(8);
	}

	public void setNtpTimestamp(long value) {
		super.getBuffer().writeUnsignedLongAt(value, 8);
	}

	public long getRtpTimestamp() {
		return super.getBuffer().readUnsignedInt(16);
	}

	public void setRtpTimestamp(long value) {
		super.getBuffer().writeUnsignedIntAt(value, 16);
	}

	public long getPacketCount() {
		return super.getBuffer().readUnsignedInt(20);
	}

	public void setPacketCount(long value) {
		super.getBuffer().writeUnsignedIntAt(value, 20);
	}

	public long getOctetCount() {
		return super.getBuffer().readUnsignedInt(24);
	}

	public void setOctetCount(long value) {
		super.getBuffer().writeUnsignedIntAt(value, 24);
	}

	/**
	 * The first report block, or null.
	 */
	public SubParameter getReportBlock() {
		return super.getFirstParameter();
	}
}
