/*
 * Ties a byte buffer to an RtcpPacket view of that same buffer. setBuffer is the one place that
 * sets either field, so the two stay in step, and both constructors guarantee the 4-byte minimum
 * before any header access.
 */
package app.media;

/**
 * Wraps a DataBuffer with an RtcpPacket view over the same buffer. Count field, header and length calls
 * are delegated to that packet.
 */
public class BufferedPacket {
	public BufferedPacket() {
		// Allocates exactly the 4-byte minimum, enough for the header fields alone.
		this(DataBuffer.allocate(BufferedPacket.getMinimumLength()));
	}
	
	private DataBuffer buffer = null;
	
	public int getCountField() {
		return getPacket().getCountField();
	}
	
	public DataBuffer getBuffer() {
		return buffer;
	}
	
   private RtcpPacket packet;
	
	RtcpPacket getPacket() {
		return packet;
	}
	
	public RtcpPacket getHeader() {
		return getPacket();
	}
	
	public void setCountField(int count) {
		getPacket().setCountField(count);
	}
	
    /**
     * Each new buffer gets a new view, so a packet obtained earlier from getPacket or getHeader
     * still points at the old buffer.
     */
    protected void setBuffer(DataBuffer value) {
    	buffer = value;
    	setPacket(new RtcpPacket(value));
    }
    
    void setPacket(RtcpPacket value) {
    	packet = value;
    }
    
    protected void setLength(int value) {
    	getPacket().setLength(value);
    }
    
    public void setPacketType(int value) {
    	getPacket().setPacketType(value);
    }
    
	public BufferedPacket(DataBuffer buffer) {
        // A 3-byte buffer fails here with a RuntimeException wrapping a plain Exception, before
        // setBuffer runs.
        if (buffer.getLength() < BufferedPacket.getMinimumLength())
        {
            throw new RuntimeException(new Exception(MessageFormatter.concat("DataBuffer must be at least ", IntText.toText(BufferedPacket.getMinimumLength()), " bytes long.")));
        }

        setBuffer(buffer);
	}
	
	public static int getMinimumLength() {
        return 4;
	}
}
