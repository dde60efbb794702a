package app.media;

/**
 * Array length helpers under the name some classes use; see {@link ArrayLengths}.
 */
public class ArrayExtensions extends ArrayLengths {
	public static int getLength(byte[] array) {
		return byteLength(array);
	}
}
