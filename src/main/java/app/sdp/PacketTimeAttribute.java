/*
 * Models a packet-time attribute as an int. parse reads it with Parsers.parseInt, and valueString
 * writes it back with IntText.toText.
 */
package app.sdp;

import app.media.IntText;
import app.media.Parsers;

public class PacketTimeAttribute extends Attribute {

    private PacketTimeAttribute() {
        super.setType(AttributeType.PacketTimeAttribute);
    }

    /**
     * The private constructor only sets the type tag, so parse is the only way to build one, and
     * the packet time is always set from text.
     */
    public static PacketTimeAttribute parse(String value) {
        PacketTimeAttribute packetTimeAttribute;

        packetTimeAttribute = new PacketTimeAttribute();
        packetTimeAttribute.setPacketTime(Parsers.parseInt(value));
        return packetTimeAttribute;
    }

    private void setPacketTime(int packetTime) {
        this.packetTime = packetTime;
    }

    public int getPacketTime() {
        return packetTime;
    }

    @Override
    protected String valueString() {
        return IntText.toText(getPacketTime());
    }

    private int packetTime;
}
