package app.media;

/** A buffer slice which is a view of a buffer. */
class BufferView extends DataBuffer {

	/** Creates a view of the given bytes, starting at offset 0. */
	public BufferView(Association association, byte[] data, int length, boolean isReadOnly) {
		// The view always starts at offset 0 of data.
		super(data, 0, length, isReadOnly);
		mAssociation = association;
		mSequenceCounter = new Counter();
		// The view begins retained once, so the owner's matching release is already accounted for.
		retain();
	}

	@Override
	public DataBuffer slice(int newOffset, int newLength) {
		return super.slice(newOffset, newLength);
	}

	@Override
	public void release() {
		// Hand this view back to its owner
		mAssociation.returnView(this);
	}

	@Override
	public DataBuffer retain() {
		// Increment the sequence counter
		mSequenceCounter.increment();

		return this;
	}

	@Override
	public boolean isView() {
		return true;
	}

	public int getSequence() {
		return mSequenceCounter.decrement();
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
	private Association mAssociation;

	/**
	 * Counter incremented on each retain.
	 */
	private Counter mSequenceCounter;
}
