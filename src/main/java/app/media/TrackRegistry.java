/*
 * Stores endpoints under a lock that the caller passes in and shares, and hands them to a
 * scheduler. register adds an endpoint to both indexes and then schedules it; unregister and
 * removeAll undo this. invokeHandler finds an endpoint by transaction key and calls its request's
 * response listener. The indexes are changed only while the lock is held, and scheduling and
 * listener calls on those paths run after it is released.
 */
package app.media;

import app.media.stun.StunMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Indexes endpoints two ways: by the hash-code text of an associated value, where several
 * endpoints share one list, and by the encoded request transaction id, with one endpoint per key.
 */
class TrackRegistry
{
	private Object lock;
	private Scheduler scheduler;
	private HashMap<String, Endpoint> entriesByKey = new HashMap<String, Endpoint>();
	private HashMap<String, ArrayList<Endpoint>> entriesByHash = new HashMap<String, ArrayList<Endpoint>>();
	
	public TrackRegistry(Object lock, Scheduler scheduler)
	{
		this.lock = lock;
		this.scheduler = scheduler;
	}
	
	void register(Endpoint endpoint, Object value)
	{
		// register requires the endpoint's user data to be a ConnectionRequest with a non-null
		// request; otherwise the cast or the getRequest call throws before anything is stored.
		ConnectionRequest connectionRequest = (ConnectionRequest)endpoint.getUserData();
		String transactionKey = Base642.encodeSegment(connectionRequest.getRequest().getTransactionId());
		
		synchronized (this.lock)
		{
			// The key is the text of value's hashCode, so distinct values with equal hash codes
			// share one list.
			String id = IntText.toText(value.hashCode());
			
			Holder entryList = new Holder(null);
			
			// Appends to the existing list for this key, or creates a list with this endpoint as
			// its first entry.
			if (MapUtil.getIfPresent(this.entriesByHash, id, entryList))
			{
				((ArrayList<Endpoint>)entryList.getValue()).add(endpoint);
			}
			else
			{
				ArrayList<Endpoint> newEntry = new ArrayList<Endpoint>();
				newEntry.add(endpoint);
				MapUtil.asMap(this.entriesByHash);
				MapUtil.putEntry(this.entriesByHash, id, newEntry);
			}
			MapUtil.asMap(this.entriesByKey);
			// A later endpoint with the same transaction id replaces the earlier one here, but
			// both stay in the hash list.
			MapUtil.putEntry(this.entriesByKey, transactionKey, endpoint);
		}
		
		// Scheduling happens after the lock is released.
		this.scheduler.schedule(endpoint);
	}
	
	public boolean contains(Object handler)
	{
		boolean hasHandler = false;
		
		synchronized (this.lock)
		{
			String id = IntText.toText(handler.hashCode());
			
			if (this.entriesByHash.containsKey(id))
			{
				Holder entryList = new Holder(null);
				
				boolean found = MapUtil.getIfPresent(this.entriesByHash, id, entryList);
				
				// True only when the list exists and is non-empty. After removeAll clears a list,
				// its key remains but this returns false.
				if (found && ListUtils.size((ArrayList<Endpoint>)entryList.getValue()) > 0)
				{
					hasHandler = true;
				}
			}
		}
		
		return hasHandler;
	}
	
	public void unregister(Endpoint endpoint, Object value)
	{
		// If either argument is null, or the endpoint has no request or transaction id, nothing is
		// removed and the scheduler is not told.
		if (endpoint != null && value != null)
		{
			ConnectionRequest connectionRequest = (ConnectionRequest)endpoint.getUserData();
			StunMessage maybeRequest = connectionRequest == null ? null : connectionRequest.getRequest();
			DataBuffer buffer = maybeRequest == null ? null : maybeRequest.getTransactionId();
			if (buffer != null)
			{
				String transactionKey = Base642.encodeSegment(buffer);
				
				synchronized (this.lock)
				{
					String id = IntText.toText(value.hashCode());
					
					Holder entryList = new Holder(null);
					
					// The list stays in the map even when this removal leaves it empty.
					if (MapUtil.getIfPresent(this.entriesByHash, id, entryList) && ((ArrayList<Endpoint>)entryList.getValue()) != null)
					{
						((ArrayList<Endpoint>)entryList.getValue()).remove(endpoint);
					}
					// The key entry is removed whichever endpoint it currently points to.
					MapUtil.remove(this.entriesByKey, transactionKey);
				}
				
				// Called after the lock is released, unlike in removeAll, where it runs under the
				// lock.
				this.scheduler.remove(endpoint);
			}
		}
	}
	
	public void removeAll(Object value)
	{
		synchronized (this.lock)
		{
			String id = IntText.toText(value.hashCode());
			
			Holder entryList = new Holder(null);
			
			if (MapUtil.getIfPresent(this.entriesByHash, id, entryList))
			{
				if (((ArrayList<Endpoint>)entryList.getValue()) != null)
				{
					// Each endpoint in the list leaves the scheduler and the key index; unlike
					// unregister, this path does not check for null user data.
					for (Endpoint entry : ((ArrayList<Endpoint>)entryList.getValue()))
					{
						this.scheduler.remove(entry);
	
						ConnectionRequest connectionRequest = (ConnectionRequest)entry.getUserData();
						String transactionKey = Base642.encodeSegment(connectionRequest.getRequest().getTransactionId());
						MapUtil.remove(this.entriesByKey, transactionKey);
					}
				}
				
				((ArrayList<Endpoint>)entryList.getValue()).clear();
			}
		}
	}
	
	/**
	 * Only starts the scheduler; the indexes are left as they are.
	 */
	public void flush()
	{
		this.scheduler.start();
	}
	
	public boolean invokeHandler(String transactionKey, ListenerArgs notification)
	{
		Endpoint endpoint = null;
		boolean hasHandler = false;
		
		synchronized (this.lock)
		{
			Holder entry = new Holder(null);
			
			// The result reports whether the key was present, even if no listener runs later.
			hasHandler = MapUtil.getIfPresent(this.entriesByKey, transactionKey, entry);
			
			endpoint = (Endpoint)entry.getValue();
		}
		
		// The lookup does not remove the entry, so each later response with the same key reaches
		// the same listener.
		if (endpoint != null)
		{
			ConnectionRequest connectionRequest = (ConnectionRequest)endpoint.getUserData();
			if (connectionRequest == null)
			{
				return hasHandler;
			}
			Callback<ListenerArgs> handler = connectionRequest.getResponseListener();
			if (handler != null)
			{
				// The endpoint is attached to the notification before the listener sees it. The
				// listener runs without the lock, so it can call back into the registry.
				notification.setTransaction(endpoint);
				
				handler.invoke(notification);
			}
		}
		
		return hasHandler;
	}
}
