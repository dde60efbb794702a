package app.media;

/**
 * Host Name Address parameter (RFC 4960 section 3.3.2.1): the sender's host name, null-terminated.
 * The ASN.1 host name value of the certificate code is HostNameParameter.
 */
class HostNameAddressParameter extends Parameter {
	private String hostName;

	public HostNameAddressParameter(String hostName) {
		super.setType(11);
		this.setHostName(hostName);
	}

	public String getHostName() {
		return this.hostName;
	}

	public void setHostName(String value) {
		this.hostName = value;
	}

	public static byte[] serialize(HostNameAddressParameter parameter) {
		ByteWriter writer = new ByteWriter();
		byte[] name = TextCodec.decode(parameter.getHostName());

		writer.write(ByteCodec.encodeUnsignedShort(parameter.getType(), false));
		// The length counts the 4-byte header, the name and its null terminator, not the padding.
		writer.write(ByteCodec.encodeUnsignedShort(ArrayLengths.byteLength(name) + 5, false));
		writer.write(name);
		writer.write(new byte[] { 0 });

		Chunk.writePadding(writer);

		return writer.toByteArray();
	}

	public static HostNameAddressParameter parse(byte[] data, IntHolder read) {
		try {
			int length = ByteCodec.readUnsignedShort(data, 2, false);

			// The name ends at the first null byte, or at the end of the value.
			int end = 4;
			while (end < length && data[end] != 0) {
				end++;
			}

			read.setValue(length + Chunk.paddingLength(length));

			return new HostNameAddressParameter(TextCodec.encodeRange(data, 4, end - 4));
		} catch (Exception ex) {
			read.setValue(0);
			return null;
		}
	}

	@Override
	public byte[] toBytes() {
		return serialize(this);
	}
}
