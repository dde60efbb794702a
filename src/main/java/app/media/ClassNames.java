/*
 * Returns the runtime name of a class as reported by Class.getName.
 */
package app.media;

public class ClassNames {
	public static String getClassName(Class type) {
		return type.getName();
	}
}
