package app.media;

/** A buffer slice which is a view of a buffer. */
class BufferView extends DataBuffer {

	/** Creates a view of the given bytes, starting at offset 0. */
	public BufferView(DataBufferPool association, byte[] data, int length, boolean littleEndian) {
		// The view always starts at offset 0 of data.
		super(data, 0, length, littleEndian);
		mAssociation = association;
		mSequenceCounter = new Counter();
		// The view begins retained once, so the owner's matching release is already accounted for.
		keep();
	}

	@Override
	public DataBuffer slice(int newOffset, int newLength) {
		return super.slice(newOffset, newLength);
	}

	@Override
	public void free() {
		// Hand this view back to its owner
		mAssociation.returnView(this);
	}

	@Override
	public void keep() {
		// Increment the sequence counter
		mSequenceCounter.increment();
	}

	@Override
	public boolean isPooled() {
		return true;
	}

	public int getSequence() {
		return mSequenceCounter.get();
	}

	/**
	 * After this call the view holds no data, and the caller owns the returned array.
	 */
	public byte[] detachBytes()
	{
		byte[] data = this.data;
		this.data = null;
		return data;
	}

	/**
	 * Owner that this view is handed back to on release.
	 */
	private DataBufferPool mAssociation;

	/**
	 * Counter incremented on each retain.
	 */
	private Counter mSequenceCounter;
}
