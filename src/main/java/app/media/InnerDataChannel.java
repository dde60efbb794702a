/*
 * Holds one data channel's label, opening side, protocol and state, and fans incoming binary
 * messages, text messages and state changes out to registered listeners. setState, receiveBytes
 * and receiveString are package-private, so only code in app.media drives state and delivery,
 * while anyone can add or remove listeners.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

/**
 * The SCTP stream under a data channel: its label, whether this side opens it, its protocol
 * description, its state, and the listeners for incoming binary and text messages and state
 * changes. Messages reach it through the reliable transport that carries the channel.
 */
public class InnerDataChannel {
	private String label;
	private boolean active;
	private String protocol;
	/**
	 * Every channel starts in Opening until setState moves it.
	 */
	private InnerDataChannelState state = InnerDataChannelState.Opening;
	private List<Callback<DataBuffer>> bytesListeners = new ArrayList<Callback<DataBuffer>>();
	private List<Callback<String>> stringListeners = new ArrayList<Callback<String>>();
	private List<Callback<InnerDataChannel>> stateListeners = new ArrayList<Callback<InnerDataChannel>>();

	public InnerDataChannel(String label, boolean active, String protocol) {
		this.label = label;
		this.active = active;
		this.protocol = protocol;
	}

	public String getLabel() {
		return label;
	}

	public boolean isActive() {
		return active;
	}

	public String getProtocol() {
		return protocol;
	}

	public InnerDataChannelState getState() {
		return state;
	}

	/**
	 * Setting the current state again notifies no one. Listeners run on the calling thread after
	 * the field is updated, so they see the new state.
	 */
	void setState(InnerDataChannelState value) {
		if (Equality.isEqual(state, value)) {
			return;
		}
		state = value;
		// Iterating over a copy lets a listener add or remove listeners during dispatch without a
		// ConcurrentModificationException.
		for (Callback<InnerDataChannel> listener : new ArrayList<Callback<InnerDataChannel>>(stateListeners)) {
			listener.invoke(this);
		}
	}

	void receiveBytes(DataBuffer data) {
		for (Callback<DataBuffer> listener : new ArrayList<Callback<DataBuffer>>(bytesListeners)) {
			listener.invoke(data);
		}
	}

	void receiveString(String text) {
		for (Callback<String> listener : new ArrayList<Callback<String>>(stringListeners)) {
			listener.invoke(text);
		}
	}

	public void addOnBytes(KeyedListener<DataBuffer> listener) {
		bytesListeners.add(listener);
	}

	public void removeOnBytes(KeyedListener<DataBuffer> listener) {
		// Removal matches by key, not by instance, so a different listener object with the same
		// key removes the registered one.
		bytesListeners.remove(Equality.findCallbackByKey(bytesListeners, listener.getKey()));
	}

	public void addOnString(KeyedListener<String> listener) {
		stringListeners.add(listener);
	}

	public void removeOnString(KeyedListener<String> listener) {
		stringListeners.remove(Equality.findCallbackByKey(stringListeners, listener.getKey()));
	}

	public void addOnStateChanged(KeyedListener<InnerDataChannel> listener) {
		stateListeners.add(listener);
	}

	public void removeOnStateChanged(KeyedListener<InnerDataChannel> listener) {
		stateListeners.remove(Equality.findCallbackByKey(stateListeners, listener.getKey()));
	}
}
