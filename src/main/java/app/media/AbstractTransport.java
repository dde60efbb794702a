package app.media;

import java.util.ArrayList;
import java.util.HashMap;
import app.media.stun.StunMessage;
import turn.message.TurnDataAttribute;
import turn.message.TurnIndication;
import turn.message.XorPeerAddress;

/**
 * Base for a candidate-gathering transport. It tracks candidates by key and relayed candidates by
 * relay address, and drives a state machine whose Closed and Failed states are final.
 */
abstract class AbstractTransport
{
	/***
	 * The current state.
	 */
	public JobState getState;

	/***
	 * Lock for synchronizing
	 */
	private Object lock;

	/**
	 * The count.
	 */
	int count = 0;

	/**
	 * The list of candidates associated with this allocation.
	 * This is a hash map of the candidate id to the candidate.
	 */
	public HashMap< String, Candidate > candidates = new HashMap< String, Candidate >();

	/**
	 * The list of relayed candidates associated with this allocation.
	 * This is a hash map of the relay address string to the candidate.
	 */
	HashMap< String, RelayedCandidate > relayedCandidates = new HashMap< String, RelayedCandidate >();

	/**
	 * The transaction manager.
	 */
	TrackRegistry registry;


	private ErrorInfo error;

	/***
	 * The listener of the candidate gathering event.
	 */
	private Callback< AbstractTransport > gatheringListener;

	/***
	 * The listener of the candidate gathering event.
	 */
	private Callback3< DataBuffer, Candidate, TransportAddress > candidateGatheringListener;

	/***
	 * The listener of the candidate added event.
	 */
	private Callback< Candidate > candidateAddedListener;

	/***
	 * The listener of the closed event.
	 */
	private Callback< AbstractTransport > closedListener;

	/***
	 * The state change listener.
	 */
	private Callback3< StunMessage, Candidate, TransportAddress > stateChangeListener;

	/**
	 * The stats listener.
	 */
	private StatsListener statsListener;

	/**
	 * The configuration.
	 */
	private ServerConfig configuration;

	/**
	 * The hash value.
	 */
	private int hashValue;

	/***
	 * Initializes a new instance of the AbstractTransport class.
	 *
	 * @param lockSource the lock
	 * @param transactionManager the transaction manager
	 */
	protected AbstractTransport( final Object lockSource, final TrackRegistry transactionManager )
	{
		// The lock is set before the null check, and all later synchronization uses this
		// externally supplied object.
		this.setLock( lockSource );
		if( transactionManager == null )
		{
			throw new RuntimeException( new Exception( "Transaction manager cannot be null." ) );
		}

		// No closed listener can be set yet, so entering New notifies nobody.
		this.setState( JobState.New );
		this.registry = transactionManager;
		// The hash is fixed per instance from a fresh UUID, so it never changes while the
		// transport sits in hash-based collections.
		this.hashValue = UuidGenerator.newUuid().hashCode();
	}

	/**
	 * Closes the transport.
	 */
	private void closeInternal()
	{
		synchronized( this.getLock() )
		{
			if( this.registry != null )
			{
				// Unregistering and clearing both maps happen even when the state is already
				// Closed.
				this.registry.removeAll( this );
			}
			this.candidates.clear();
			this.relayedCandidates.clear();
			boolean ok = Equality.isEqual( this.getStateValue(), JobState.Closed );
			if( !ok )
			{
				try
				{
					// If closeTransport throws, the exception is swallowed and the state is still
					// moved to Closed.
					this.closeTransport();
				}
				catch( final Exception exception )
				{
					// do nothing
				}
				this.setState( JobState.Closed );
			}
		}
	}

	/***
	 * Sets the listener of the candidate added event.
	 * @param value the listener
	 */
	public void setCandidateAddedListener( final Callback< Candidate > value )
	{
		this.candidateAddedListener = value;
	}

	/***
	 * Sets the listener of the closed event.
	 * @param value the listener
	 */
	public void setClosedListener( final Callback< AbstractTransport > value )
	{
		this.closedListener = value;
	}

	/***
	 * Sets the state change listener.
	 * @param value the listener
	 */
	void setStateChangeListener( final Callback3< StunMessage, Candidate, TransportAddress > value )
	{
		this.stateChangeListener = value;
	}

	/**
	 * Sets the stats listener.
	 * @param value the listener
	 */
	public void setStatsListener( final StatsListener value )
	{
		this.statsListener = value;
	}

