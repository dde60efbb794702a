/*
 * Formats an Integer as decimal text; a null value throws NullPointerException.
 */
package app.util;

public class IntegerFormat {

    public static String format(Integer value) {
        return value.toString();
    }

}
