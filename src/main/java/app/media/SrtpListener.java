/*
 * Receives raw buffers from one or two data sources, classifies each as RTP or RTCP, and passes it
 * to registered callbacks when a processor accepts its payload type and SSRC. The constructor
 * gathers transports, which get this listener attached, and send tasks into a single processors
 * array. start hooks a keyed receive handler on the sources and stop unhooks it, both under a lock
 * supplied by the caller; state changes are reported to the state handlers. Once stop releases the
 * sources, the listener cannot start again.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

class SrtpListener {
    /**
     * Plain lists that allow duplicates, so a callback added twice runs twice per packet.
     */
    private List<Callback<DataBuffer>> receiveHandlers = new ArrayList<Callback<DataBuffer>>();
	private List<Callback<DataBuffer>> rtcpHandlers = new ArrayList<Callback<DataBuffer>>();
	private List<Callback<SrtpListener>> stateHandlers = new ArrayList<Callback<SrtpListener>>();
	
	public SrtpListener(Object lock, AbstractDataSource dataSource, AbstractDataSource secondaryDataSource, SrtpTransport receiver) {
		this(lock, dataSource, secondaryDataSource, new SrtpTransport[] { receiver }, new PacketSendTask[0]);
	}
	
	/**
	 * Iterates over a copy, so a handler may add or remove handlers during the call without
	 * disturbing the loop in progress.
	 */
	private Callback<DataBuffer> receiveDispatcher = new Callback <DataBuffer>() {
		@Override
		public void invoke(final DataBuffer d) {
    		for (Callback<DataBuffer> h : new ArrayList<Callback<DataBuffer>>(SrtpListener.this.receiveHandlers)) {
    			h.invoke(d);
    		}
		}
	};
	
	private Callback<DataBuffer> rtcpDispatcher = new Callback <DataBuffer>() {
		@Override
		public void invoke(final DataBuffer d) {
    		for (Callback<DataBuffer> h : new ArrayList<Callback<DataBuffer>>(SrtpListener.this.rtcpHandlers)) {
    			h.invoke(d);
    		}
		}
	};
	
	private Callback<SrtpListener> stateDispatcher = new Callback <SrtpListener>() {
		@Override
		public void invoke(final SrtpListener l) {
    		for (Callback<SrtpListener> h : new ArrayList<Callback<SrtpListener>>(SrtpListener.this.stateHandlers)) {
    			h.invoke(l);
    		}
		}
	};
	
	/**
	 * When set, dispatchPacket passes packets whose SSRC no processor claims, provided the payload
	 * type matched.
	 */
	private boolean ignoreUnknown;
	boolean isIgnoringUnknown() {
		return ignoreUnknown;
	}
	
	private String id;
	public String getId() {
		return id;
	}
	
	private PayloadHandler[] processors;
	
	public PayloadHandler[] getProcessors() {
		return processors;
	}
	private AbstractDataSource dataSource;
	
	private AbstractDataSource secondaryDataSource;
	private ComponentState state;
	public ComponentState getState() {
		return state;
	}
	
	private Object lock;
	
	public void addReceiveHandler(Callback<DataBuffer> value) {
		receiveHandlers.add(value);
	}
	
	public void addRtcpHandler(Callback<DataBuffer> value) {
		rtcpHandlers.add(value);
	}
	
	public void addStateHandler(Callback<SrtpListener> value) {
		stateHandlers.add(value);
	}
	
	public SrtpListener(Object lock, AbstractDataSource dataSource, AbstractDataSource secondaryDataSource, PacketSendTask sender) {
		this(lock, dataSource, secondaryDataSource, new SrtpTransport[0], new PacketSendTask[] { sender });
	}
	
    public SrtpListener(Object lock, AbstractDataSource dataSource, AbstractDataSource secondaryDataSource, SrtpTransport[] receivers, PacketSendTask[] senders) {
        // A random UUID string with its dashes removed; it names this listener in the shutdown
        // log.
        id = UuidGenerator.create().toString().replace("-", "");
        this.dataSource = null;
        this.secondaryDataSource = null;
        state = ComponentState.New;

        this.lock = lock;

        // Receivers take the first slots and senders the rest; with two receivers and one sender
        // the array holds receiver, receiver, sender.
        setProcessors(new PayloadHandler[ArrayLengths.objectLength(receivers) + ArrayLengths.objectLength(senders)]);

        int index = 0;
        for (SrtpTransport i : receivers) {
        	SrtpTransport srtpReceiver = i;
            // Each transport gets this listener attached before it becomes a processor.
            srtpReceiver.setListener(this);
            getProcessors()[index++] = srtpReceiver;
        }

        for (PacketSendTask i : senders) {
            getProcessors()[index++] = i;
        }

        // The sources are assigned only at the end; start treats a null primary source as a
        // released listener.
        this.dataSource = dataSource;
        this.secondaryDataSource = secondaryDataSource;
    }
	/**
	 * Registers on the primary source and, if there is one, the secondary source; both feed the
	 * same processReceive.
	 */
	private void hookReceive() {
		dataSource.addReceiveHandler(new KeyedListener<DataBuffer>() {
			@Override
			public void invoke(DataBuffer dataBuffer) { processReceive(dataBuffer); }
			@Override
			public String getKey() { return "fm.icelink.SrtpListener.processReceive"; }
		});
		
		if (secondaryDataSource != null) {
			secondaryDataSource.addReceiveHandler(new KeyedListener<DataBuffer>() {
				@Override
				public void invoke(DataBuffer dataBuffer) { processReceive(dataBuffer); }
				@Override
				public String getKey() { return "fm.icelink.SrtpListener.processReceive"; }
			});
		}
	}
	
	/**
	 * Each call passes a new listener object, never the one hookReceive registered, so removal has
	 * only the key to match on. The key string must stay identical in all four listeners, or a
	 * handler is left attached.
	 */
	private void unhookReceive() {
		dataSource.removeReceiveHandler(new KeyedListener<DataBuffer>() {
			@Override
			public void invoke(DataBuffer dataBuffer) { processReceive(dataBuffer); }
			@Override
			public String getKey() { return "fm.icelink.SrtpListener.processReceive"; }
		});
		
		if (secondaryDataSource != null) {
			secondaryDataSource.removeReceiveHandler(new KeyedListener<DataBuffer>() {
				@Override
				public void invoke(DataBuffer dataBuffer) { processReceive(dataBuffer); }
				@Override
				public String getKey() { return "fm.icelink.SrtpListener.processReceive"; }
			});
		}
	}
	
	/**
	 * Tries RTP first and RTCP only after that. A buffer that neither accepts throws, and the
	 * exception propagates out of the data source's handler call.
	 */
	private void processReceive(DataBuffer buffer) {
        if (!(processRtp(buffer) || processRtcp(buffer))) {
            throw new RuntimeException(new Exception("Could not validate packet."));
        }
	}

	private boolean processRtcp(DataBuffer buffer) {
        RtcpPacket packet = new RtcpPacket(buffer);
        // Eight bytes cover the 4-byte header and the 4-byte SSRC that follows. Any longer buffer
        // that failed RTP parsing is accepted as RTCP here with no further checks.
        if (packet.getBuffer().getLength() < 8) {
        	SctpLog.severe("Discarding RTCP packet as it contains no SSRC or Payload.");
        	return false;
        }

        // Read as unsigned into a long, so SSRCs above 2^31 stay positive.
        long ssrc = packet.getBuffer().readUnsignedInt(4);
        processRtcpSsrc(packet.getBuffer(), ssrc);
        
        return true;
	}
	
	/**
	 * A null from RtpPacket.parse means the buffer is not RTP, which lets processReceive fall back
	 * to RTCP.
	 */
	private boolean processRtp(DataBuffer buffer) {
		RtpPacket rtpPacket = RtpPacket.parse(buffer);
        if (rtpPacket != null) {
			dispatchPacket(buffer, rtpPacket.getSsrc(), rtpPacket.getPayloadType());
            return true;
        }
        else {
        	return false;
        }
	}
	
	/**
	 * RTCP carries no payload type, so -1 is passed; dispatchPacket treats -1 as matching every
	 * processor's type.
	 */
	private void processRtcpSsrc(DataBuffer buffer, long ssrc) {
	    dispatchPacket(buffer, ssrc, -1);
	}
	
    // payloadType is -1 for RTCP packets
    private void dispatchPacket(DataBuffer data, long ssrc, int payloadType) {
        // discardedUnknown stays true only if no processor took the payload type.
        // discardedNotBoundSsrc stays true if some processor took the type but none accepted the
        // SSRC.
        boolean discardedUnknown = true;
        boolean discardedNotBoundSsrc = true;

        for (PayloadHandler processor : getProcessors()) {
            if (payloadType == -1 || processor.matchesPayloadType(payloadType)) {
                // && binds tighter than ||, so an RTCP packet passes for a processor with no
                // SSRCs, and any packet passes when the processor matches its SSRC or unknown
                // sources are ignored. For example, take RTP type 96 and a processor for 96 bound
                // to SSRC 1234, with a packet from SSRC 5678 and ignoring off. Only
                // discardedUnknown clears, so the SSRC message is logged.
                if (payloadType == -1 && ArrayLengths.longLength(processor.getSsrcs()) == 0 || processor.matchesSsrc(ssrc) || isIgnoringUnknown())
                {
                    Callback<DataBuffer> dispatcher = (payloadType >= 0) ? rtcpDispatcher : receiveDispatcher;

                    if (dispatcher != null)
                    {
                    	// Runs once per accepting processor, so a packet that two processors
                    	// accept reaches the handlers twice.
                    	dispatcher.invoke(data);
                    }
                    discardedUnknown = false;
                    discardedNotBoundSsrc = false;
                }
                else
                {
                    discardedUnknown = false;
                }
            }
        }

        // With an empty processors array this message is logged for every packet, RTCP included,
        // with a type of -1.
        if (discardedUnknown) {
            SctpLog.severe(MessageFormatter.format("Discarding RTP packet with unrecognized payload type '{0}'.", IntText.toText(payloadType)));
        }
        else if (discardedNotBoundSsrc) {
            if (payloadType >= 0) {
              SctpLog.debug(MessageFormatter.format("Discarding {0} packet with unrecognized synchronization source of {1} for payload type {2}.", payloadType != -1 ? "RTP" : "RTCP", LongText.toText(ssrc), IntText.toText(payloadType)));
            }
            else {
              SctpLog.severe(MessageFormatter.format("Discarding {0} packet with unrecognized synchronization source '{1}'.", payloadType != -1 ? "RTP" : "RTCP", LongText.toText(ssrc)));
            }
        }
    }
	
	/**
	 * For a keyed listener, the registered handler with the same key is removed even if it is a
	 * different object. Otherwise, or when no key matches, removal uses equals on the given value,
	 * and only the first match goes.
	 */
	public void removeReceiveHandler(Callback<DataBuffer> value) {
		Callback<DataBuffer> valueByKey = null;
		if (value instanceof KeyedListener) {
			valueByKey = Equality.<Callback<DataBuffer>>findByKey(receiveHandlers, ((KeyedListener<DataBuffer>)value).getKey());
			if (valueByKey != null) {
				value = valueByKey;
			}
		}
		receiveHandlers.remove(value);
	}
	
	public void removeRtcpHandler(Callback<DataBuffer> value) {
		Callback<DataBuffer> valueByKey = null;
		if (value instanceof KeyedListener) {
			valueByKey = Equality.<Callback<DataBuffer>>findByKey(rtcpHandlers, ((KeyedListener<DataBuffer>)value).getKey());
			if (valueByKey != null) {
				value = valueByKey;
			}
		}
		rtcpHandlers.remove(value);
	}
	
	public void removeStateHandler(Callback<SrtpListener> value) {
		Callback<SrtpListener> valueByKey = null;
		if (value instanceof KeyedListener) {
			valueByKey = Equality.<Callback<SrtpListener>>findByKey(stateHandlers, ((KeyedListener<SrtpListener>)value).getKey());
			if (valueByKey != null) {
				value = valueByKey;
			}
		}
		stateHandlers.remove(value);
	}
	
	void setIgnoreUnknown(boolean value) {
		ignoreUnknown = value;
	}
	
	public void setProcessors(PayloadHandler[] value) {
		processors = value;
	}
	
    /**
     * Returns false when already Started, or once stop has let go of the data sources. Hooking,
     * the state change and the state notification all happen under lock.
     */
    public boolean start() {
        synchronized (lock) {
            if (Equality.areEqual(state, ComponentState.Started) || dataSource == null) {
                return false;
            }

            hookReceive();

            state = ComponentState.Started;
            if (stateDispatcher != null) {
            	stateDispatcher.invoke(this);
            }

            return true;
        }
    }

    /**
     * Only Stopped is checked, so a New listener that was never started can still be stopped. The
     * sources are released after the lock is left, and nothing sets them again, so start returns
     * false from then on.
     */
    public boolean stop() {
        synchronized (lock) {
            if (Equality.areEqual(state, ComponentState.Stopped)) {
                return false;
            }

            unhookReceive();

            state = ComponentState.Stopped;

            if (stateDispatcher != null) {
            	stateDispatcher.invoke(this);
            }
        }

        SctpLog.debug(MessageFormatter.format("Listener {0} shut down.", getId()));
        secondaryDataSource = null;
        dataSource = null;

        return true;
    }
}
