package app.media;

import java.util.ArrayList;

/**
 * One packet of a compound RTCP packet, before it is parsed by type.
 */
public class RawRtcpPacket {
	private DataBuffer buffer;

	public RawRtcpPacket(DataBuffer buffer) {
		this.buffer = buffer;
	}

	public DataBuffer getBuffer() {
		return buffer;
	}

	public int getPacketType() {
		return buffer.getUnsignedByte(1);
	}

	/**
	 * The 5-bit count field: the number of report blocks, or the feedback message type.
	 */
	public int getFormatCount() {
		return buffer.getUnsignedByte(0) & 0x1F;
	}

	/**
	 * Splits a compound RTCP packet by the packets' length fields; a packet whose length runs past
	 * the end stops the split.
	 */
	public static RawRtcpPacket[] parseAll(DataBuffer data) {
		ArrayList<RawRtcpPacket> packets = new ArrayList<RawRtcpPacket>();
		int offset = 0;
		while (offset + 4 <= data.getLength()) {
			int length = (data.readUnsignedShortAt(offset + 2) + 1) * 4;
			if (offset + length > data.getLength()) {
				break;
			}
			packets.add(new RawRtcpPacket(data.slice(offset, length)));
			offset += length;
		}
		return packets.toArray(new RawRtcpPacket[0]);
	}
}
