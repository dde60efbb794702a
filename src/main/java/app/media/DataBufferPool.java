package app.media;

/**
 * Hands out data buffers. Buffers taken here are not pooled (DataBuffer.isPooled is false), so
 * each take allocates a new zero-filled buffer.
 */
public class DataBufferPool {

	private static DataBufferPool instance = new DataBufferPool();

	public static DataBufferPool getInstance() {
		return instance;
	}

	private DataBufferPool() {
	}

	public DataBuffer take(int length) {
		return DataBuffer.allocate(length);
	}

	public DataBuffer take(int length, boolean littleEndian) {
		return DataBuffer.allocate(length, littleEndian);
	}

	/**
	 * Takes back a view on release. Buffers are not pooled, so the view just lets go of its bytes.
	 */
	public void returnView(BufferView view) {
		view.detachBytes();
	}
}
