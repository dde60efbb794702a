/*
 * Tagged element holding one boolean. parse accepts exactly one byte and treats any nonzero byte
 * as true, and getContent writes back 1 or 0, so re-encoding turns any nonzero byte into 1.
 */
package app.media;

class BoolPayload extends TaggedElement {
    private boolean flag;

    public BoolPayload(boolean flag) {
        setFlag(flag);
    }

    public static BoolPayload parse(byte[] data) {
        int len = ArrayLengths.byteLength(data);

        // Any length other than one byte, such as empty or two-byte input, returns null instead of
        // a payload.
        if (len != 1) {
            return null;
        }

        return new BoolPayload(data[0] != ByteUtils.toByte(0));
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean value) {
        flag = value;
    }

    @Override
    public byte[] getContent() {
        return new byte[]{ByteUtils.toByte(getFlag() ? 1 : 0)};
    }

    @Override
    public void collectSizes(IntHolder tagNumber,
                             IntHolder tagClass,
                             BoolHolder constructed,
                             BoolHolder unused) {
        // Reports tag number 1 in tag class 0, not constructed.
        tagNumber.setValue(1);
        tagClass.setValue(0);
        constructed.setValue(false);
        unused.setValue(false);
    }
}
