package app.media.stun;

import app.media.DataBuffer;
import app.media.IpAddressCodec;
import app.media.IpVersion;

/**
 * A STUN attribute (RFC 5389 section 15): type, length and a body padded to 4 bytes. Subclasses
 * give the type, the body length and write the body; the helpers read and write the
 * (XOR-)address layout: family byte, port, address.
 */
public abstract class StunAttribute {
	/** The magic cookie of every STUN message. */
	public static final long MAGIC_COOKIE = 0x2112A442L;

	public abstract int getType();

	/**
	 * Length of the body, without padding.
	 */
	protected abstract int getLength();

	/**
	 * Writes the body at offset.
	 */
	protected abstract void writeBody(DataBuffer buffer, int offset);

	protected static int mappedAddressType() {
		return 0x0001;
	}

	protected static int usernameType() {
		return 0x0006;
	}

	protected static int messageIntegrityType() {
		return 0x0008;
	}

	protected static int errorCodeType() {
		return 0x0009;
	}

	protected static int xorPeerAddressType() {
		return 0x0012;
	}

	protected static int dataType() {
		return 0x0013;
	}

	protected static int xorRelayedAddressType() {
		return 0x0016;
	}

	protected static int xorMappedAddressType() {
		return 0x0020;
	}

	protected static int priorityType() {
		return 0x0024;
	}

	protected static int useCandidateType() {
		return 0x0025;
	}

	protected static int connectionIdType() {
		return 0x002A;
	}

	protected static int fingerprintType() {
		return 0x8028;
	}

	protected static int iceControlledType() {
		return 0x8029;
	}

	protected static int iceControllingType() {
		return 0x802A;
	}

	/**
	 * Reads the family byte: 1 is IPv4, 2 is IPv6, anything else gives null.
	 */
	protected static IpVersion readFamily(DataBuffer data, int offset) {
		return IpVersion.fromValue(data.getUnsignedByte(offset));
	}

	protected static void writeFamily(DataBuffer buffer, int offset, IpVersion family) {
		buffer.writeByteAt(family.getValue(), offset);
	}

	/**
	 * Reads a port XORed with the top 16 bits of the magic cookie.
	 */
	protected static int readPort(DataBuffer data, int offset, DataBuffer transactionId) {
		return data.readUnsignedShortAt(offset) ^ (int) (MAGIC_COOKIE >>> 16);
	}

	protected static void writePort(DataBuffer buffer, int offset, int port, DataBuffer transactionId) {
		buffer.writeUnsignedShortAt((port ^ (int) (MAGIC_COOKIE >>> 16)) & 0xFFFF, offset);
	}

	/**
	 * The bytes an address is XORed with: the magic cookie, followed for IPv6 by the 12-byte
	 * transaction id.
	 */
	private static byte[] xorMask(IpVersion family, DataBuffer transactionId) {
		byte[] mask = new byte[family == IpVersion.IPv4 ? 4 : 16];
		mask[0] = (byte) (MAGIC_COOKIE >>> 24);
		mask[1] = (byte) (MAGIC_COOKIE >>> 16);
		mask[2] = (byte) (MAGIC_COOKIE >>> 8);
		mask[3] = (byte) MAGIC_COOKIE;
		if (mask.length == 16) {
			byte[] id = transactionId.toByteArray();
			System.arraycopy(id, 0, mask, 4, 12);
		}
		return mask;
	}

	/**
	 * Reads an address XORed with the cookie (and transaction id for IPv6).
	 */
	protected static String readAddress(DataBuffer data, int offset, IpVersion family, DataBuffer transactionId) {
		byte[] mask = xorMask(family, transactionId);
		byte[] address = new byte[mask.length];
		for (int i = 0; i < address.length; i++) {
			address[i] = (byte) (data.getUnsignedByte(offset + i) ^ (mask[i] & 0xFF));
		}
		return IpAddressCodec.fromBytes(address);
	}

	protected static void writeAddress(DataBuffer buffer, int offset, IpVersion family, String address, DataBuffer transactionId) {
		byte[] mask = xorMask(family, transactionId);
		byte[] bytes = IpAddressCodec.toBytes(address);
		for (int i = 0; i < bytes.length; i++) {
			buffer.writeByteAt((bytes[i] ^ mask[i]) & 0xFF, offset + i);
		}
	}

	/**
	 * The attribute as written in a message: type, length, body and padding.
	 */
	public byte[] toBytes() {
		int length = getLength();
		int padded = (length + 3) & ~3;
		DataBuffer buffer = DataBuffer.allocate(4 + padded);
		buffer.writeUnsignedShortAt(getType(), 0);
		buffer.writeUnsignedShortAt(length, 2);
		writeBody(buffer, 4);
		return buffer.toByteArray();
	}
}
