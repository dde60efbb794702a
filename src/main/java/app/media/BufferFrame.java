package app.media;

/**
 * A frame holding a buffer collection plus timing and duration. TFrame is the concrete subclass, so
 * createEmpty and clone return that type.
 */
public abstract class BufferFrame<
	TBuffer extends Buffer<TFormat,TBuffer>,
	TBufferCollection extends MediaBufferCollection<TBuffer,TBufferCollection,TFormat>,
	TFormat extends PayloadFormat<TFormat>,
	TFrame extends BufferFrame<TBuffer,TBufferCollection,TFormat,TFrame>>
extends BaseFrame
{
	
	/**
	 * Function: findByFormat
	 * Arguments: format
	 * Description: This will use the specified format to find a matching buffer.
	 */
	public TBuffer findByFormat(
		TFormat format)
	{
		/*
		 * Grab the list of items for search.
		 */
		final TBuffer[]	
			items = this.getBuffers();
		
		/*
		 * Iterate the list and check
		 * for these items.
		 */
		for (int index = 
			ArrayLengths.objectLength(
			items) - 1;
			index >= 0;
			index--) {
			
			/*
			 * Get the candidate.
			 */
			final TBuffer candidate = (TBuffer)
				items[index];
			
			/*
			 * Check the candidate against what we have.
			 */
			if(candidate
				.getFormat()
				.matches(
					format)) {
				// The search runs from the last index down, so when several buffers match, the one
				// with the highest index wins.
				return candidate;
			}
		}
		
		// Also reached when the frame has no buffers.
		return null;
	}
	
	/**
	 * Function: findByName
	 * Arguments: name
	 * Description: This will use the name to find an available buffer 
	 */
	public TBuffer findByName(
		final String name)
	{
		/*
		 * Grab the list of items for search.
		 */
		final TBuffer[]	
			items = this.getBuffers();
		
		/*
		 * Iterate the list and check
		 * for these items.
		 */
		for (int index = 
			ArrayLengths.objectLength(
				items) - 1;
			index >= 0;
			index--) {
		
			/*
			 * Get the candidate.
			 */
			final TBuffer candidate = (TBuffer)
				items[index];
		
			/*
			 * Check the candidate against what we have.
			 */
			if(ObjectUtil
				.matches(
					candidate.getFormat()
						.getName(),
					name)) {
				// Name matching goes through ObjectUtil.matches. The highest-index match wins.
				return candidate;
			}
		}
		
		return null;
	}
	
	/**
	 * Function: findByFlag
	 * Arguments: flag
	 * Description: This will use the flag to find an available buffer 
	 */
	public TBuffer findByFlag(
		final boolean flag)
	{
		/*
		 * Grab the list of items for search.
		 */
		final TBuffer[] items = 
				this
					.getBuffers();
		
		/*
		 * Iterate the list and check
		 * for these items.
		 */
		for (int index = 
			ArrayLengths.objectLength(
				items) - 1;
			index >= 0;
			index--) {
			
			/*
			 * Get the candidate.
			 */
			final TBuffer candidate = (TBuffer)
				items[index];
			
			/*
			 * Check the candidate against what we have.
			 */
			if(ObjectUtil
				.matches(
					candidate
						.getFormat()
						.isPacketized(),
					flag)) {
				// Only the isPacketized flag is compared here; isActive is ignored.
				return candidate;
			}
		}
		
		return null;
	}
	
	/**
	 * Function: findByFlags
	 * Arguments: fromContainer, fromDependency
	 * Description: This will use both flags to find an available buffer 
	 */
	public TBuffer findByFlags(
		final boolean fromContainer,
		final boolean fromDependency)
	{
		/*
		 * Grab the list of items for search.
		 */
		final TBuffer[] items = 
			this
				.getBuffers();
		
		/*
		 * Iterate the list and check
		 * for these items.
		 */
		for (int index = 
			ArrayLengths.objectLength(
				items) - 1;
			index >= 0;
			index--) {
			
			/*
			 * Get the candidate.
			 */
			final TBuffer candidate = (TBuffer)
				items[index];
			
			/*
			 * Check the candidate against what we have.
			 */
			if(ObjectUtil
				.matches(
					candidate.getFormat()
						.isPacketized(),
					fromContainer) &&
			   ObjectUtil
					.matches(
						candidate.getFormat()
							.isActive(),
							fromDependency)) {
				// Both flags must match.
				return candidate;
			}
		}
		
		return null;
	}
	
	/*
	 * Holds active buffers.
	 */
	private TBufferCollection buffers;
	
	/*
	 * Contains the contributing sources (CSRCs) of the frame.
	 */
	private long[] contributingSources;

	/*
	 * Contains the duration of the frame in milliseconds.
	 */
	private double duration;
	
	private long
		rtpSequenceNumber,
		headerTimestamp;
	
	private long 
		extendedSequenceNumber;
	
	private long
		rtpTimestamp;
	
	/**
	 * -1 means no synchronization source has been assigned.
	 */
	private long
		synchronizationSource =
		-
		1;
	
	/**
	 * Reads the collection on each call, so the result reflects buffers added later.
	 */
	public TBuffer[] getBuffers() {
		return this
				.buffers
				.getValues();
	}
	
	public long[] getContributingSources() {
		return this.contributingSources;
	}
	
	public double getDuration() {
		return this.duration;
	}
	
	/**
	 * With no buffers the index is -1 and the array access throws.
	 */
	public TBuffer getLastBuffer() {
		return this
				.buffers
				.getValues()[
			ArrayLengths.objectLength(
				this
					.buffers
					.getValues()) - 1];
	}

	public long getRtpSequenceNumber() {
		return rtpSequenceNumber;
	}

	public long getHeaderTimestamp() {
		return headerTimestamp;
	}

	public long getExtendedSequenceNumber() {
		return extendedSequenceNumber;
	}

	public long getSynchronizationSource() {
		return synchronizationSource;
	}
	
	public long getRtpTimestamp() {
		return this.rtpTimestamp;
	}
	
	/**
	 * Function: hasFormat
	 * Arguments: format
	 * Description: Checks for the format in the active buffers.
	 */
	public boolean hasFormat(
		final TFormat format)
	{
		// Matches by format equivalence, not identity.
		return this.findByFormat(
			format) != null;
	}
	
	/**
	 * Function: clearBuffers
	 */
	public void clearBuffers()
	{
		this.buffers.clear();
	}
	
	/**
	 * Function: pushBuffer
	 * Arguments: buffer
	 * Description: This will push a buffer onto the frame's buffer collection.
	 */
	public void pushBuffer(
		TBuffer buffer)
	{
		this
			.buffers
			.push(
				buffer);
	}
	
	/*
	 * Creates a new instance of the frame class.
	 */
	public abstract TFrame createEmpty();

	/**
	 * Creates the collection that holds the frame's buffers.
	 */
	protected abstract TBufferCollection createBufferCollection();

	public void setContributingSources(
		final long[] contributingSources) {
		this.contributingSources = contributingSources;
	}

	public void setDuration(
		double duration) {
		this.duration = duration;
	}

	public void setBuffers(
		final TBuffer[] buffers) {
		// Adds to the existing buffers rather than replacing them. To replace them, call
		// clearBuffers first.
		this
			.buffers
				.addMany(
					buffers);
	}

	public void setRtpSequenceNumber(
		final long rtpSequenceNumber) {
		this.rtpSequenceNumber = rtpSequenceNumber;
	}

	public void setHeaderTimestamp(
		final long headerTimestamp) {
		this.headerTimestamp = headerTimestamp;
	}

	public void setExtendedSequenceNumber(
		final long extendedSequenceNumber) {
		this.extendedSequenceNumber = extendedSequenceNumber;
	}

	public void setSynchronizationSource(
		final long synchronizationSource) {
		this.synchronizationSource = synchronizationSource;
	}

	public void setRtpTimestamp(
		final long rtpTimestamp) {
		this.rtpTimestamp = rtpTimestamp;
	}
	
	/*
	 * Allows the frame to duplicate a new frame with the same settings.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public TFrame clone()
	{
		
		/*
		 * Create a new instance.
		 */
		TFrame newFrame = this.createEmpty();
		
		/*
		 * Set the state of the frame.
		 */
		newFrame.setBuffers(
			this.getBuffers());
		newFrame.setSynchronizationSource(
			this.getSynchronizationSource());
		// getContributingSources returns the field itself, so the clone and this frame share one
		// array.
		newFrame.setContributingSources(
			this.getContributingSources());
		newFrame.setRtpTimestamp(
			this.getRtpTimestamp());
		newFrame.setHeaderTimestamp(
			this.getHeaderTimestamp());
		newFrame.setExtendedSequenceNumber(
			this.getExtendedSequenceNumber());
		newFrame.setRtpSequenceNumber(
			this.getRtpSequenceNumber());
		newFrame.setDuration(
			this.getDuration());
		
		return newFrame;
	}
	
	public void appendBuffer(TBuffer buffer) {
		this.buffers.add(buffer);
	}
	
	public BufferFrame(
		final double duration,
		final TBuffer defaultBuffer) {
		this(duration);
		
		// Delegating first makes sure the collection exists before the default buffer is appended.
		this.appendBuffer(defaultBuffer);
	}

	public BufferFrame(
		double duration) {
		
		this.setDuration(
			duration);
		
		// -1 marks the RTP timestamp and extended sequence number as unset. The RTP sequence number
		// and header timestamp stay 0.
		this.setRtpTimestamp(
			-1);
		
		this.setExtendedSequenceNumber(
			-1);
		
		// Called from the constructor, so a subclass override runs before the subclass's own
		// fields are initialized.
		this.buffers =
			this.createBufferCollection();
		
	}

	public TBuffer getFirstBuffer() {
		
		return 
			this.buffers.getFirst();
		}
}