	/***
	 * Protected set the stateMachine.
	 * @param newState the new state.
	 */
	protected void setState( final JobState newState )
	{
		synchronized( this.getLock() )
		{
			// The closed listener is called only when the transport becomes Closed or Failed.
			Callback< AbstractTransport > listener = getClosedListener();
			// nothing to do if the state is unchanged
			boolean different = !Equality.isEqual( this.getState, newState );
			if( different )
			{
				// can't change a current state
				boolean suspended = Equality.isEqual( this.getState, JobState.Closed ) || Equality.isEqual( this.getState, JobState.Failed );
				if( !suspended )
				{
					this.getState = newState;
					// clear and send error messages
					if( Equality.isEqual( newState, JobState.Failed ) )
					{
						try
						{
							// On failure the transport is closed (errors ignored), each candidate
							// receives the transport's current error, and the transport drops its
							// registrations and both candidate maps.
							this.closeTransport();
						}
						catch( final Exception exception )
						{
							// do nothing
						}
						for( final Candidate candidate : MapUtil.values( this.candidates ) )
						{
							candidate.setError( this.getError() );
						}
						if( this.registry != null )
						{
							this.registry.removeAll( this );
						}
						this.candidates.clear();
						this.relayedCandidates.clear();
					}
					// begin closing all candidates
					else if( Equality.isEqual( this.getState, JobState.Closing ) )
					{
						for( final Candidate candidate : MapUtil.values( this.candidates ) )
						{
							candidate.beginClosing();
						}
					}
					if( listener != null && ( Equality.isEqual( newState, JobState.Closed ) || Equality.isEqual( newState, JobState.Failed ) ) )
					{
						listener.invoke( this );
					}
				}
			}
		}
	}

	/***
	 * Closes the transport.
	 * @return false if already closed or failed, otherwise true
	 */
	public boolean close()
	{
		synchronized( this.getLock() )
		{
			// if closing ignore
			boolean closing = Equality.isEqual( this.getStateValue(), JobState.Closing );
			if( !closing )
			{
				// if closed or failed there is nothing to close
				if( Equality.isEqual( this.getStateValue(), JobState.Closed ) || Equality.isEqual( this.getStateValue(), JobState.Failed ) )
				{
					return false;
				}
				// if new simple close
				boolean newState = Equality.isEqual( this.getStateValue(), JobState.New );
				if( newState )
				{
					// A transport that never started has its listeners cleared first, so closing
					// it straight to Closed informs none of them.
					this.setCandidateAddedListener( null );
					this.setClosedListener( null );
					this.setCandidateGatheringListener( null );
					this.setGatheringListener( null );
					this.setState( JobState.Closed );
				}
				else
				{
					this.setState( JobState.Closing );
					// Allocated relays are collected before closing them. A close can call back
					// into onRelayedClosed and closeInternal, which clears relayedCandidates
					// during iteration.
					ArrayList< RelayedCandidate > openAllocations = new ArrayList< RelayedCandidate >();
					for( final RelayedCandidate relayedCandidate : MapUtil.values( this.relayedCandidates ) )
					{
						if( relayedCandidate.isAllocated() )
						{
							openAllocations.add( relayedCandidate );
						}
					}
					for( final RelayedCandidate internalRelayedCandidate : openAllocations )
					{
						internalRelayedCandidate.close();
					}
					// if there are no open allocations then close immediately
					if( ListUtils.size( openAllocations ) == 0 )
					{
						this.closeInternal();
					}
				}
			}
			return true;
		}
	}

	/**
	 * If a relay address is given, wraps the data in a relay message
	 * addressed to the peer and sends it to the relay address.
	 * Otherwise the data and address are passed on unchanged.
	 * @param data The data to send
	 * @param address The destination address
	 * @param mapping The relay address
	 * @param destination The destination data
	 * @param outAddress The out address
	 */
	protected void addMapping( final DataBuffer data, final TransportAddress address, final TransportAddress mapping, final Holder< DataBuffer > destination, final Holder< TransportAddress > outAddress )
	{
		// With a relay address, the payload is wrapped with the peer as an XOR peer address and
		// sent to the relay. Without one, data and address pass through unchanged.
		if( mapping != null )
		{
			StunMessage indication = new TurnIndication();
			// Append peer address
			indication.setXorPeerAddress( new XorPeerAddress( address.getAddress(), address.getPort(), indication.getTransactionId() ) );
			// add data
			indication.setData( new TurnDataAttribute( data ) );
			// the resulting bytes
			DataBuffer buffer = DataBuffer.wrap( indication.toBytes() );
			destination.setValue( buffer );
			indication.setIntegrityKey( destination.getValue() );
			// relay server address.
			outAddress.setValue( mapping );
		}
		else
		{
			destination.setValue( data );
			outAddress.setValue( address );
		}
	}

