/*
 * Reads and writes XOR-MAPPED-ADDRESS bodies through StunAttribute's XOR helpers. The transaction
 * id is kept because the IPv6 address mask includes it.
 */
package app.media.stun;

import app.media.AddressUtil;
import app.media.DataBuffer;
import app.media.IpVersion;
import app.media.TextUtil;

/**
 * XOR-MAPPED-ADDRESS attribute: the transport address the server saw the request come from.
 */
public class XorMappedAddressAttribute extends StunAttribute {
	private String ipAddress;
	private int port;
	private DataBuffer transactionId;

	public XorMappedAddressAttribute(String ipAddress, int port, DataBuffer transactionId) {
		this.ipAddress = TextUtil.normalize(ipAddress);
		this.port = port;
		this.transactionId = transactionId;
	}

	/**
	 * Reads the body at offset; null for an unknown family.
	 */
	public static XorMappedAddressAttribute parse(DataBuffer data, int offset, DataBuffer transactionId) {
		// Body layout: a reserved byte at 0, the family at 1, the port at 2 and the address from
		// 4.
		IpVersion family = readFamily(data, offset + 1);
		if (family == null) {
			return null;
		}
		return new XorMappedAddressAttribute(readAddress(data, offset + 4, family, transactionId),
				readPort(data, offset + 2, transactionId), transactionId);
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public int getPort() {
		return port;
	}

	@Override
	public int getType() {
		return xorMappedAddressType();
	}

	@Override
	protected int getLength() {
		// 4 bytes of reserved byte, family and port, plus a 4-byte IPv4 or a 16-byte IPv6 address.
		// Any address that is not IPv4 gets the 20-byte layout.
		return AddressUtil.familyOf(ipAddress) == IpVersion.IPv4 ? 8 : 20;
	}

	@Override
	protected void writeBody(DataBuffer buffer, int offset) {
		IpVersion family = AddressUtil.familyOf(ipAddress);
		// The reserved byte is always written as zero.
		buffer.writeByteAt(0, offset);
		writeFamily(buffer, offset + 1, family);
		writePort(buffer, offset + 2, port, transactionId);
		writeAddress(buffer, offset + 4, family, ipAddress, transactionId);
	}

	@Override
	public String toString() {
		return "XOR-MAPPED-ADDRESS " + ipAddress + ":" + port;
	}
}
