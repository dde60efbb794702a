/*
 * Holds a possibly null value; isPresent and hasValue both report whether it is non-null.
 */
package app.util;

public class NullableValue<T> {
    protected T value;

    public boolean isPresent(){
        return hasValue();
    }

    public boolean hasValue() {
        return value != null;
    }

    public NullableValue() {
        this.value = null;
    }

    public NullableValue(T value) {
        this.value = value;
    }
}
