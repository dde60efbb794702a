package app.bayeux;

import app.util.NullableValue;

/**
 * Nullable holder typed for HeldValue values.
 */
public class ValueHolder extends NullableValue<HeldValue> {
    public ValueHolder() {
    }

    public HeldValue getValue() {
        return this.value;
    }

    public ValueHolder(HeldValue value) {
        super(value);
    }
}
