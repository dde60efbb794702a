/*
 * Encodes and decodes the parameter that carries a state cookie: type 7, a 2-byte length, the
 * cookie bytes, then padding. Encoding takes a parsed cookie or raw bytes; decoding always yields
 * raw bytes and reports the bytes consumed through size, 0 on failure.
 */
package app.media;

class StateCookieParameter extends Parameter {
	private byte[] cookieData;
	public byte[] getCookieData() {
		return cookieData;
	}
	public void setCookieData(byte[] value) {
		cookieData = value;
	}

	private Cookie cookie;
	/** 
	 * Gets the cookie.
	 */
	public Cookie getCookie() {
		return cookie;
	}

	/** 
	 * Sets the cookie.
	 */
	public void setCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	/** 
	 * Converts the Parameter into a byte array.
	 */
	@Override
	public byte[] toBytes() {
		return StateCookieParameter.encode(this);
	}

	public StateCookieParameter(byte[] cookieData) {
		super.setType(7);
		this.setCookieData(cookieData);
	}

	public StateCookieParameter(Cookie cookie) {
		super.setType(7);
		this.setCookie(cookie);
	}

	/** 
	 * Encodes a state cookie parameter into a byte array.
	 */
	public static byte[] encode(StateCookieParameter parameter) {
		ByteWriter writer = new ByteWriter();
		writer.write(ByteCodec.encodeUnsignedShort(7, false));
		byte[] data = null;
		// A parsed cookie wins over raw cookie data when both are set.
		if (parameter.getCookie() != null) {
			data = parameter.getCookie().toBytes();
		}
		else {
			data = parameter.getCookieData();
		}

		// The length covers the 4-byte header plus the data but not the padding, so a 10-byte
		// cookie writes 14.
		writer.write(ByteCodec.encodeUnsignedShort(4 + ArrayLengths.byteLength(data), false));
		writer.write(data);
		Chunk.writePadding(writer);

		return writer.toByteArray();
	}

	/** 
	 * Decodes a state cookie parameter from a byte array.
	 */
	public static StateCookieParameter decode(byte[] buffer, IntHolder size) {
		try {
			int packetSize = ByteCodec.readUnsignedShort(buffer, 2, false);
			// Rejects a length smaller than the header or longer than the buffer; the type field
			// at offset 0 is not checked here.
			if (packetSize < 4 || packetSize > ArrayLengths.byteLength(buffer)) {
				SctpLog.debug("Could not read StateCookieChunkParameter.");
				size.setValue(0);
				return null;
			}

			byte[] cookieData = new byte[packetSize - 4];
			ByteUtils.copy(buffer, 4, cookieData, 0, ArrayLengths.byteLength(cookieData));

			// The size consumed adds the padding to the declared length, so the caller's next read
			// starts after the padding.
			size.setValue(packetSize + Chunk.paddingLength(packetSize));

			return new StateCookieParameter(cookieData);
		}
		catch (Exception ex) {
			SctpLog.debug("Could not read StateCookieChunkParameter.");
			size.setValue(0);
			return null;
		}
	}
}
