/*
 * Abstract base for data streams that keeps its data channels and its SCTP and reliable transports
 * as plain settable references. It always reports a send-and-receive direction.
 */
package app.media;

public abstract class DataStream extends Element {

    protected DataStream() {
        // Always passes null to the Element constructor, so subclasses hand no value to the base.
        super(null);
    }

    private DataChannel[] dataChannels;

    private SctpTransport sctpTransport;

    private ReliableTransport reliableTransport;

    /**
     * Returns the stored array itself, so a caller's changes to its elements show up here.
     */
    public DataChannel[] getDataChannels() {
        return dataChannels;
    }

    public void setDataChannels(DataChannel[] value) {
        dataChannels = value;
    }

    public SctpTransport getSctpTransport() {
        return sctpTransport;
    }

    public void setSctpTransport(SctpTransport value) {
        sctpTransport = value;
    }

    public ReliableTransport getReliableTransport() {
        return reliableTransport;
    }

    public void setReliableTransport(ReliableTransport value) {
        reliableTransport = value;
    }

    @Override
    public MediaDirection getDirection() {
        return MediaDirection.SendReceive;
    }

    @Override
    public String getDescription() {
        return "Data Stream";
    }
}