	/***
	 * Closes the transport once all relayed candidates are closed or failed.
	 */
	protected void checkAllClosed()
	{
		synchronized( this.getLock() )
		{
			// if all relayed candidates are closed
			boolean allClosed = true;
			// An empty relay map counts as all closed.
			for( final RelayedCandidate relayedCandidate : MapUtil.values( this.relayedCandidates ) )
			{
				boolean closed = Equality.isEqual( relayedCandidate.getResourceState(), ResourceState.Closed ) || Equality.isEqual( relayedCandidate.getResourceState(), ResourceState.Failed );
				if( !closed )
				{
					allClosed = false;
				}
			}
			if( allClosed )
			{
				this.closeInternal();
			}
		}
	}

	/***
	 * Gets the error.
	 * @return the value of the field
	 */
	public ErrorInfo getError()
	{
		return this.error;
	}

	/***
	 * Gets the configuration.
	 * @return the value of the field
	 */
	protected ServerConfig getConfiguration()
	{
		return this.configuration;
	}

	/***
	 * Gets a value indicating whether this transport is registered.
	 * @return true if registered, otherwise false
	 */
	protected boolean isRegistered()
	{
		// registry is never null, because the constructor rejects a null registry.
		return this.registry.contains( this );
	}

	/***
	 * Gets the lock.
	 * @return the value of the field
	 */
	protected Object getLock()
	{
		return this.lock;
	}

	/***
	 * Gets the count.
	 * @return the value of the field
	 */
	public int getCount()
	{
		return this.count;
	}

	/***
	 * Gets the listener of the candidate gathering event.
	 * @return the value of the field
	 */
	public Callback< AbstractTransport > getGatheringListener()
	{
		return this.gatheringListener;
	}

	/***
	 * Gets the listener of the candidate gathering event.
	 * @return the value of the field
	 */
	Callback3< DataBuffer, Candidate, TransportAddress > getCandidateGatheringListener()
	{
		return this.candidateGatheringListener;
	}

	/***
	 * Gets the listener of the candidate added event.
	 * @return the value of the field
	 */
	public Callback< Candidate > getCandidateAddedListener()
	{
		return this.candidateAddedListener;
	}

	/***
	 * Gets the listener of the closed event.
	 * @return the value of the field
	 */
	public Callback< AbstractTransport > getClosedListener()
	{
		return this.closedListener;
	}

	/***
	 * Gets the state change listener.
	 * @return the value of the field
	 */
	Callback3< StunMessage, Candidate, TransportAddress > getStateChangeListener()
	{
		return this.stateChangeListener;
	}

	/**
	 * Gets the stats listener.
	 * @return the value of the field
	 */
	public StatsListener getStatsListener()
	{
		return this.statsListener;
	}

	/***
	 * Gets the stateMachine.
	 * @return the value of the field
	 */
	public JobState getStateValue()
	{
		return this.getState;
	}

	/***
	 * A relayed candidate closed allocation.
	 * @param relayedCandidate the candidate
	 */
	protected void onRelayedClosed( final RelayedCandidate relayedCandidate )
	{
		synchronized( this.getLock() )
		{
			boolean closing = Equality.isEqual( this.getStateValue(), JobState.Closing );
			boolean state = Equality.isEqual( relayedCandidate.getResourceState(), ResourceState.Closed ) || Equality.isEqual( relayedCandidate.getResourceState(), ResourceState.Failed );
			// Reacts only while the transport is Closing and only when this relay has finished,
			// whether closed or failed.
			if( closing && state )
			{
				this.checkAllClosed();
			}
		}
	}

