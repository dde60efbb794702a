/*
 * Multiplexes many Endpoint timers onto one daemon loop thread. schedule and remove keep endpoints
 * in a map keyed by UUID, guarded by timerLock. start launches runLoop, which waits until the
 * nearest expiry among non-active endpoints, then decides for each endpoint whether to fire its
 * handler, pause it, or unschedule it and notify its close listener. Handlers and close listeners
 * run after the lock is released. Endpoints report state changes through a change listener, which
 * shifts their deadlines by the time they spent active.
 */
package app.media;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/** 
Multiplexes all the timers.
*/
class Scheduler
{

	/**
	 * Guarded by stateLock. It is set but never cleared, so start succeeds at most once per
	 * instance.
	 */
	private boolean started = false;
	/**
	 * This is volatile because stop writes it while the loop thread reads it in its while
	 * condition.
	 */
	private volatile boolean running = false;
	/**
	 * Guards the task map and the endpoint timing fields, and also serves as the signal the loop
	 * waits on; wake cuts that wait short.
	 */
	private TimerSignal timerLock;
	private BackgroundWorker loopThread;
	private HashMap<String, Endpoint> tasks;

	private Object stateLock;
	
	/** 
	Initialize a new multiplexed timer.
	*/
	public Scheduler(Object stateLock)
	{
		this.timerLock = new TimerSignal();
		this.tasks = new HashMap<String, Endpoint>();
		
		this.stateLock = stateLock;
	}

	/**
	 * Returns milliseconds since the date built on the first line. The tick difference is turned
	 * into a TimeOfDay and summed back into milliseconds; for example, 15,000,000 ticks give 1,500
	 * ms.
	 */
	public static long nowMillis()
	{
		Date epoch = DateUtil.createDate(1970, 1, 1, 0, 0, 0);

        TimeOfDay time =
        		new TimeOfDay(DateUtil.toTicks(DateUtil.now2()) -
            		DateUtil.toTicks(epoch));

        return (long)time.getTotalMilliseconds();
	}
	
	/**
	 * -1 means no timer is due; a real delay is clamped to at least 0, so the two cannot collide.
	 */
	private static int noDelay()
	{
		return -1;
	}
	
