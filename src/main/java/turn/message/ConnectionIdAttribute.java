/*
 * Reads and writes a STUN attribute whose body is a single 32-bit unsigned connection id, held in
 * a long so values above the int range stay positive.
 */
package turn.message;

import app.media.DataBuffer;
import app.media.LongText;
import app.media.Messages;
import app.media.stun.StunAttribute;

public class ConnectionIdAttribute extends StunAttribute {
    private ConnectionIdAttribute() {

    }

    /**
     * Reads four bytes at offset; the attribute length the caller knows is not passed in or
     * checked.
     */
    public static ConnectionIdAttribute parse(DataBuffer data, int offset) {
        ConnectionIdAttribute result = new ConnectionIdAttribute();
        result.setConnectionId(data.readUnsignedInt(offset));
        return result;
    }

    @Override
    protected void writeBody(DataBuffer buffer, int offset) {
        buffer.writeUnsignedIntAt(getConnectionId(), offset);
    }

    public long getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(long value) {
        connectionId = value;
    }

    @Override
    public String toString() {
        return Messages.format("CONNECTION-ID {0}", LongText.toText(getConnectionId()));
    }

    @Override
    public int getType() {
        return connectionIdType();
    }

    /**
     * Fixed at four bytes, matching the single unsigned int that writeBody emits.
     */
    @Override
    protected int getLength() {
        return 4;
    }

    private long connectionId;
}
