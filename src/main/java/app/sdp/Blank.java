/*
 * Supplies an empty string through a static accessor; the class is abstract, so it is never
 * instantiated.
 */
package app.sdp;

public abstract class Blank {

    public static String value() {
        return "";
    }
}
