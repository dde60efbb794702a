package app.media;

/**
 * Contains a text-based payload.
 */
class TextPayload extends TaggedElement {
    
    /**
     * Creates an instance of a text-based payload.
     *
     * @param text The text value that will be used for the payload.
     */
    public TextPayload(String text) {
        setText(text);
    }
    
    /**
     * Converts bytes into a text-based payload.
     *
     * @param data The bytes.
     *
     * @return The text-based payload containing the specified bytes.
     */
    public static TextPayload fromBytes(byte[] data) {
        // Decodes the whole array as ASCII. There is no offset or length argument, so callers must
        // pass exactly the payload bytes.
        int offset = 0;
        int length = ArrayLengths.byteLength(data);
        return new TextPayload(Utility.bytesToAsciiString(data, offset, length));
    }
    
    private String text;
    
    /**
     * The text-based payload.
     */
    public String getText() {
        return text;
    }
    
    /**
     * The text-based payload.
     */
    public void setText(String value) {
        text = value;
    }
    
    @Override
    public byte[] getContent() {
        return Utility.bytesFromAsciiString(getText());
    }
    
    @Override
    public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
        // Fixed values for this element: tag number 28 and class 0, never constructed.
        tagNumber.setValue(28);
        tagClass.setValue(0);
        constructed.setValue(false);
        unused.setValue(false);
    }
    
}
