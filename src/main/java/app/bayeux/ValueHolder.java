/*
 * getValue returns the inherited value field directly, and both constructors rely on
 * NullableValue's own.
 */
package app.bayeux;

import app.util.NullableValue;

/**
 * Nullable holder typed for HandshakeAction values.
 */
public class ValueHolder extends NullableValue<HandshakeAction> {
    public ValueHolder() {
    }

    public HandshakeAction getValue() {
        return this.value;
    }

    public ValueHolder(HandshakeAction value) {
        super(value);
    }
}
