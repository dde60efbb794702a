package app.media;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Inbound forward error correction: unwraps RED (RFC 2198) packets, hands media packets on, and
 * uses ULPFEC (RFC 5109) packets to rebuild a single lost packet of the group they protect. A RED
 * block whose payload type has not been seen on media and that reads as a ULPFEC header is taken
 * as FEC.
 */
public class FecDecoder {
	private static final int HISTORY = 128;

	private HashSet<Integer> mediaPayloadTypes = new HashSet<Integer>();
	private LinkedHashMap<Integer, byte[]> history = new LinkedHashMap<Integer, byte[]>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Integer, byte[]> eldest) {
			return size() > HISTORY;
		}
	};
	private ArrayList<byte[]> output = new ArrayList<byte[]>();

	public FecDecoder() {
	}

	/**
	 * Takes one received packet (the first length bytes of the buffer); true when packets are
	 * ready for decodeInto.
	 */
	public boolean decode(int headerLength, int sequenceNumber, DataBuffer packet, int length, PayloadFormat redFormat) {
		byte[] bytes = new byte[length];
		System.arraycopy(packet.getData(), packet.getOffset(), bytes, 0, length);
		if (length <= headerLength) {
			return !output.isEmpty();
		}
		int payloadType = bytes[1] & 0x7F;
		if (redFormat == null || payloadType != redFormat.getPayloadType()) {
			addMedia(bytes);
			return !output.isEmpty();
		}
		// Skip redundant block headers (F bit set, 4 bytes each) to the primary block header.
		int offset = headerLength;
		int redundantLength = 0;
		while (offset < length && (bytes[offset] & 0x80) != 0) {
			if (offset + 4 > length) {
				return !output.isEmpty();
			}
			redundantLength += ((bytes[offset + 2] & 0x03) << 8) | (bytes[offset + 3] & 0xFF);
			offset += 4;
		}
		if (offset >= length) {
			return !output.isEmpty();
		}
		int dataOffset = offset + 1 + redundantLength;
		if (dataOffset > length) {
			return !output.isEmpty();
		}
		int blockType = bytes[offset] & 0x7F;
		byte[] inner = new byte[headerLength + length - dataOffset];
		System.arraycopy(bytes, 0, inner, 0, headerLength);
		inner[1] = (byte) ((bytes[1] & 0x80) | blockType);
		System.arraycopy(bytes, dataOffset, inner, headerLength, length - dataOffset);
		int blockLength = length - dataOffset;
		if (!mediaPayloadTypes.contains(blockType) && isUlpfec(bytes, dataOffset, blockLength)) {
			recover(bytes, dataOffset, blockLength, bytes);
		} else {
			addMedia(inner);
		}
		return !output.isEmpty();
	}

	/**
	 * Moves the ready packets to the queue.
	 */
	public void decodeInto(NodeList<DataBuffer> queue) {
		for (byte[] packet : output) {
			queue.append(DataBuffer.wrap(packet));
		}
		output.clear();
	}

	private void addMedia(byte[] packet) {
		mediaPayloadTypes.add(packet[1] & 0x7F);
		history.put(FecEncoder.readShort(packet, 2), packet);
		output.add(packet);
	}

	private static boolean isUlpfec(byte[] data, int offset, int length) {
		if (length < 14 || (data[offset] & 0xC0) != 0) {
			return false;
		}
		int protectionLength = FecEncoder.readShort(data, offset + 10);
		int mask = FecEncoder.readShort(data, offset + 12);
		return mask != 0 && 14 + protectionLength <= length;
	}

	/**
	 * Rebuilds the one missing packet of the protected group, if exactly one is missing.
	 */
	private void recover(byte[] data, int offset, int length, byte[] carrier) {
		int base = FecEncoder.readShort(data, offset + 2);
		int protectionLength = FecEncoder.readShort(data, offset + 10);
		int mask = FecEncoder.readShort(data, offset + 12);
		int missing = -1;
		ArrayList<byte[]> present = new ArrayList<byte[]>();
		for (int i = 0; i < 16; i++) {
			if ((mask & (0x8000 >> i)) != 0) {
				int sequence = (base + i) & 0xFFFF;
				byte[] packet = history.get(sequence);
				if (packet == null) {
					if (missing != -1) {
						return;
					}
					missing = sequence;
				} else {
					present.add(packet);
				}
			}
		}
		if (missing == -1) {
			return;
		}
		byte[] header = new byte[10];
		System.arraycopy(data, offset, header, 0, 10);
		byte[] payload = new byte[protectionLength];
		System.arraycopy(data, offset + 14, payload, 0, protectionLength);
		for (byte[] packet : present) {
			header[0] ^= packet[0] & 0x3F;
			header[1] ^= packet[1];
			for (int i = 0; i < 4; i++) {
				header[4 + i] ^= packet[4 + i];
			}
			int packetLength = packet.length - 12;
			header[8] ^= (byte) (packetLength >> 8);
			header[9] ^= (byte) packetLength;
			for (int i = 0; i < packetLength && i < protectionLength; i++) {
				payload[i] ^= packet[12 + i];
			}
		}
		int recoveredLength = FecEncoder.readShort(header, 8);
		if (recoveredLength > protectionLength) {
			return;
		}
		byte[] recovered = new byte[12 + recoveredLength];
		recovered[0] = (byte) (0x80 | (header[0] & 0x3F));
		recovered[1] = header[1];
		recovered[2] = (byte) (missing >> 8);
		recovered[3] = (byte) missing;
		System.arraycopy(header, 4, recovered, 4, 4);
		byte[] source = present.isEmpty() ? carrier : present.get(0);
		System.arraycopy(source, 8, recovered, 8, 4);
		System.arraycopy(payload, 0, recovered, 12, recoveredLength);
		addMedia(recovered);
	}
}
