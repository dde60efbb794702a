/*
 * Base for a media component that carries a generated name, a media type, a ready flag and a list
 * of Action callbacks fired together by notifyListeners. updateReady sets the ready flag from
 * trickle support in SDP attributes while candidate gathering is still running.
 */
package app.media;

import app.sdp.Attribute;
import app.sdp.FormatConfigurator;
import app.sdp.SessionDescription;
import ice.attribute.OptionsAttribute;
import java.util.ArrayList;
import java.util.List;

public abstract class MediaComponent extends BaseFrame {

	private String name;

	private MediaType mediaType;

	private List<Action> listeners;
	private Action listenerBroadcast;
	private boolean ready;

	public MediaComponent(MediaType mediaType) {
		this.listeners = new ArrayList<Action>();
		// Invokes a snapshot of the registered listeners.
		this.listenerBroadcast = new Action()
		{
			@Override
			public void invoke() {
				for (Action callback : new ArrayList<Action>(listeners)) {
					callback.invoke();
				}
			}
		};
		this.ready = false;

		// The default name is a random UUID string with its hyphens removed; setName can replace
		// it.
		this.setName(UuidGenerator.randomUuid().toString().replace("-", ""));
		this.setMediaType(mediaType);
	}

	private void setMediaType(MediaType value) {

		this.mediaType = value;
	}

	private boolean hasReadyComponent(Attribute[] options) {

		boolean result = false;
		if (options != null)
		{
			// Stops at the first attribute reporting trickle; a null array yields false.
			for (int i = 0; !result && i < ArrayLengths.objectLength(options); i++)
			{
				OptionsAttribute options2 = (OptionsAttribute)options[i];
				result = result || options2.hasTrickle();
			}
		}

		return result;
	}

	boolean isReady() {

		return this.ready;
	}

	public MediaType getMediaType() {

		return this.mediaType;
	}

	ErrorInfo updateReady(SessionDescription localDescription, FormatConfigurator connection, boolean gatheringcomplete, boolean iscaller, boolean trickle) {

		// Once gathering is complete the ready flag is left unchanged; before that, the local
		// description's attributes are checked first and the connection's only when they show no
		// trickle. Always returns null.
		if (!gatheringcomplete) {
			boolean sessionReady = this.hasReadyComponent(localDescription.getAttributes());
			this.setReady(sessionReady ? sessionReady : this.hasReadyComponent(connection.getAttributes()));
		}

		return null;
	}

	void notifyListeners() {

		if (this.listenerBroadcast != null)
		{
			this.listenerBroadcast.invoke();
		}
	}

	public void setName(String value) {

		this.name = value;
	}

	void setReady(boolean value) {

		this.ready = value;
	}

	@Override
	public String toString() {

		return describe();
	}

	public String getName() {

		return this.name;
	}

	public abstract String describe();
	public abstract MediaDirection createRoot();
}
