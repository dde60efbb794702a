package app.media;

/**
 * Represents a callback function with one argument.
 */
public interface Callback<T> {
	/**
	 * Invokes the callback function.
	 * @param value Argument.
	 */
	void invoke(T value);

	/**
	 * Name used to find a registered callback again when removing it. Callbacks created for
	 * removal return the same name as the one they stand for.
	 */
	default String getName() {
		return getClass().getName();
	}
}
