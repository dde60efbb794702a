/*
 * Holds a string of '0' and '1' characters and converts it to and from a byte form whose first
 * byte counts the padding bits added at the end. getContent pads the text to a whole number of
 * bytes and puts that count in front. fromBytes reads the count back and strips that many trailing
 * characters. collectSizes reports this element as primitive universal tag 3.
 */
package app.media;

class Asn1TextString extends TaggedElement {

    private static String EMPTY = "";
    /**
     * This is the trim length that decodeRange uses. Nothing in this class assigns it, so it keeps
     * the default zero and decodeText strips no characters.
     */
    private static byte padding;

    private String text;

    public Asn1TextString(String text) {
        super();
        this.setText(text);
    }

    /**
     * Appends '0' characters until the length is a multiple of 8 and reports how many through
     * paddingCount; e.g. 13 characters get 3 added, giving 16, and paddingCount holds 3.
     */
    private static byte[] encodeWithPadding(String text, IntHolder paddingCount) {
        int remainder = Messages.length(text) % 8;
        paddingCount.setValue(0);

        if (remainder > 0) {
            paddingCount.setValue((byte)(8 - remainder));
            for (int i = 0; i < paddingCount.getValue(); i++) {
                text = Messages.append(text, "0");
            }
        }

        return ByteUtils.parseBinary(text);
    }

    private static String decodeText(byte[] buffer) {
        return Asn1TextString.decodeRange(buffer, 0, ArrayLengths.byteLength(buffer));
    }

    private static String decodeRange(byte[] buffer, int startIndex, int length) {
        return Asn1TextString.decodeTrimmed(buffer, startIndex, length, Asn1TextString.padding);
    }

    private static String decodeTrimmed(byte[] buffer, int startIndex, int length, byte trimLength) {
        String binaryValue = ByteUtils.toBinaryRange(buffer, startIndex, length);
        // Drops the last trimLength characters of the bit text; in fromBytes this removes the
        // padding that getContent appended.
        return Messages.substring(binaryValue, 0, Messages.length(binaryValue) - trimLength);
    }

    public static Asn1TextString fromBytes(byte[] buffer) {
        // An empty buffer has no padding-count byte to read, so it yields null instead of an
        // element.
        if (ArrayLengths.byteLength(buffer) < 1) {
            return null;
        }

        byte trimLength = buffer[0];
        return new Asn1TextString(Asn1TextString.decodeTrimmed(buffer, 1, ArrayLengths.byteLength(buffer) - 1, trimLength));
    }

    public String getText() {
        return (text == null ? EMPTY : text);
    }

    public void setText(String value) {
        this.text = (value == null ? EMPTY : value);
    }

    public void setTextFromBytes(byte[] buffer) {
        this.setText(Asn1TextString.decodeText(buffer));
    }

    @Override
    public byte[] getContent() {
        byte[] value;
        IntHolder paddingCount = new IntHolder(0);
        value = Asn1TextString.encodeWithPadding(this.getText(), paddingCount);
        int paddingBits = paddingCount.getValue();

        // First byte holds the number of padding bits, followed by the encoded bits.
        byte[] content = new byte[ArrayLengths.byteLength(value) + 1];
        content[0] = (byte) paddingBits;
        ByteUtils.copy(value, 0, content, 1, ArrayLengths.byteLength(value));
        return content;
    }

    @Override
    public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
        // Tag number 3 in class 0 is the ASN.1 universal BIT STRING tag, marked primitive here.
        tagNumber.setValue(3);
        tagClass.setValue(0);
        constructed.setValue(false);
        unused.setValue(false);
    }

    /**
     * Unlike fromBytes, this constructor treats the whole buffer as bits and reads no leading
     * padding-count byte.
     */
    public Asn1TextString(byte[] buffer) {
        this.setTextFromBytes(buffer);
    }

}
