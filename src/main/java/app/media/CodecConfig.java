package app.media;

/**
 * The padded fields are kept at odd length by padToOdd on set and stripped on get. raw is stored
 * and returned untouched.
 */
class CodecConfig {
    private byte[] vui = null;
    private byte[] raw = null;
    private byte[] tail = null;
    private byte[] aux = null;
    private byte[] extra = null;

    private byte[] pps = null;
    private byte[] idr = null;
    private byte[] sps = null;

    public static CodecConfig parse(final TaggedElement element) {
        final RecordList recordList = (RecordList) Equality.tryCast(element, RecordList.class);

        if (recordList == null) return null;
        // Anything other than a record list of exactly nine children yields null. The children are
        // read in fixed order and cast to OctetStringValue unchecked.
        if (ArrayLengths.objectLength(recordList.getChildren()) != 9) return null;
        final CodecConfig codecConfig = new CodecConfig();
        codecConfig.setVersion((int) ((OctetStringValue)recordList.getChildren()[0]).getLongValue());
        codecConfig.setVui(((OctetStringValue)recordList.getChildren()[1]).getValue());
        codecConfig.setRaw(((OctetStringValue)recordList.getChildren()[2]).getValue());
        codecConfig.setTail(((OctetStringValue)recordList.getChildren()[3]).getValue());
        codecConfig.setAux(((OctetStringValue)recordList.getChildren()[4]).getValue());
        codecConfig.setExtra(((OctetStringValue)recordList.getChildren()[5]).getValue());
        codecConfig.setPps(((OctetStringValue)recordList.getChildren()[6]).getValue());
        codecConfig.setIdr(((OctetStringValue)recordList.getChildren()[7]).getValue());
        codecConfig.setSps(((OctetStringValue)recordList.getChildren()[8]).getValue());

        return codecConfig;
    }

    /**
     * Even-length input gains a leading 0. A 4-byte array becomes 5 bytes, and an empty array
     * becomes {0}. Odd-length input and null are returned as is.
     */
    private static byte[] padToOdd(final byte[] buffer) {
        byte[] newBuffer = buffer;

        if (newBuffer != null) {
            if (ArrayLengths.byteLength(newBuffer) % 2 == 0) { // pad to make odd
                newBuffer = new byte[ArrayLengths.byteLength(newBuffer) + 1];
                newBuffer[0] = 0;
                ByteUtils.copy(buffer, 0, newBuffer, 1, ArrayLengths.byteLength(buffer));
            }
        }

        return newBuffer;
    }

    private static byte[] stripPadding(final byte[] buffer) {
        if (buffer != null) {
            // An odd-length value that already began with 0 also loses that byte. {0, 1, 2} is
            // stored unchanged and read back as {1, 2}.
            if (ArrayLengths.byteLength(buffer) % 2 == 1 && buffer[0] == 0) { // remove the leading 0 padding
                return ByteUtils.subArrayFrom(buffer, 1);
            } else {
                return buffer;
            }
        } else {
            return null;
        }
    }

    public byte[] getSps() {
        return stripPadding(sps);
    }

    public byte[] getPps() {
        return stripPadding(pps);
    }

    public byte[] getIdr() {
        return stripPadding(idr);
    }

    public byte[] getVui() {
        return stripPadding(vui);
    }

    public byte[] getAux() {
        return stripPadding(aux);
    }

    public byte[] getExtra() {
        return stripPadding(extra);
    }

    public byte[] getTail() {
        return stripPadding(tail);
    }

    public byte[] getRaw() {
        return raw;
    }


    public void setSps(final byte[] value) {
        sps = padToOdd(value);
    }

    public void setPps(final byte[] value) {
        pps = padToOdd(value);
    }

    public void setIdr(final byte[] value) {
        idr = padToOdd(value);
    }

    public void setVui(final byte[] value) {
        vui = padToOdd(value);
    }

    public void setAux(final byte[] value) {
        aux = padToOdd(value);
    }

    public void setExtra(final byte[] value) {
        extra = padToOdd(value);
    }

    public void setTail(final byte[] value) {
        tail = padToOdd(value);
    }

    public void setRaw(final byte[] value) {
        raw = value;
    }

    /**
     * The value is discarded, and no version is kept.
     */
    public void setVersion(int value) {
        // version is ignored
    }
    public CodecConfig() {
        setVersion(0);
    }
}
