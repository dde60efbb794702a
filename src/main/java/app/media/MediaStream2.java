/*
 * Tracks a media stream's local and remote directions and derives the effective direction from the
 * pair. It also holds a channel count and a packet duration, where -1 marks unset. Changing either
 * direction notifies listeners only when the derived direction changes.
 */
package app.media;

public abstract class MediaStream2 extends Element {
	private MediaDirection remoteDirection;
	
	private int channelCount;
	
	private int packetDuration;
	
	private boolean enabled;
	
	private MediaDirection localDirection;
	
	private MediaDirection fallbackDirection;
	
	public MediaStream2(MediaType type) {
		super(type);
		// fallbackDirection is set only here and is read through getFallbackDirection.
		fallbackDirection = MediaDirection.Inactive;
		setLocalDirection(MediaDirection.Unset);
		setRemoteDirection(MediaDirection.Unset);
		setChannelCount(-1);
		setPacketDuration(-1);
	}
	
	protected boolean isEnabled() {
		return enabled;
	}
	
	public void setChannelCount(int numChannels) {
		channelCount = numChannels;
	}
	
	public void setLocalDirection(MediaDirection value) {
		// The derived direction is captured before the assignment, so listeners fire only when
		// getDirection's result actually differs.
		MediaDirection oldDir = getDirection();
		localDirection = value;
		if (!Equality.isEqual(oldDir, getDirection())) {
			super.notifyListeners();
		}
	}
	
	protected void setPacketDuration(int value) {
		packetDuration = value;
	}
	
	protected void setRemoteDirection(MediaDirection value) {
		MediaDirection oldDir = getDirection();
		remoteDirection = value;
		if (!Equality.isEqual(oldDir, getDirection())) {
			super.notifyListeners();
		}
	}
	
	@Override
	public String getDescription() {
		MediaType type = super.getMediaType();
		if (type == MediaType.Audio) {
			return "Audio Stream";
		} else if (type == MediaType.Video) {
			return "Video Stream";
		} else if (type == MediaType.Application) {
			return "Application Stream";
		} else if (type == MediaType.Message) {
			return "Message Stream";
		} else if (type == MediaType.Text) {
			return "Text Stream";
		} else {
			return "Unknown Stream";
		}
	}
	
	/** Stream packet duration */
	public int getDuration() {
		return getPacketDurationValue();
	}
	
	/** Number of channels */
	public int getChannelCount() {
		return channelCount;
	}
	
	/** Configured direction */
	public MediaDirection getLocalDirection() {
		return localDirection;
	}
	
	protected MediaDirection getFallbackDirection() {
		return fallbackDirection;
	}
	
	/** Complementary direction based on local and remote settings */
	@Override
	public MediaDirection getDirection() {
		// Example: local SendReceive with remote ReceiveOnly yields SendOnly, and remote SendOnly
		// yields ReceiveOnly; any other remote value, including Unset, is returned unchanged.
		if (Equality.isEqual(getLocalDirection(), MediaDirection.SendReceive)) {
			if (Equality.isEqual(getRemoteDirection(), MediaDirection.ReceiveOnly)) {
				return MediaDirection.SendOnly;
			} else if (Equality.isEqual(getRemoteDirection(), MediaDirection.SendOnly)) {
				return MediaDirection.ReceiveOnly;
			} else {
				return getRemoteDirection();
			}
		} else if (Equality.isEqual(getLocalDirection(), MediaDirection.SendOnly)) {
			// Local SendOnly becomes Inactive when the peer will not receive (Inactive or
			// SendOnly); otherwise it stays SendOnly.
			if (Equality.isEqual(getRemoteDirection(), MediaDirection.Inactive) || Equality.isEqual(getRemoteDirection(), MediaDirection.SendOnly)) {
				return MediaDirection.Inactive;
			} else {
				return getLocalDirection();
			}
		} else if (Equality.isEqual(getLocalDirection(), MediaDirection.ReceiveOnly)) {
			// ReceiveOnly mirrors this: it becomes Inactive when the peer will not send.
			if (Equality.isEqual(getRemoteDirection(), MediaDirection.Inactive) || Equality.isEqual(getRemoteDirection(), MediaDirection.ReceiveOnly)) {
				return MediaDirection.Inactive;
			} else {
				return getLocalDirection();
			}
		} else {
			// Any other local value, such as Unset or Inactive, gives Inactive.
			return MediaDirection.Inactive;
		}
	}
	
	public int getPacketDurationValue() {
		return packetDuration;
	}
	
	protected MediaDirection getRemoteDirection() {
		return remoteDirection;
	}
}
