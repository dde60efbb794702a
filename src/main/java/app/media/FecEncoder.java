package app.media;

import java.util.ArrayList;

/**
 * Outbound forward error correction: ULPFEC (RFC 5109) packets over groups of media packets,
 * carried in RED (RFC 2198). Media packets are added to the current group; once it holds the
 * configured number of packets, one FEC packet protecting all of them can be created.
 */
public class FecEncoder {
	private FecOptions options;
	private ArrayList<byte[]> group = new ArrayList<byte[]>();

	public FecEncoder(FecOptions options) {
		this.options = options;
	}

	/**
	 * Adds a media packet to the current group. False when the packet is too short to be RTP.
	 */
	public boolean addPacket(DataBuffer packet, int payloadLength, int headerLength) {
		if (packet.getLength() < 12 || headerLength < 12 || headerLength + payloadLength > packet.getLength()) {
			return false;
		}
		synchronized (group) {
			group.add(packet.toByteArray());
		}
		return true;
	}

	public boolean hasFecPackets() {
		synchronized (group) {
			return group.size() >= options.getGroupSize();
		}
	}

	/**
	 * The media packet in a RED packet of the format: the RTP header with the format's payload
	 * type, a one-byte RED header naming the media payload type, then the media payload.
	 */
	public FecPacket protectPacket(DataBuffer packet, int payloadLength, int headerLength, PayloadFormat format) {
		byte[] media = packet.toByteArray();
		byte[] red = new byte[headerLength + 1 + payloadLength];
		System.arraycopy(media, 0, red, 0, headerLength);
		red[1] = (byte) ((media[1] & 0x80) | (format.getPayloadType() & 0x7F));
		red[headerLength] = (byte) (media[1] & 0x7F);
		System.arraycopy(media, headerLength, red, headerLength + 1, payloadLength);
		return new FecPacket(DataBuffer.wrap(red), red.length);
	}

	/**
	 * The FEC packet protecting the current group, in a RED packet of the RED format whose block
	 * is of the FEC format; the group is then emptied. Null when the group is empty.
	 */
	public FecPacket createFecPacket(PayloadFormat fecFormat, PayloadFormat redFormat, int sequenceNumber, int headerLength) {
		ArrayList<byte[]> packets;
		synchronized (group) {
			packets = new ArrayList<byte[]>(group);
			group.clear();
		}
		if (packets.isEmpty()) {
			return null;
		}
		int baseSequence = readShort(packets.get(0), 2);
		int protectionLength = 0;
		for (byte[] packet : packets) {
			protectionLength = Math.max(protectionLength, packet.length - 12);
		}
		// FEC header (10 bytes) and level 0 header (4 bytes), then the level 0 payload.
		byte[] fec = new byte[14 + protectionLength];
		int mask = 0;
		for (byte[] packet : packets) {
			fec[0] ^= packet[0] & 0x3F;
			fec[1] ^= packet[1];
			for (int i = 0; i < 4; i++) {
				fec[4 + i] ^= packet[4 + i];
			}
			int length = packet.length - 12;
			fec[8] ^= (byte) (length >> 8);
			fec[9] ^= (byte) length;
			for (int i = 0; i < length; i++) {
				fec[14 + i] ^= packet[12 + i];
			}
			int offset = (readShort(packet, 2) - baseSequence) & 0xFFFF;
			if (offset < 16) {
				mask |= 0x8000 >> offset;
			}
		}
		fec[2] = (byte) (baseSequence >> 8);
		fec[3] = (byte) baseSequence;
		fec[10] = (byte) (protectionLength >> 8);
		fec[11] = (byte) protectionLength;
		fec[12] = (byte) (mask >> 8);
		fec[13] = (byte) mask;

		byte[] last = packets.get(packets.size() - 1);
		byte[] red = new byte[12 + 1 + fec.length];
		red[0] = (byte) 0x80;
		red[1] = (byte) (redFormat.getPayloadType() & 0x7F);
		red[2] = (byte) (sequenceNumber >> 8);
		red[3] = (byte) sequenceNumber;
		System.arraycopy(last, 4, red, 4, 8);
		red[12] = (byte) (fecFormat.getPayloadType() & 0x7F);
		System.arraycopy(fec, 0, red, 13, fec.length);
		return new FecPacket(DataBuffer.wrap(red), red.length);
	}

	static int readShort(byte[] data, int offset) {
		return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
	}
}
