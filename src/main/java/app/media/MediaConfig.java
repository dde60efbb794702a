/*
 * Mutable holder for a data buffer plus independent active and ready flags, left at null or false
 * until set.
 */
package app.media;

public class MediaConfig {
	
	public void reset() {
	}

	public DataBuffer getBuffer() {
		return this.buffer;
	}
	public void setBuffer(DataBuffer value) {
		this.buffer = value;
	}
	
	private DataBuffer buffer;
	
	public boolean isActive() {
		return this.active;
	}
	public void setActive(boolean value) {
		this.active = value;
	}
	private boolean active;
	
	public boolean isReady() {
		return this.ready;
	}
	public void setReady(boolean value) {
		this.ready = value;
	}
	private boolean ready;	
}
