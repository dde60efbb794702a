package app.media;

/** Function to fetch a value. */
public interface ValueSupplier<R> {
	/**
	 * Takes no arguments. The implementation decides whether each call computes the value anew.
	 */
	R get();
}
