package app.media;

/** 
 * Represents a callback function.
 */
public interface Callback3<T1, T2, T3> {
	/** 
	 * Invokes the callback function.
	 * @param m1 Argument 1.
	 * @param m2 Argument 2.
	 * @param m3 Argument 3.
	 */
	public void invoke(T1 m1, T2 m2, T3 m3);
}
