/*
 * Chunk of type 6 that wraps a parsed Chunk header. serialize writes the type, a length covering
 * the header plus four bytes, then the header bytes, and parse reads a header after the first four
 * bytes and logs its type code.
 */
package app.media;

class UnknownChunk extends Asn1Value {
	private Chunk header;

	public UnknownChunk(Chunk header) {
		super.setType(6);
		this.setHeader(header);
	}

	public static byte[] serialize(UnknownChunk c) {
		ByteWriter writer = new ByteWriter();
		
		writer.write(ByteCodec.encodeUnsignedShort(c.getType(), false));
		
		try {
			byte[] header = c.getHeader().encode();
			
			// The length counts the encoded header plus the four bytes of the type and length
			// fields.
			writer.write(ByteCodec.encodeUnsignedShort(ArrayLengths.byteLength(header) + 4, false));					
			writer.write(header);
		}
		catch (Exception e) {
			// If encoding throws, only the two type bytes have been written, and those alone are
			// returned.
			SctpLog.debug("SCTP: could not process bytes of an unknown chunk");
		}
		return writer.toByteArray();
	}

	public static UnknownChunk parse(byte[] bytes, IntHolder consumed) {
		try {
			Chunk h = Chunk.parse(bytes, 4, consumed);
			UnknownChunk c = new UnknownChunk(h);
			
			SctpLog.debug(Messages.format("SCTP Error: unrecognized chunk type: {0}", IntText.toText(c.getHeader().getTypeCode())));
			// Four is added so that consumed also covers the type and length fields before the
			// header.
			consumed.setValue(consumed.getValue() + 4);
			
			return c;
		} 
		catch (Exception e) {
			consumed.setValue(0);
			return null;
		}
	}

	@Override
	public byte[] encode() {
		return UnknownChunk.serialize(this);
	}

	public Chunk getHeader() {
		return header;
	}

	public void setHeader(Chunk header) {
		this.header = header;
	}
}
