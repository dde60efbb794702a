/*
 * Parameter of type 9 carrying a lifespan as an unsigned 32-bit value. serialize writes a fixed
 * 8-byte form (type, length 8, lifespan) and parse reads it back, reporting the bytes used through
 * an IntHolder.
 */
package app.media;

class CookiePreservativeParameter extends Parameter {
	private long cookieLifespan;

	public CookiePreservativeParameter(long lifespan) {
		// Clamps the lifespan to 4294967295, the largest unsigned 32-bit value, so that it fits
		// the four-byte field serialize writes.
		long ms = MathUtil.minLong(4294967295L, lifespan);

		super.setType(9);
		
		this.setLifespan(ms);
	}

	public static byte[] serialize(CookiePreservativeParameter p) {
		ByteWriter writer = new ByteWriter();
		
		writer.write(ByteCodec.encodeUnsignedShort(9, false));		

		writer.write(ByteCodec.encodeUnsignedShort(8, false));
		
		writer.write(ByteCodec.encodeUnsignedInt(p.getLifespan(), false));
		
		return writer.toByteArray();
	}

	public static CookiePreservativeParameter parse(byte[] bytes, IntHolder consumed) {
		try {
			// Consumed is set before reading and reset to 0 if the read throws, so a failed parse
			// reports nothing used.
			consumed.setValue(8);
			
			// The lifespan is the four bytes after the type and length fields, starting at offset
			// 4.
			return new CookiePreservativeParameter(ByteCodec.readUnsignedInt(bytes, 4, false));
		} 
		catch (Exception e) {
			consumed.setValue(0);
			
			SctpLog.debug("Could not read CookiePreservativeChunkParameter.");
			
			return null;
		}
	}

	@Override
	public byte[] toBytes() {
		return CookiePreservativeParameter.serialize(this);
	}

	public long getLifespan() {
		return this.cookieLifespan;
	}

	public void setLifespan(long value) {
		this.cookieLifespan = value;
	}
}
