/*
 * Callback with one empty int hook for subclasses to override.
 */
package app.util;

public class IntCallback extends ResultBase {
    public void onInt(int value) {}
}
