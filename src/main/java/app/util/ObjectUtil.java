/*
 * Helpers for equality and casting that also accept null.
 */
package app.util;

public class ObjectUtil {

    public static boolean equalsSafe(Object a, Object b) {
        // Two nulls count as equal, and a null a with a non-null b is unequal without calling
        // anything on b.
        if (a != null) {
            return a.equals(b);
        } else
            return b == null;
    }

    public static <T> T castOrNull(Object obj, Class<T> klass) {
        // Class.cast throws ClassCastException on a type mismatch, and that becomes null here. A
        // null obj also casts to null.
        try {
            T target = klass.cast(obj);
            return target;
        } catch (Exception ex) {
            return null;
        }
    }

    public ObjectUtil() {
    }
}
