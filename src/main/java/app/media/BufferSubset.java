package app.media;

/**
 * A view over a range of the parent's data. skip and slice shift their offset into the parent's
 * coordinates and slice the parent. Example: offset 10, length 20, skip(4) gives parent.slice(14,
 * 16).
 */
public class BufferSubset
extends DataBuffer
{
	
	/**
	 * The actual parent buffer which holds that data.
	 */
	private DataBuffer parent;
	
	/**
	 * Function: BufferSubset
	 * Arguments: parent, offset, length
	 * Description: This creates a BufferSubset over the parent's data at the given offset and length.
	 * 
	 */
	BufferSubset(
		DataBuffer parent, 
		int offset, 
		int length)
	{
		// Takes the parent's data and byte order, so a subset of a little-endian buffer is
		// little-endian too.
		super(
			parent.getData(), 
			offset, 
			length,
			parent.isLittleEndian());
		
		// Kept so later skip and slice calls can go back to the parent.
		this.setParent(
			parent);
	}
	
	/**
	 * Function: setParent
	 * Arguments: parent
	 * Description: Sets / assigns the parent to the data buffer.
	 * 
	 */
	private void setParent(
		DataBuffer parent)
	{
		this.parent = parent;
	}
	
	/**
	 * Function: sliceFrom
	 */
	@Override
	public DataBuffer sliceFrom(
		int skipBy)
	{
		/*
		 * Get the parent and slice the new data.
		 */
		return this
				.getParent()
					.slice(
						super.getOffset() + skipBy, 
						super.getLength() - skipBy);
	}
	
	/**
	 * Function: slice
	 */
	@Override
	public DataBuffer slice(
		int newOffset, 
		int length)
	{
		/*
		 * Get the parent object and slice from that one.
		 */
		return this
				.getParent()
					.slice(
						newOffset + super.getOffset(), 
						length);
	}

	/**
	 * Function: append
	 * Arguments: newBuffer
	 * Description: Appending is not supported on a subset, so this always throws.
	 */
	@Override
	public DataBuffer append(
		DataBuffer newBuffer)
	{
		/*
		 * Create a new exception and throw it instantly.
		 */		
		throw 
		new RuntimeException(
			new Exception(
				"Cannot append to a DataBuffer subset."
			)
		);
		
	}

	/**
	 * Function: flush
	 * Description: This will flush the parent buffer.
	 * 
	 */
	@Override
	public void flush()
	{
		// flush, isEmpty and reset act on the whole parent, not just this range.
		this
			.getParent()
				.flush();
	}

	/**
	 * Function: isPooled
	 * Description: A subset is pooled when its parent is.
	 */
	@Override
	public boolean isPooled()
	{
		
		/*
		 * Ask the parent.
		 */
		return this
				.getParent()
					.isPooled();
	}

	/**
	 * Function: self
	 * Description: Calls self on the parent buffer.
	 */
	@Override
	public DataBuffer self()
	{
		
		/*
		 * Call the parent and return this instance for chaining.
		 */
		this
			.getParent()
				.self();
		
		// Returns the subset, not the parent, so chained calls stay on this view.
		return this;
	}

	/**
	 * Function: prepend
	 * Arguments: newBuffer
	 * Description: Prepending is not supported on a subset, so this always throws.
	 */
	@Override
	public DataBuffer prepend(
		DataBuffer newBuffer)
	{
		
		/*
		 * Throw a new exception.
		 */
		throw 
		new RuntimeException(
			new Exception(
				"Cannot prepend to a DataBuffer subset."));
	}

	public DataBuffer getParent() {
		return parent;
	}
	
}
