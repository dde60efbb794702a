package app.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the media transports (RTP, SRTP): frames and RTCP packets go down through sendFrame and
 * sendControlFrames, and come up through receiveFrame and receiveControlFrames to the registered
 * frame and control handlers. The transport knows the formats it sends and receives, by payload
 * type and by name.
 */
public abstract class BaseTransport<TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>, TBuffer extends Buffer<TFormat, TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>, TFormat extends PayloadFormat<TFormat>, TFormatCollection extends FormatRegistry<TFormat, TFormatCollection>> implements PayloadHandler {
	protected Object lock;
	protected ComponentState state = ComponentState.New;
	private String id;
	private TFormatCollection formats;
	private TFormatCollection localFormats;
	private RtpParameters parameters;
	private long[] csrcs;
	private long[] ssrcs = new long[0];
	private List<Callback<BaseTransport>> stateListeners = new ArrayList<Callback<BaseTransport>>();
	private List<Callback<TFrame>> frameHandlers = new ArrayList<Callback<TFrame>>();
	private List<Callback<BufferedPacket[]>> controlHandlers = new ArrayList<Callback<BufferedPacket[]>>();

	protected BaseTransport(Object lock) {
		this.lock = lock;
		this.id = UuidGenerator.generate().toString().replace("-", "");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return getClass().getSimpleName() + " " + id;
	}

	public ComponentState getState() {
		return state;
	}

	protected void setState(ComponentState value) {
		synchronized (lock) {
			if (Equality.isEqual(state, value)) {
				return;
			}
			state = value;
		}
		for (Callback<BaseTransport> listener : new ArrayList<Callback<BaseTransport>>(stateListeners)) {
			listener.invoke(this);
		}
	}

	public void addStateListener(Callback<BaseTransport> listener) {
		stateListeners.add(listener);
	}

	public void removeStateListener(Callback<BaseTransport> listener) {
		stateListeners.remove(findByName(stateListeners, listener));
	}

	/**
	 * The registered callback with the same key or name as the given one (callbacks made for
	 * removal stand for the registered one), else the given one.
	 */
	private static <T> Object findByName(List<T> list, Callback<?> listener) {
		String name = listener instanceof KeyedListener ? ((KeyedListener<?>) listener).getKey() : listener.getName();
		for (T item : list) {
			Callback<?> callback = (Callback<?>) item;
			String itemName = callback instanceof KeyedListener ? ((KeyedListener<?>) callback).getKey() : callback.getName();
			if (Equality.isEqual(itemName, name)) {
				return item;
			}
		}
		return listener;
	}

	/**
	 * The formats this transport receives (looked up by payload type and name).
	 */
	public TFormatCollection getFormats() {
		return formats;
	}

	public void setFormats(TFormatCollection value) {
		formats = value;
	}

	/**
	 * The formats this transport sends.
	 */
	public TFormatCollection getLocalFormats() {
		return localFormats;
	}

	public void setLocalFormats(TFormatCollection value) {
		localFormats = value;
	}

	private static <TFormat extends PayloadFormat<TFormat>, TFormatCollection extends FormatRegistry<TFormat, TFormatCollection>> TFormat byPayloadType(TFormatCollection collection, int payloadType) {
		if (collection != null) {
			for (TFormat format : collection.getValues()) {
				if (format.getPayloadType() == payloadType) {
					return format;
				}
			}
		}
		return null;
	}

	/**
	 * The received format with the payload type, or null.
	 */
	public TFormat getFormat(int payloadType) {
		return byPayloadType(formats, payloadType);
	}

	/**
	 * The received format with the payload type, else the sent one, or null.
	 */
	public TFormat findFormat(int payloadType) {
		TFormat format = byPayloadType(formats, payloadType);
		return format != null ? format : byPayloadType(localFormats, payloadType);
	}

	/**
	 * The received format with the name, or null.
	 */
	public TFormat getConfig(String name) {
		return formats == null ? null : formats.findByName(name);
	}

	/**
	 * The sent format with the name, or null.
	 */
	public TFormat getLocalConfig(String name) {
		return localFormats == null ? null : localFormats.findByName(name);
	}

	/**
	 * The stream's RTP parameters (its CNAME); start() needs them.
	 */
	public RtpParameters getParameters() {
		return parameters;
	}

	public void setTransportSettings(RtpParameters value) {
		parameters = value;
	}

	/**
	 * Contributing sources of the sent stream.
	 */
	public long[] getCsrcs() {
		return csrcs;
	}

	public void setCsrcs(long[] value) {
		csrcs = value;
	}

	/**
	 * The sources this transport receives; empty until they are known.
	 */
	public long[] getSsrcs() {
		return ssrcs;
	}

	public void setSsrcs(long[] value) {
		ssrcs = value == null ? new long[0] : value;
	}

	/**
	 * True for a received source, and for any source while none is known.
	 */
	public boolean matchesSsrc(long ssrc) {
		if (ssrcs.length == 0) {
			return true;
		}
		for (long known : ssrcs) {
			if (known == ssrc) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the payload type is one of the transport's formats.
	 */
	public boolean matchesPayloadType(int payloadType) {
		return findFormat(payloadType) != null;
	}

	public void addFrameHandler(Callback<TFrame> handler) {
		frameHandlers.add(handler);
	}

	public void removeFrameHandler(Callback<TFrame> handler) {
		frameHandlers.remove(findByName(frameHandlers, handler));
	}

	public void addControlHandler(Callback<BufferedPacket[]> handler) {
		controlHandlers.add(handler);
	}

	public void removeControlHandler(Callback<BufferedPacket[]> handler) {
		controlHandlers.remove(findByName(controlHandlers, handler));
	}

	/**
	 * Hands a received frame to the frame handlers.
	 */
	protected void raiseFrame(TFrame frame) {
		for (Callback<TFrame> handler : new ArrayList<Callback<TFrame>>(frameHandlers)) {
			handler.invoke(frame);
		}
	}

	protected void raiseReceiveFrame(TFrame frame) {
		raiseFrame(frame);
	}

	/**
	 * Hands received RTCP packets to the control handlers.
	 */
	protected void raisePackets(BufferedPacket[] packets) {
		for (Callback<BufferedPacket[]> handler : new ArrayList<Callback<BufferedPacket[]>>(controlHandlers)) {
			handler.invoke(packets);
		}
	}

	/**
	 * A frame from the transport below; by default it goes straight up.
	 */
	public void receiveFrame(TFrame frame) {
		processReceiveFrame(frame);
	}

	public void processReceiveFrame(TFrame frame) {
		raiseFrame(frame);
	}

	/**
	 * RTCP packets from the transport below; by default they go straight up.
	 */
	public void receiveControlFrames(BufferedPacket[] packets) {
		receiveRtcp(packets);
	}

	public void receiveRtcp(BufferedPacket[] packets) {
		raisePackets(packets);
	}

	public abstract boolean start();

	public abstract boolean stop();

	public abstract boolean sendFrame(TFrame frame);

	public void dispatchFrame(TFrame frame) {
		sendFrame(frame);
	}

	/**
	 * Sends RTCP packets down: sendRtcp prepares them, sendRtcpPackets puts them on the wire.
	 */
	public void sendControlFrames(BufferedPacket[] packets) {
		sendRtcp(packets);
	}

	public void sendRtcp(BufferedPacket[] packets) {
		sendRtcpPackets(packets);
	}

	public void sendRtcpPackets(BufferedPacket[] packets) {
		SctpLog.debug(getName() + " has no packet path; " + packets.length + " RTCP packets are not sent.");
	}
}
