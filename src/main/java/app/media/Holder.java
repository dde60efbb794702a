/*
 * Mutable box whose value is public and also reachable through accessors.
 */
package app.media;

public class Holder<T> {
	public Holder(T initial) {
		value = initial;
	}
	
	public T value;
	public T getValue() {
		return value;
	}
	public void setValue(T newValue) {
		value = newValue;
	}
}
