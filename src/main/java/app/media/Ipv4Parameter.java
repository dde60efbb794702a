package app.media;

class Ipv4Parameter extends Parameter {
	private String address;
	/** 
	 * Gets the IPv4 address.
	 */
	public String getAddress() {
		return address;
	}

	/** 
	 * Sets the address.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/** 
	 * Converts the Parameter into a byte array.
	 */
	@Override
	public byte[] toBytes() {
		return Ipv4Parameter.encode(this);
	}

	public Ipv4Parameter(String address) {
		// Parameter type 5, matching the code written by encode.
		super.setType(5);
		this.setAddress(address);
	}

	/** 
	 * Encodes a Ipv4 parameter into a byte array.
	 */
	public static byte[] encode(Ipv4Parameter parameter) {
		ByteWriter writer = new ByteWriter();

		try {
			writer.write(ByteCodec.encodeUnsignedShort(5, false));
			// Length 8 covers the 4-byte type and length header plus the 4 address bytes.
			writer.write(ByteCodec.encodeUnsignedShort(8, false));
			writer.write(IpAddressCodec.toBytes(parameter.getAddress()));
		}
		catch (Exception ex) {
			SctpLog.info("SCTP: could not generate IPv4ChunkParameter");
			// Any encoding failure yields null instead of throwing.
			return null;
		}

		return writer.toByteArray();
	}

	/** 
	 * Decodes a Ipv4 parameter from a byte array.
	 */
	public static Ipv4Parameter decode(byte[] buffer, IntHolder size) {
		try {
			// The parameter is always 8 bytes long. The address is read from bytes 4 to 7, after
			// the header.
			size.setValue(8);

			return new Ipv4Parameter(IpAddressCodec.fromBytes(ByteUtils.subArray(buffer, 4, 4)));
		}
		catch (Exception ex) {
			SctpLog.debug("Could not read IPv4ChunkParameter.");
			// A size of 0 tells the caller nothing was consumed.
			size.setValue(0);
			return null;
		}
	}
}
