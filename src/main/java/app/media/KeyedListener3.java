package app.media;

/**
 * A three-argument listener identified by a key.
 */
public interface KeyedListener3<T1, T2, T3> extends Callback3<T1, T2, T3> {
	/**
	 * Gets the key.
	 * @return the value of the property
	 */
	String getKey();
}
