/*
 * Static helpers that turn a Long into its decimal string. Both methods return value.toString(),
 * so a null argument throws NullPointerException.
 */
package app.util;

public class LongFormatter {

    public static String toStringValue(Long value) {
        return value.toString();
    }

    public static String toStringWithLabel(Long value, String toText) {
        return value.toString();
    }

    public LongFormatter() {
    }
}
