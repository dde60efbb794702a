/*
 * Tagged element holding a text string. Parsing builds the text from every byte of the array with
 * TextCodec.encodeRange, and getContent produces bytes from the text with TextCodec.decode.
 */
package app.media;

class StringParameter extends TaggedElement
{
    public StringParameter(String string)
    {
        this.setText(string);
    }

    public static StringParameter parse(byte[] value)
    {
        return new StringParameter(TextCodec.encodeRange(value, 0, ArrayLengths.byteLength(value)));
    }

    private String text;

    public String getText()
    {
        return text;
    }

    public void setText(String value)
    {
        text = value;
    }

    @Override
    public byte[] getContent()
    {
        // The bytes are recomputed from the current text on each call, so a setText after parsing
        // changes the content.
        return TextCodec.decode(this.getText());
    }

    /**
     * Reports fixed tag 19 with tag class 0, primitive (not constructed), regardless of the text.
     */
    @Override
    public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused)
    {
        tagNumber.setValue(19);
        tagClass.setValue(0);
        constructed.setValue(false);
        unused.setValue(false);
    }
}
