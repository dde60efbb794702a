/*
 * Holds the settings and bookkeeping for one endpoint: a generated identifier, a handler, type,
 * size, bitrate, scale and order, plus timing fields and listeners. The timing fields start at the
 * unset value until a caller sets them. Only setActive does more than store a value: it notifies
 * the change listener when the flag actually flips.
 */
package app.media;

class Endpoint {

	private String uuid;
	/** 
	 * Gets the UUID.
	 */
	public String getUuid() {
		return uuid;
	}

	/** 
	 * Sets the UUID.
	 */
	private void setUuid(String value) {
		uuid = value;
	}

	private Callback<Endpoint> handler;
	public Callback<Endpoint> getHandler() {
		return handler;
	}
	public void setHandler(Callback<Endpoint> value) {
		handler = value;
	}

	private int type;
	public int getType() {
		return type;
	}
	public void setType(int value) {
		type = value;
	}

	private int width;
	public int getWidth() {
		return width;
	}
	public void setWidth(int value) {
		width = value;
	}

	private int height;
	public int getHeight() {
		return height;
	}
	public void setHeight(int value) {
		height = value;
	}

	private int bitrate;
	public int getBitrate() {
		return bitrate;
	}
	public void setBitrate(int value) {
		bitrate = value;
	}

	private float scale;
	public float getScale() {
		return scale;
	}
	public void setScale(float value) {
		scale = value;
	}

	private int order;
	public int getOrder() {
		return order;
	}
	void setOrder(int value) {
		order = value;
	}

	/**
	 * Sentinel of -1 that the constructor gives expiresAt, startedAt and lastUpdatedAt to mean not
	 * yet set.
	 */
	public static int unsetValue() {return -1;}

	private long startedAt;
	public long getStartedAt() {
		return startedAt;
	}
	public void setStartedAt(long value) {
		startedAt = value;
	}

	private long lastUpdatedAt;
	public long getLastUpdatedAt() {
		return lastUpdatedAt;
	}
	public void setLastUpdatedAt(long value) {
		lastUpdatedAt = value;
	}

	private long expiresAt;
	long getExpiresAt() {
		return expiresAt;
	}
	void setExpiresAt(long value) {
		expiresAt = value;
	}

	private Callback<Endpoint> changeListener;
	public Callback<Endpoint> getChangeListener() {
		return changeListener;
	}
	public void setChangeListener(Callback<Endpoint> value) {
		changeListener = value;
	}

	private long timeoutMillis;
	long getTimeoutMillis() {
		return timeoutMillis;
	}
	void setTimeoutMillis(long value) {
		timeoutMillis = value;
	}

	private Object userData;
	public Object getUserData() {
		return userData;
	}
	public void setUserData(Object value) {
		userData = value;
	}

	void setPaused(boolean value) {
	}

	private boolean active;
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean value) {
		// The listener fires only on a real change, so setting the same value twice notifies once,
		// and setting false on a new instance notifies nobody.
		if (Equality.areEqual(active, value) == false) {
			active = value;

			// Read into a local before the null check, so the check and the call use the same
			// listener.
			Callback<Endpoint> t = getChangeListener();
			if (t != null) {
				t.invoke(this);
			}
		}
	}

	private Callback<Endpoint> closeListener;
	public Callback<Endpoint> getCloseListener() {
		return closeListener;
	}
	public void setCloseListener(Callback<Endpoint> value) {
		closeListener = value;
	}

	private long count;
	public long getCount() {
		return count;
	}
	public void setCount(long value) {
		count = value;
	}

	public Endpoint(Callback<Endpoint> handler, int type, int width, int bitrate, int height) {
		// A fresh random identifier with its hyphens removed, so each instance gets its own UUID.
		this.setUuid(UuidGenerator.generate().toString().replace("-", ""));
		this.setHandler(handler);
		// The parameters come as width, bitrate, height, so callers must pass bitrate before
		// height.
		this.setType(type);
		this.setWidth(width);
		this.setBitrate(bitrate);
		this.setHeight(height);
		this.setOrder(0);
		this.setScale(1.0f);
		this.setExpiresAt(Endpoint.unsetValue());
		// The constructor runs before any listener can be attached, so this setActive call finds
		// no change listener and triggers no callback.
		this.setPaused(false);
		this.setActive(false);
		this.setStartedAt(Endpoint.unsetValue());
		this.setLastUpdatedAt(Endpoint.unsetValue());
		this.setCount(0);
	}
}