	private void runLoop(BackgroundWorker worker)
	{
		ArrayList<Endpoint> scheds = new ArrayList<Endpoint>();
		ArrayList<Endpoint> scheds2 = new ArrayList<Endpoint>();
		ArrayList<Endpoint> unscheds = new ArrayList<Endpoint>();

		Endpoint be = null;

		while (running)
		{
			worker.onBeforeRun();

			// The scan, the wait and all state changes happen under timerLock. schedule and
			// onSuspendedChanged call wake under the same lock so the wait is recomputed.
			synchronized (this.timerLock)
			{
				// Calculate closest timer.
				long now = nowMillis();
				int minDelay = noDelay();

				for (final String key : MapUtil.keySet(this.tasks))
				{
					Holder<Endpoint> scheduledEndpoint = new Holder<Endpoint>(be);
					boolean wasGetSucessful = MapUtil.getIfPresent(this.tasks, key, scheduledEndpoint);
					be = scheduledEndpoint.getValue();

					// Only endpoints whose isActive is false count here. Example: expiries 30 and
					// 120 ms away give a 30 ms wait, and one already past gives 0.
					if (wasGetSucessful && be != null && !be.isActive())
					{
						int delay = MathUtil.maxInt(0, (int)(be.getExpiresAt() - now));

						if (minDelay == noDelay() || minDelay > delay)
							minDelay = delay;
					}
				}

				// Initiate timer, if applicable.
				if (minDelay != noDelay())
					this.timerLock.awaitMillis(minDelay);
				else
					this.timerLock.await();

				// stop clears running before waking, so the loop leaves here without firing
				// anything.
				if (!running)
					break;

				now = nowMillis();

				// Both lists are filled under the lock, and their callbacks run only after it is
				// released.
				scheds.clear();
				scheds2.clear();

				for (final String key : MapUtil.keySet(this.tasks))
				{
					Holder<Endpoint> scheduledEndpoint = new Holder<Endpoint>(be);
					boolean wasGetSucessful = MapUtil.getIfPresent(this.tasks, key, scheduledEndpoint);
					be = scheduledEndpoint.getValue();
					
					if (wasGetSucessful && be != null && !be.isActive())
					{
						boolean resend;
						boolean resend1;
						boolean resend2;
						boolean drop;
						// resend is true only before the first firing (order 0). resend1 turns
						// false once order reaches a set height, and resend2 turns false once
						// order + 1 reaches it.
						if (be.getOrder() == 0)
							resend = true;
						else
							resend = false;
						boolean hasHeight = be.getHeight() != Endpoint.unsetValue();
						boolean expired;
						if (hasHeight && be.getHeight() <= be.getOrder())
							resend1 = false;
						else
							resend1 = true;
						if (hasHeight && be.getHeight() <= be.getOrder() + 1)
							resend2 = false;
						else
							resend2 = true;
						// drop is false only when a bitrate is set, this is not the first firing,
						// and the time since timeoutMillis, minus count, has reached the bitrate.
						// Such an endpoint is removed and its close listener runs.
						boolean hasBitrate = be.getBitrate() != Endpoint.unsetValue();
						if (hasBitrate && !resend && (now - be.getTimeoutMillis() - be.getCount()) >= be.getBitrate())
							drop = false;
						else
							drop = true;
						if (resend1 && drop)
						{
							if (be.getExpiresAt() <= now)
							{
								scheds.add(be);

								// The first firing records timeoutMillis, the start point for the
								// bitrate checks.
								if (resend)
									be.setTimeoutMillis(now);

								// Update timer.
								be.setWidth((int)MathUtil.floorDouble(be.getWidth() * be.getScale()));
								be.setOrder(be.getOrder() + 1);

								if (hasBitrate && (now - be.getTimeoutMillis() - be.getCount()) > (be.getBitrate() - be.getWidth()))
									expired = false;
								else
									expired = true;

								// If the next width would cross the bitrate limit, the endpoint is
								// paused and stays in the map until timeoutMillis + bitrate + 1.
								// If only the height limit is reached, it is paused and removed.
								// Otherwise it is due again width ms from now.
								if (!expired || !resend2)
								{ // Expired or over window size.
									if (expired)
									{
										if (!resend2)
										{
											unscheds.add(be);
											be.setPaused(true);
										}
									}
									else
									{
										be.setPaused(true);
										be.setExpiresAt(be.getTimeoutMillis() + be.getBitrate() + 1);
									}
								}
								else
								{
									// Continue normally.
									be.setExpiresAt(be.getWidth() + now);
								}
							}
						}
						else
						{
							unscheds.add(be);
							be.setPaused(true);

							if (!drop)
								scheds2.add(be);
						}
					}
				}

				// Removal waits until after the key loop so the map is not changed while its keys
				// are being iterated.
				for (Endpoint be_t : unscheds)
				{
					this.remove(be_t);
				}

				unscheds.clear();
			}
			
			for (Endpoint be_t : scheds)
			{
				if (be_t != null)
				{
					Callback<Endpoint> h = be_t.getHandler();

					if (h != null)
					{
						// Exceptions are swallowed so that one failing handler cannot stop the
						// loop or the other callbacks in this pass.
						try
						{
							h.invoke(be_t);
						}
						catch (Exception ex2)
						{
						}
					}
				}
			}
			scheds.clear();
			
			// Close listeners run after all handlers of the same pass.
			for (Endpoint be_t : scheds2)
			{
				if (be_t != null)
				{
					Callback<Endpoint> h = be_t.getCloseListener();

					if (h != null)
					{
						try
						{
							h.invoke(be_t);
						}
						catch (Exception ex3)
						{
						}
					}
				}
			}
			scheds2.clear();
			
			worker.onAfterRun();
		}
	}
	
	/**
	 * Reached through the change listener set in schedule. When isActive becomes true, the time is
	 * stored. When it becomes false, the elapsed span is added to count and expiresAt (only after
	 * a first firing), and the loop is woken. Example: stored at 1000 and cleared at 1250 adds 250
	 * to both.
	 */
	private void onSuspendedChanged(Endpoint sender)
	{
		if (sender.isActive())
			sender.setLastUpdatedAt(nowMillis());
		else
		{
			synchronized (this.timerLock)
			{
				sender.setStartedAt(nowMillis());

				if (sender.getLastUpdatedAt() != Endpoint.unsetValue())
				{
					long pauseMillis = (long)sender.getStartedAt() - (long)sender.getLastUpdatedAt();

					if (pauseMillis > 0 && sender.getOrder() > 0)
					{
						sender.setCount(sender.getCount() + pauseMillis);
						sender.setExpiresAt(sender.getExpiresAt() + pauseMillis);
					}
				}

				this.timerLock.wake();
			}
		}
	}
	
