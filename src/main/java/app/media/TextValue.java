/*
 * An element that stores its content as hex text. fromBytes turns bytes into hex, and getContent
 * decodes the hex back to bytes. It reports universal class, primitive tag 4, the ASN.1 OCTET
 * STRING tag.
 */
package app.media;

class TextValue extends TaggedElement
{
    private static String EMPTY = "";
    
    private String text;

    public TextValue(String text)
    {
        setText(text);
    }
    
    public static TextValue fromBytes(byte[] bytes)
    {
        return new TextValue(ByteUtils.toHex(bytes));
    }
    
    public String getText()
    {
        String value = text;
        return value == null ? EMPTY : value;
    }
    public void setText(String value)
    {
        // Null is stored as empty text, so getText and getContent never see null.
        text = value == null ? EMPTY : value;
    }
    @Override
    public byte[] getContent()
    {
        return ByteUtils.fromHex(getText());
    }
    @Override
    public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused)
    {
        // Reports a fixed tag number of 4, whatever the text length.
        tagNumber.setValue(4);
        tagClass.setValue(0);
        constructed.setValue(false);
        unused.setValue(false);
    }
}
