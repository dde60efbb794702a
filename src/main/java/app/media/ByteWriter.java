package app.media;

/**
 * Growable byte array used to build chunks, parameters and records. Bytes are appended at the
 * end; the insert calls shift the bytes at and after the index to make room (used to put a length
 * field in once the body is known).
 */
public class ByteWriter {
	private byte[] buffer = new byte[64];
	private int count;

	public ByteWriter() {
	}

	private void ensureCapacity(int capacity) {
		if (capacity > buffer.length) {
			byte[] grown = new byte[Math.max(capacity, buffer.length * 2)];
			System.arraycopy(buffer, 0, grown, 0, count);
			buffer = grown;
		}
	}

	public void write(byte value) {
		ensureCapacity(count + 1);
		buffer[count++] = value;
	}

	public void write(byte[] bytes) {
		if (bytes == null) {
			return;
		}
		ensureCapacity(count + bytes.length);
		System.arraycopy(bytes, 0, buffer, count, bytes.length);
		count += bytes.length;
	}

	public void writeByte(byte value) {
		write(value);
	}

	public void writeBytes(byte[] bytes) {
		write(bytes);
	}

	public void append(byte[] bytes) {
		write(bytes);
	}

	public void insert(int index, byte[] bytes) {
		if (bytes == null) {
			return;
		}
		ensureCapacity(count + bytes.length);
		System.arraycopy(buffer, index, buffer, index + bytes.length, count - index);
		System.arraycopy(bytes, 0, buffer, index, bytes.length);
		count += bytes.length;
	}

	public void insertBytes(int index, byte[] bytes) {
		insert(index, bytes);
	}

	public void writeAt(int index, byte[] bytes) {
		insert(index, bytes);
	}

	public void writeField(int index, byte[] bytes) {
		insert(index, bytes);
	}

	public int size() {
		return count;
	}

	public int length() {
		return count;
	}

	public int getLength() {
		return count;
	}

	public byte[] toArray() {
		byte[] result = new byte[count];
		System.arraycopy(buffer, 0, result, 0, count);
		return result;
	}

	public byte[] toByteArray() {
		return toArray();
	}

	public byte[] toBytes() {
		return toArray();
	}
}
