package app.media;

/**
 * Base of the SCTP chunk parameters (type-length-value, RFC 4960 section 3.2.1). The two high
 * bits of the type say what a receiver does with a parameter it does not recognise.
 */
public abstract class Parameter {
	private int type;

	protected Parameter() {
	}

	public int getType() {
		return type;
	}

	protected void setType(int value) {
		type = value;
	}

	public abstract byte[] toBytes();

	public byte[] encode() {
		return toBytes();
	}

	/**
	 * High bit clear: stop processing the chunk's remaining parameters.
	 */
	public boolean stopsParsing() {
		return (type & 0x8000) == 0;
	}

	/**
	 * Second high bit set: report the parameter back as unrecognized.
	 */
	public boolean isReportable() {
		return isReported(type);
	}

	public static boolean isReported(int type) {
		return (type & 0x4000) != 0;
	}

	/**
	 * Parses the parameter starting at offset. The bytes consumed (with padding) are reported
	 * through consumed; null is returned when the bytes cannot be read.
	 */
	public static Parameter parse(byte[] data, int offset, IntHolder consumed) {
		byte[] bytes;
		int type;
		try {
			bytes = new byte[ArrayLengths.byteLength(data) - offset];
			ByteUtils.copy(data, offset, bytes, 0, ArrayLengths.byteLength(bytes));
			type = ByteCodec.readUnsignedShort(bytes, 0, false);
		} catch (Exception e) {
			SctpLog.debug("SCTP: could not read chunk parameter.");
			consumed.setValue(0);
			return null;
		}
		switch (type) {
			case 1:
				return HeartbeatInfoParameter.parse(bytes, consumed);
			case 5:
				return Ipv4Parameter.decode(bytes, consumed);
			case 7:
				return StateCookieParameter.decode(bytes, consumed);
			case 8:
				return UnrecognizedParameter.parse(bytes, consumed);
			case 9:
				return CookiePreservativeParameter.parse(bytes, consumed);
			case 11:
				return HostNameAddressParameter.parse(bytes, consumed);
			case 12:
				return SupportedAddressTypesParameter.parse(bytes, consumed);
			case 0x8002:
				return RandomChunkParameter.parse(bytes, consumed);
			case 0x8003:
				return ChunkListChunkParameter.parse(bytes, consumed);
			case 0x8004:
				return RequestedHmacAlgorithmChunk.parse(bytes, consumed);
			case 0x8005:
				return PadParameter.parse(bytes, consumed);
			case 0x8008:
				return SupportedExtensionsParameter.parse(bytes, consumed);
			case 0xC000:
				return ForwardTsnSupportedParameter.parse(bytes, consumed);
			default:
				return SupportedExtensionsChunk.parse(bytes, consumed);
		}
	}

	public static Parameter parse2(byte[] data, int offset, IntHolder consumed) {
		return parse(data, offset, consumed);
	}

	public static Parameter decode(byte[] data, int offset, IntHolder consumed) {
		return parse(data, offset, consumed);
	}
}
