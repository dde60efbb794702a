package app.media;

/**
 * Represents a callback function with two arguments.
 */
public interface Callback2<T1, T2> {
	/**
	 * Invokes the callback function.
	 * @param m1 Argument 1.
	 * @param m2 Argument 2.
	 */
	void invoke(T1 m1, T2 m2);

	/**
	 * Name used to find a registered callback again when removing it.
	 */
	default String getName() {
		return getClass().getName();
	}
}
