/*
 * Carries a TURN DATA attribute whose body is an opaque byte run: parse slices it out of the
 * message, writeBody copies it back, and the reported length is the buffer's own length.
 */
package turn.message;

import app.media.DataBuffer;
import app.media.IntText;
import app.media.Messages;
import app.media.stun.StunAttribute;

public class TurnDataAttribute extends StunAttribute {
    private TurnDataAttribute() {

    }

    public TurnDataAttribute(DataBuffer data) {
        setData(data);
    }

    public static TurnDataAttribute parse(
        DataBuffer data,
        int offset,
        int length)
    {
        TurnDataAttribute result = new TurnDataAttribute();
        // Takes exactly length bytes starting at offset, the range the caller says the attribute
        // body covers.
        result.setData(data.slice(offset, length));
        return result;
    }

    /**
     * Follows the current data buffer, so replacing it through setData changes the body size
     * written.
     */
    @Override
    protected int getLength() {
        return getData().getLength();
    }

    @Override
    protected void writeBody(DataBuffer buffer, int offset) {
        buffer.copyFrom(getData(), offset);
    }

    public DataBuffer getData() {
        return data;
    }

    public void setData(DataBuffer value) {
        data = value;
    }

    @Override
    public String toString() {
        return Messages.format("DATA ({0} bytes)", IntText.toText(getData().getLength()));
    }

    @Override
    public int getType() {
        return dataType();
    }

    private DataBuffer data;
}
