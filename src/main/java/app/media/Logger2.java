package app.media;

/**
 * A named logger of the stack (see SctpLog.getLogger).
 */
public interface Logger2 {
	void debug(String message);

	void debug(String message, Exception exception);

	void info(String message);

	void warn(String message);

	void error(String message);

	void error(String message, Exception exception);

	boolean isDebugEnabled();

	/**
	 * Finer than debug; there is no trace level, so it is logged at debug.
	 */
	default void trace(String message) {
		debug(message);
	}

	/**
	 * A severe condition, logged at error.
	 */
	default void severe(String message) {
		error(message);
	}

	default void warn(String message, Exception exception) {
		warn(exception == null ? message : message + " " + exception);
	}
}
