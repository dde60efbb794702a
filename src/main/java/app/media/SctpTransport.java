package app.media;

import java.util.ArrayList;
import java.util.List;

/**
 * SCTP over a DTLS transport (RFC 8261), the carrier of a data stream's channels: its ports,
 * maximum message size, state and error. The association itself is not run here: the video
 * visit opens no data stream, and a started transport stays Connecting until stopped.
 */
public class SctpTransport {
	private Object lock;
	private Scheduler scheduler;
	private CoreDtlsTransport dtlsTransport;
	private int localPort;
	private int remotePort;
	private long maxMessageSize;
	private String id;
	private SctpTransportState state = SctpTransportState.New;
	private ErrorInfo error;
	private List<Callback<SctpTransport>> stateListeners = new ArrayList<Callback<SctpTransport>>();

	/**
	 * The receive window an association starts with (cwnd and ssthresh) when none is negotiated.
	 */
	public static long defaultWindow() {
		return 131072;
	}

	public SctpTransport(Object lock, Scheduler scheduler, CoreDtlsTransport dtlsTransport, int localPort, int remotePort, long maxMessageSize) {
		this.lock = lock;
		this.scheduler = scheduler;
		this.dtlsTransport = dtlsTransport;
		this.localPort = localPort;
		this.remotePort = remotePort;
		this.maxMessageSize = maxMessageSize;
		this.id = UuidGenerator.generate().toString().replace("-", "");
	}

	public String getId() {
		return id;
	}

	public SctpTransportState getState() {
		return state;
	}

	public ErrorInfo getError() {
		return error;
	}

	public void addStateListener(Callback<SctpTransport> listener) {
		stateListeners.add(listener);
	}

	public void removeStateListener(Callback<SctpTransport> listener) {
		for (Callback<SctpTransport> registered : stateListeners) {
			if (Equality.isEqual(registered.getName(), listener.getName())) {
				stateListeners.remove(registered);
				return;
			}
		}
	}

	private void setState(SctpTransportState value) {
		synchronized (lock) {
			if (Equality.isEqual(state, value)) {
				return;
			}
			state = value;
		}
		for (Callback<SctpTransport> listener : new ArrayList<Callback<SctpTransport>>(stateListeners)) {
			listener.invoke(this);
		}
	}

	public void start() {
		if (Equality.isEqual(state, SctpTransportState.New)) {
			setState(SctpTransportState.Connecting);
		}
	}

	public void stop() {
		if (!Equality.isEqual(state, SctpTransportState.Closed) && !Equality.isEqual(state, SctpTransportState.Failed)) {
			setState(SctpTransportState.Closing);
			setState(SctpTransportState.Closed);
		}
	}
}
