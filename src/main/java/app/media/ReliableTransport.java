/*
 * Tracks the state of a set of data channels and moves the channels through opening and closing
 * with it. start moves the transport from New to Opening and marks each channel Opening. stop,
 * unless the transport is already Closed or Failed, passes through Closing to Closed and closes
 * every channel. Each real state change goes through setState, which notifies the registered
 * listeners.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

/**
 * The data channels of a data stream over its SCTP transport. Opening it (as the DTLS client or
 * server) opens the channels; stopping it closes them.
 */
public class ReliableTransport {
	private Object lock;
	private SctpTransport sctpTransport;
	private InnerDataChannel[] channels;
	private String id;
	private ConnectionState state = ConnectionState.New;
	private ErrorInfo error;
	private boolean server;
	private List<Callback<ReliableTransport>> stateListeners = new ArrayList<Callback<ReliableTransport>>();

	public ReliableTransport(Object lock, SctpTransport sctpTransport, InnerDataChannel[] channels) {
		this.lock = lock;
		this.sctpTransport = sctpTransport;
		this.channels = channels;
		// The id is the generated UUID text with its dashes removed.
		this.id = UuidGenerator.generate().toString().replace("-", "");
	}

	public String getId() {
		return id;
	}

	public ConnectionState getState() {
		return state;
	}

	public ErrorInfo getError() {
		return error;
	}

	public void addStateListener(Callback<ReliableTransport> listener) {
		stateListeners.add(listener);
	}

	public void removeStateListener(Callback<ReliableTransport> listener) {
		for (Callback<ReliableTransport> registered : stateListeners) {
			// Listeners are matched by getName rather than by identity, and only the first one
			// with an equal name is removed.
			if (Equality.isEqual(registered.getName(), listener.getName())) {
				stateListeners.remove(registered);
				return;
			}
		}
	}

	private void setState(ConnectionState value) {
		// The comparison and the write happen under the shared lock; setting the same value again
		// returns without notifying anyone.
		synchronized (lock) {
			if (Equality.isEqual(state, value)) {
				return;
			}
			state = value;
		}
		// Listeners run outside the lock and over a copy of the list, so a listener may add or
		// remove listeners while it is being notified.
		for (Callback<ReliableTransport> listener : new ArrayList<Callback<ReliableTransport>>(stateListeners)) {
			listener.invoke(this);
		}
	}

	/**
	 * Opens the channels; the DTLS server side uses odd SCTP stream ids (RFC 8832).
	 */
	public void start(boolean server) {
		// The server flag is recorded on every call, even when the state is already past New and
		// nothing else changes.
		this.server = server;
		if (Equality.isEqual(state, ConnectionState.New)) {
			setState(ConnectionState.Opening);
			for (InnerDataChannel channel : channels) {
				channel.setState(InnerDataChannelState.Opening);
			}
		}
	}

	public void stop() {
		if (!Equality.isEqual(state, ConnectionState.Closed) && !Equality.isEqual(state, ConnectionState.Failed)) {
			setState(ConnectionState.Closing);
			for (InnerDataChannel channel : channels) {
				channel.setState(InnerDataChannelState.Closing);
				channel.setState(InnerDataChannelState.Closed);
			}
			setState(ConnectionState.Closed);
		}
	}
}
