/*
 * Fixed-size byte ring: write copies data in chunks that wrap at the end of storage, and read
 * returns bytes only after enough has been written to set the full flag. Storage length (getSize)
 * comes from the capacity argument, while getCapacity returns the separate limit that decides
 * fullness. Read zeroes the bytes it consumes and advances the read position modulo the storage
 * length.
 */
package app.media;

public class CircularBuffer {
	
	public CircularBuffer(int capacity, int limit, boolean isWrapping) {
		if (capacity <= 0) {
			throw new RuntimeException(new Exception(
				"Cannot create a circular buffer with no length."
			));
		}
		
		storage = DataBuffer.allocate(capacity, isWrapping);
		setReadPos(0);
		setWritePos(getCapacity());
		setCapacity(limit);
		setWrapping(isWrapping);
	}
	
	private void setCapacity(int value) {
		this.capacity = value;
	}
	private int capacity;
	
	private void setWrapping(boolean value) {
		this.wrapping = value;
	}
	private boolean wrapping;
	
	private void setReadPos(int value) {
		this.readPos = value;
	}
	private int readPos;
	
	private void setWritePos(int value) {
		this.writePos = value;
	}
	private int writePos;
	
	public int getCapacity() {
		return this.capacity;
	}
	
	public int getSize() {
		return this.storage.getLength();
	}
	
	public boolean isWrapping() {
		return this.wrapping;
	}
	
	public int getReadPos() {
		return this.readPos;
	}
	
	public int getWritePos() {
		return this.writePos;
	}
	
	private DataBuffer storage;
	private boolean full = false;
	
	public DataBuffer read(int length) {
		// Requests longer than the whole storage get null rather than a partial buffer.
		if (length > getSize()) {
			return null;
		}

		DataBuffer result = DataBuffer.allocate(length, isWrapping());
		
		// Only read once the buffer has filled.
		if (this.full) {
			if (getReadPos() + length <= getSize()) {
				result.copyFrom(
					storage.slice(
						getReadPos(), length	
					), 0
				);
				
				storage.fillRange((byte)0, getReadPos(), length);
			}
			else {
				// Wrapped read, e.g. size 8, readPos 6, length 4: offset is 2 bytes taken from
				// 6..7, wrapAround is 2 bytes taken from 0..1, then readPos becomes 10 % 8 = 2.
				int offset = (storage.getLength() - getReadPos());
				int wrapAround = (length - offset);
				
				result.copyFrom(
					storage.slice(
						getReadPos(), offset
					), 0
				);

				result.copyFrom(
					storage.slice(
						0, wrapAround
					), offset
				);
				
				storage.fillRange((byte)0, getReadPos(), offset);
				storage.fillRange((byte)0, 0, wrapAround);
			}
	
			setReadPos((getReadPos() + length) % getSize());
		}

		return result;
	}
	
	public void write(DataBuffer data) {
		int written;

		written = 0;
		while (written < data.getLength()) {
			int rem;
			// Each pass copies only up to the storage end, then the modulo wraps the write
			// position back to 0.
			if (data.getLength() - written < getSize() - getWritePos()) {
				rem = (data.getLength() - written);
			}
			else {
				rem = (getSize() - getWritePos());
			}

			storage.copyFrom(data.slice(written, rem), getWritePos());
			setWritePos((getWritePos() + rem) % getSize());
			written += rem;
		}

		// Fullness is checked once per write and the flag is never cleared afterwards.
		if (!this.full && getWritePos() >= getReadPos() + getCapacity()) {
			this.full = true;
		}
	}

}
