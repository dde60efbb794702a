package app.media;

/**
 * A two-argument listener identified by a key.
 */
public interface KeyedListener2<T1, T2> extends Callback2<T1, T2> {
	/**
	 * Gets the key.
	 * @return the value of the property
	 */
	String getKey();
}
