/*
 * Holds a settable label and a packet entry point whose body is empty.
 */
package app.media;

public class PacketSink
{
    private String label;

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void handlePacket(DataBuffer packet)
    {

    }
}
