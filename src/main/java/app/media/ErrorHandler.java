package app.media;

/**
 * Something that can be failed with an exception.
 */
public interface ErrorHandler {
	/**
	 * Rejects with the given error.
	 * @return false if it was already settled.
	 */
	boolean reject(Exception error);
}
