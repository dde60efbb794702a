/*
 * Nullable Uuid whose toString falls back to Uuid.NIL when empty, so it never prints null.
 */
package app.util;

public class UuidHolder extends NullableValue<Uuid> {
    public Uuid getUuid() { return value; }

    public Uuid getUuidOrNil() {
        return hasValue() ? value : Uuid.NIL;
    }

    @Override
    public String toString() {
        return Uuid.asString(getUuidOrNil());
    }

    public UuidHolder(Uuid value) {
        super(value);
    }
    public UuidHolder(){
        super();
    }
}
