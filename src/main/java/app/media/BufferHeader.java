package app.media;

public abstract class BufferHeader
extends AbstractFixedHeader {

	/**
	 * Both constructors pass this RTCP packet type, so every header built through them shares it.
	 */
	public static int 
	getPacketType(){ 
		return 206;
	}
	
	public BufferHeader(int type) {
		super(type, getPacketType());
	}

	public BufferHeader(int type, DataBuffer buffer) {
		super(type, getPacketType(), buffer);
	}
}
