/*
 * A long that may be absent. getValue and toString treat absence as 0, while getRawValue returns
 * the stored field unchecked, which is 0 after construction from null.
 */
package app.media;

public class NullableLong {
	public NullableLong(long value) {
		hasValue = true;
		this.value = value;
	}
	
	boolean hasValue;
	
	public boolean hasValue() {
		return hasValue;
	}
	
	long value;
	
	public long getRawValue() {
		return value;
	}
	
	public long getValue() {
		if (hasValue) {
			return value;
		} else {
			return 0;
		}
	}
	
	@Override
	public String toString() {
		return new Long(getValue()).toString();
	}
	public NullableLong(Long value) {
		if (value != null) {
			hasValue = true;
			this.value = value.longValue();
		}
	}
}
