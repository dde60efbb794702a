/*
 * Appends to a builder and returns the same builder for chaining.
 */
package app.util;

public class StringBuilderUtils {

    public static StringBuilder appendTo(StringBuilder builder, String value) {
        builder.append(value);
        return builder;
    }

    public static StringBuilder appendRange(StringBuilder builder, String value, int start, int length) {
        // length counts from start, so ("hello", 1, 3) appends "ell".
        builder.append(value, start, start + length);
        return builder;
    }

}
