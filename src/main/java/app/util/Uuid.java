/*
 * Wrapper over java.util.UUID built from its text form. Equality compares the text forms, and the
 * hash comes from the wrapped UUID, which agrees with that equality.
 */
package app.util;

import java.nio.ByteBuffer;
import java.util.UUID;

public class Uuid {
    public static final Uuid NIL = new Uuid("00000000-0000-0000-0000-000000000000");

    public UUID value;

    /**
     * UUID.fromString throws IllegalArgumentException on malformed text.
     */
    public Uuid(String value) {
        this.value = UUID.fromString(value);
    }

    public static Uuid randomUuid() {
        String str = UUID.randomUUID().toString();
        return new Uuid(str);
    }

    public static String asString(Uuid uuid) {
        return uuid.toString();
    }

    /**
     * Produces 16 bytes in big-endian order: the high 64 bits fill bytes 0 to 7 and the low 64
     * bits fill bytes 8 to 15.
     */
    public byte[] toBytes() {
        byte[] b = new byte[16];
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.putLong(value.getMostSignificantBits());
        bb.putLong(value.getLeastSignificantBits());
        return bb.array();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Uuid)) return false;
        return ((Uuid) o).toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
