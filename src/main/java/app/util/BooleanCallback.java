/*
 * Holds the last value passed to onBoolean for getValue, false before any call.
 */
package app.util;

/**
 * Receives a parsed boolean.
 */
public class BooleanCallback {
    private boolean value;

    public void onBoolean(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
