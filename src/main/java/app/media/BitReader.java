package app.media;

/**
 * Reads from a DataBuffer, tracking a byte offset and a bit offset of 0 to 7 within that byte.
 */
public class BitReader {
	private DataBuffer buffer;
	private int byteOffset;

	// current bit offset
	private byte bitOffset;

	public BitReader(DataBuffer buffer) {
		this.buffer = buffer;
	}

	public DataBuffer getBuffer() {
		return this.buffer;
	}

	public int getByteOffset() {
		return byteOffset;
	}

	// move forward one byte
	// and reset bit offset
	public void nextByte() {
		this.bitOffset = 0;
		
		this.byteOffset ++;
	}

	// read a single bit
	// and MOVE FORWARD
	public boolean readBoolean() {
		boolean bit = this.buffer.getBitAt(this.byteOffset, this.bitOffset);
		
		this.bitOffset++;

		// At 8 the bit offset wraps to 0 and moves on to the next byte.
		if (this.bitOffset == 8) {
			this.byteOffset++;
			this.bitOffset = 0;
		}

		return bit;
	}

	// reads a value and moves forward one byte and seven bits
	public int readBit() {
		// Starting at byte 0 bit 3, the read ends at byte 2 bit 2.
		int theBit = this.buffer.getBitAt(this.byteOffset, this.bitOffset) ? 1 : 0;
		
		this.byteOffset ++;
		
		this.bitOffset += 7;
		
		// One wrap is enough, since the bit offset is below 8 before an add of at most 7.
		if (this.bitOffset >= 8) {
			this.byteOffset ++;
			
			this.bitOffset -= 8;
		}
		return theBit;
	}

	// read UINT16
	// move accordingly
	public int readUint16() {
		// Reads at byteOffset regardless of bitOffset, which is left unchanged; readByte does the
		// same.
		int uint16 = this.buffer.readUnsignedShortAt(this.byteOffset);
		
		this.byteOffset += 2;

		return uint16;
	}

	// read two bits
	public int readTwoBits() {
		int twoBits = this.buffer.getTwoBitsAt(this.byteOffset, this.bitOffset);
		
		this.bitOffset += 2;

		if (this.bitOffset >= 8) {
			this.byteOffset ++;
			
			this.bitOffset -= 8;
		}
		return twoBits;
	}

	// read three bits
	public int readThreeBits()  {
		int threeBits = this.buffer.getThreeBitsAt(this.byteOffset, this.bitOffset);
		
		this.bitOffset += 3;

		if (this.bitOffset >= 8) {
			this.byteOffset ++;
			
			this.bitOffset -= 8;
		}
		return threeBits;
	}

	// read seven bits
	public int readSevenBits()  {
		// Starting at bit 5, the seven bits end at bit 4 of the next byte.
		int bits = this.buffer.getSevenBitsAt(this.byteOffset, this.bitOffset);
		
		this.bitOffset += 7;

		if (this.bitOffset >= 8) {
			this.byteOffset ++;
			
			this.bitOffset -= 8;
		}
		return bits;
	}

	// read single byte
	// move forward one byte
	public int readByte() {
		int byteValue = this.buffer.getUnsignedByte(this.byteOffset);
		
		this.byteOffset ++;

		return byteValue;
	}
}
