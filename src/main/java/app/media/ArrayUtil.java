package app.media;

public class ArrayUtil {
	
	// Returns a new array with the elements of the source from the index onwards.
	public static String[] dropFirst(String[] array, int index) {
		// index may run from 0 to the array length; a larger index gives a negative size and
		// throws.
		return slice(array, index, ArrayExtensions.objectLength(array) - index);
	}

	// Returns a new array of a specific length, starting at a specific index in the source.
	public static String[] slice(String[] in, int start, int length) {
		// Destination array to copy into.
		String[] out = new String[length];

		// Copy elements into the new array.
		for (int offset = 0; offset < length; offset++) {
			// start + length must not exceed the source length, or ArrayIndexOutOfBoundsException
			// is thrown.
			out[offset] = in[start + offset];
		}

		return out;
	}

}
