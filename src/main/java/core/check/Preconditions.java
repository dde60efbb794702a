/*
 * Argument checks that throw IllegalArgumentException with the argument name in the message, and
 * return the checked value so a call can wrap an assignment inline.
 */
package core.check;

import org.apache.commons.lang3.StringUtils;

/**
 * Simple precondition checks for method arguments.
 */
public class Preconditions {

    /**
     * Returns nothing, unlike the other checks.
     */
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    // -------------------------------------------------------------------------
    // checkNotBlank for CharSequence

    public static <T extends CharSequence> T checkNotBlank(final T reference, final String argName) {
        // Null is checked first so it gets its own message; isBlank then rejects empty and
        // whitespace-only text such as "  ".
        if (reference == null) {
            throw new IllegalArgumentException(argName + " may not be null");
        }
        if (StringUtils.isBlank(reference)) {
            throw new IllegalArgumentException(argName + " may not be blank");
        }

        return reference;
    }

    // -------------------------------------------------------------------------
    // checkNotNegative for int

    public static int checkNotNegative(int value, String argName) {
        // Zero passes; checkNotNegative(-1, "count") throws "count may not be negative".
        if (value < 0) {
            throw new IllegalArgumentException(argName + " may not be negative");
        }

        return value;
    }

    // -------------------------------------------------------------------------
    // checkNotNull for any object

    public static <T> T checkNotNull(T reference, String argName) {
        if (reference == null) {
            throw new IllegalArgumentException(argName + " may not be null");
        }
        return reference;
    }
}
