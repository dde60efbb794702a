package app.media;

public abstract class BufferHeader
extends AbstractFixedHeader {

	/**
	 * Both constructors pass this version, so every header built through them shares it.
	 */
	public static int 
	defaultVersion(){ 
		return 206;
	}
	
	public BufferHeader(int type) {
		super(type, defaultVersion());
	}

	public BufferHeader(int type, DataBuffer buffer) {
		super(type, defaultVersion(), buffer);
	}
}
