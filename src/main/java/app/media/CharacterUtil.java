/*
 * Converts a boxed Character to a one-character String; throws on null.
 */
package app.media;

public class CharacterUtil {
	
	public static String toStr(Character c) {
		return c.toString();
	}
}