	/***
	 * Registers a candidate and notifies the candidate added listener.
	 * A relayed candidate whose key is already registered is closed instead.
	 * @param candidate Candidate to be registered
	 */
	protected void addCandidate( final Candidate candidate )
	{
		synchronized( this.getLock() )
		{
			// if the candidate key exists, close a relayed candidate and return
			if( this.candidates.containsKey( candidate.getKey() ) )
			{
				if( Equality.isEqual( candidate.getType(), CandidateType.Relayed ) )
				{
					RelayedCandidate relayed = (RelayedCandidate)candidate;
					relayed.close();
				}
				return;
			}
			HashMap< String, Candidate > candidates = this.candidates;
			MapUtil.asMap( candidates );
			MapUtil.setEntry( candidates, candidate.getKey(), candidate );
			if( Equality.isEqual( candidate.getType(), CandidateType.Relayed ) )
			{
				final RelayedCandidate relayed = (RelayedCandidate)candidate;
				// Relayed candidates are indexed a second time by relay address string, which
				// close() and checkAllClosed() rely on.
				final String key = relayed.getRelayAddress().toString();
				MapUtil.putEntry( this.relayedCandidates, key, relayed );
			}
		}
		// The added listener runs outside the lock.
		final Callback< Candidate > listener = this.getCandidateAddedListener();
		if( listener != null )
		{
			listener.invoke( candidate );
		}
	}

	/***
	 * Returns an equal registered candidate, or registers the given one and returns it.
	 * @param candidate the candidate
	 * @return the registered candidate
	 */
	Candidate findOrAddCandidate( final Candidate candidate )
	{
		synchronized( this.getLock() )
		{
			// Matches by equals with a linear scan, not by key. The added listener is invoked
			// while the lock is held, and relayedCandidates is left untouched.
			for( final Candidate current : MapUtil.values( this.candidates ) )
			{
				if( current.equals( candidate ) )
				{
					return current;
				}
			}
			HashMap< String, Candidate > candidates = this.candidates;
			MapUtil.asMap( candidates );
			MapUtil.setEntry( candidates, candidate.getKey(), candidate );
			final Callback< Candidate > callback = this.getCandidateAddedListener();
			if( callback != null )
			{
				callback.invoke( candidate );
			}
			return candidate;
		}
	}

	/***
	 * Unregisters the endpoint and completes gathering when this transport is no longer registered.
	 * @param endpoint The end point to unregister.
	 */
	protected void onCandidateGathered( final Endpoint endpoint )
	{
		// Unregistration happens outside the lock. Gathering completes only when no registrations
		// remain and the state is still Gathering.
		this.registry.unregister( endpoint, this );
		synchronized( this.getLock() )
		{
			boolean ok = !this.isRegistered() && Equality.isEqual( this.getStateValue(), JobState.Gathering );
			if( ok )
			{
				this.setState( JobState.Complete );
			}
		}
	}

	/***
	 * Sets the error.
	 * @param value the value to set
	 */
	protected void setError( final ErrorInfo value )
	{
		this.error = value;
	}

	/***
	 * Sets the configuration.
	 * @param value the value to set
	 */
	protected void setConfiguration( final ServerConfig value )
	{
		this.configuration = value;
	}

	/***
	 * Sets the lock.
	 * @param value the value to set
	 */
	protected void setLock( final Object value )
	{
		this.lock = value;
	}

	/***
	 * Sets the count.
	 * @param value the value to set
	 */
	public void setCount( final int value )
	{
		this.count = value;
	}

	/***
	 * Sets the listener of the candidate gathering event.
	 * @param value the listener
	 */
	public void setGatheringListener( final Callback< AbstractTransport > value )
	{
		this.gatheringListener = value;
	}

	/***
	 * Sets the listener of the candidate gathering event.
	 * @param value the listener
	 */
	void setCandidateGatheringListener( final Callback3< DataBuffer, Candidate, TransportAddress > value )
	{
		this.candidateGatheringListener = value;
	}

	/***
	 * Gets a hash code code for this object.
	 * @return the value of the field
	 */
	@Override
	public int hashCode()
	{
		return this.hashValue;
	}

	/***
	 * Starts the gathering request.
	 * @param serverConfig the configuration
	 * @return the result of starting
	 */
	abstract public boolean startGathering( ServerConfig serverConfig );

	/***
	 * Closes the transport.
	 */
	abstract protected void closeTransport();

	/***
	 * Returns the name of the transport.
	 * @return the value of the field
	 */
	abstract String getTransportName();

	/***
	 * Returns the transport type.
	 * @return the transport type
	 */
	abstract int getTransportType();
}
