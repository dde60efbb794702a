package app.media;

/**
 * Base of the SCTP control chunks. The chunk type is kept in the typeCode field of Chunk, which the
 * serializers write as the first byte of the chunk.
 */
public abstract class SctpChunk extends Chunk {
	private boolean control;

	protected SctpChunk() {
	}

	public int getType() {
		return getTypeCode();
	}

	protected void setType(byte type) {
		setTypeCode(type & 0xFF);
	}

	protected void setChunkType(int type) {
		setTypeCode(type & 0xFF);
	}

	public boolean isControl() {
		return control;
	}

	protected void setControl(boolean value) {
		control = value;
	}

	protected void setControlChunk(boolean value) {
		setControl(value);
	}

	protected void setFlag(boolean value) {
		setControl(value);
	}

	protected void setFlagA(boolean value) {
		setControl(value);
	}

	protected void setUnordered(boolean value) {
		setControl(value);
	}

	protected void setIncoming(boolean value) {
		setControl(value);
	}

	protected void setFlagB(boolean value) {
		setComplete(value);
	}

	protected void setFlagBit(boolean value) {
		setComplete(value);
	}

	protected void setFlagged(boolean value) {
		setComplete(value);
	}

	protected void setReliable(boolean value) {
		setComplete(value);
	}

	protected void setDirty(boolean value) {
		setComplete(value);
	}

	/**
	 * Subclasses override one of toBytes, getBytes or encode; the others delegate to it.
	 */
	public byte[] toBytes() {
		return getBytes();
	}

	public byte[] getBytes() {
		return encode();
	}

	@Override
	public byte[] encode() {
		return toBytes();
	}
}
