package app.media;

/**
 * Static helpers that return array.length. A null array throws NullPointerException. An empty
 * array gives 0, so loops that start at length - 1 run no times.
 */
public class ArrayLengths {

	//region byteLength
	/**
	 * Gets the size of a byte array as an integer
	 * @param array the array to query
	 * @return the size of byte array as an integer
	 */
	public static int byteLength(
		final byte[] array)
	{ return array.length; }
	//endregion

	//region intLength
	/**
	 * Gets the size of a array as an integer
	 * @param array the array to query
	 * @return the size of array as an integer
	 */
	public static int intLength(
		final int[] array)
	{ return array.length; }
	//endregion

	//region longLength
	/**
	 * Gets the size of a long array as an integer
	 * @param array the array to query
	 * @return the size of array as an integer
	 */
	public static int longLength(
		final long[] array)
	{ return array.length; }
	//endregion

	//region objectLength
	/**
	 * Gets the size of a array as an integer
	 * @param array the array to query
	 * @return the size of array as an integer
	 */
	public static int objectLength(
		final Object[] array)
	{ return array.length; }
	//endregion

	//region booleanLength
	/**
	 * Gets the size of a array as an integer
	 * @param array the array to query
	 * @return the size of array as an integer
	 */
	public static int booleanLength(
		final boolean[] array)
	{ return array.length; }
	//endregion

}
