/*
 * Static wrapper that returns the larger of two ints through Math.max.
 */
package app.util;

public class MathUtil {
    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    public MathUtil() {
    }
}
