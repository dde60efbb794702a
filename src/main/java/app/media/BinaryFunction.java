package app.media;

/**
 * This defines a pattern of a method which produces an object
 *from two other objects.
 */
public interface BinaryFunction<T1, T2, R> {
	
	/**
	 * Generates a result from two supplied inputs 
	 * */
	public R invoke(
		final T1 arg1,
		final T2 arg2);
}