	/** 
	Schedules an endpoint (and tracks suspension changes).
	
	@param endpoint The endpoint.
	*/
	public void schedule(Endpoint endpoint)
	{
		// A known UUID only has its expiry pulled earlier, never later, to now plus getType. A new
		// endpoint gets that expiry, is stored, and receives the change listener. Example: type 50
		// at time 1000 gives expiry 1050.
		synchronized (this.timerLock)
		{
			if (this.tasks.containsKey(endpoint.getUuid()))
			{
				// We already have this task, so move the due date closer.

				if (endpoint.getExpiresAt() > (nowMillis() + endpoint.getType()))
					endpoint.setExpiresAt(nowMillis() + endpoint.getType());
			}
			else
			{
				// New task.

				endpoint.setExpiresAt(nowMillis() + endpoint.getType());
				HashMap<String, Endpoint> tasks = this.tasks;
				MapUtil.asMap(tasks);
				MapUtil.putEntry(tasks, endpoint.getUuid(), endpoint);
				endpoint.setChangeListener(new KeyedListener<Endpoint>()
				{
					@Override
					public void invoke(Endpoint x)
					{
						onSuspendedChanged(x);
					}
					
					@Override
					public String getKey()
					{
						return "fm.icelink.Scheduler.processSuspendedStatusChanged";
					}
				});
			}

			// Waking the loop lets it include this deadline in its next wait.
			if (!endpoint.isActive())
				this.timerLock.wake();
		}
	}
	
	/**
	Verifies whether a task is scheduled.
	
	@param endpoint The endpoint.
	
	@return True if the endpoint is scheduled.
	*/
	public boolean contains(Endpoint endpoint)
	{
		synchronized (this.timerLock)
		{
			return this.tasks.containsKey(endpoint.getUuid());
		}
	}
	
	/**
	Removes an endpoint (and unhooks suspension tracking).
	
	@param endpoint The endpoint.
	
	@return True if the endpoint was removed.
	*/
	public boolean remove(Endpoint endpoint)
	{
		if (endpoint != null)
		{
			synchronized (this.timerLock)
			{
				String key = endpoint.getUuid();
				Endpoint element = endpoint;
				Holder<Endpoint> scheduledEndpoint =
						new Holder<Endpoint>(endpoint);
				// The stored instance is looked up by UUID so that its listener is cleared; an
				// unknown UUID returns false.
				boolean wasGetSucessful = MapUtil.getIfPresent(this.tasks, key, scheduledEndpoint);
				element = scheduledEndpoint.getValue();

				if (wasGetSucessful)
				{
					element.setChangeListener(null);
					MapUtil.remove(this.tasks, key);
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	Starts the scheduler.
	
	@return True if the scheduler was started.
	*/
	public boolean start()
	{
		// Checking under stateLock stops two concurrent start calls from both launching a loop.
		synchronized (this.stateLock)
		{
			if (this.started)
				return false;
			else
				this.started = true;
		}

		this.running = true;
		this.loopThread = new BackgroundWorker(new KeyedListener<BackgroundWorker>()
		{
			@Override
			public void invoke(BackgroundWorker x)
			{
				runLoop(x);
			}
			
			@Override
			public String getKey()
			{
				return "fm.icelink.Scheduler.loop";
			}
		});
		loopThread.start();

		return true;
	}
	
	/**
	Stops the scheduler.
	
	@return True if the scheduler was stopped.
	*/
	public boolean stop()
	{
		synchronized (this.stateLock)
		{
			// stop leaves started set, so the scheduler cannot be started again, and every later
			// stop call also returns true.
			if (!this.started)
				return false;
		}
		
		synchronized (this.timerLock)
		{
			this.running = false;
			this.timerLock.wake();
		}

		return true;
	}
	
	/**
	Reschedules an endpoint.
	
	@param endpoint The chunk to reschedule.
	*/
	public void reschedule(Endpoint endpoint)
	{
		// Removing first makes schedule treat the endpoint as new. With type reset to 0, it
		// becomes due immediately and gets a fresh listener.
		synchronized (this.timerLock)
		{
			this.remove(endpoint);
			// Reset the delay before re-adding.
			endpoint.setType(0);
			this.schedule(endpoint);
		}
	}

}
