/*
 * Result type with an empty onCount hook for subclasses to override.
 */
package app.util;

public class CountResult extends ResultBase {

    public CountResult() {
    }

    public void onCount(int count) {
    }
}
