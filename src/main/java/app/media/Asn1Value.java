/*
 * Base for values decoded from bytes by a leading two-byte type code. decode picks the subclass
 * parser for that code, and each subclass supplies encode. The type field is set by subclasses
 * through setType.
 */
package app.media;

abstract class Asn1Value {

    private int type;

    protected Asn1Value() {
    }

    public static Asn1Value decode(byte[] buffer, int offset, IntHolder position) {
        byte[] chain = null;
        Integer type = null;
        try {
            // The tail from offset onward is copied so each parser reads from index 0. A negative
            // length here, or any exception while reading the type code, ends with position 0 and
            // null.
            chain = new byte[ArrayLengths.byteLength(buffer) - offset];
            ByteUtils.copy(buffer, offset, chain, 0, ArrayLengths.byteLength(chain));
            type = (int) ByteCodec.readUnsignedShort(chain, 0, false);
        }
        catch (Exception e) {
            position.setValue(0);
            return null;
        }

        // Codes 1 through 13 each map to one parser, which receives the copied tail, so any index
        // it reads is counted from offset.
        if (Equality.isEqual(type, 1))
            return InvalidStreamIdentifierCause.parse(chain, position);
        else if (Equality.isEqual(type, 2))
            return IntegerValue.parse(chain, position);
        else if (Equality.isEqual(type, 3))
            return BitStringValue.parse(chain, position);
        else if (Equality.isEqual(type, 4))
            return OutOfResourceCause.parse(chain, position);
        else if (Equality.isEqual(type, 5))
            return UnresolvableAddressCause.parse(chain, position);
        else if (Equality.isEqual(type, 6))
            return UnknownChunk.parse(chain, position);
        else if (Equality.isEqual(type, 7))
            return FixedParameterChunk.parse(chain, position);
        else if (Equality.isEqual(type, 8))
            return SctpParameterChunk.parse(chain, position);
        else if (Equality.isEqual(type, 9))
            return DataChunk.parse(chain, position);
        else if (Equality.isEqual(type, 10))
            return SctpCookieEchoChunk.parse(chain, position);
        else if (Equality.isEqual(type, 11))
            return RestartWithNewAddressesChunk.parse(chain, position);
        else if (Equality.isEqual(type, 12))
            return UserInitiatedAbort.parse(chain, position);
        else if (Equality.isEqual(type, 13))
            return ProtocolViolationCause.parse(chain, position);
        else {
            // Any other code, including 0, decodes to null with position 0.
            position.setValue(0);
            return null;
        }
    }

    public int getType() {
        return this.type;
    }

    protected void setType(int value) {
        this.type = value;
    }

    public abstract byte[] encode();

}
