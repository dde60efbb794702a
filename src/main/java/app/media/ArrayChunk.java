package app.media;

/**
 * Packet holding fixed-size sub parameters after a 4-byte header and an unsigned 32-bit value. The
 * parameter count is kept in the packet's count field.
 */
public abstract class ArrayChunk extends BufferedPacket {
	private SubParameter[] parameters;

	public static int getHeaderSize()  {
		return 4;
	}

	// sub parameters with the default header size
	// and a UINT32
	public ArrayChunk(int packetType, long longValue, SubParameter[] parameters) {
		// Sub parameters start after the minimum packet length plus the 4-byte header.
		this(packetType, longValue, parameters, BufferedPacket.getMinimumLength() + ArrayChunk.getHeaderSize());
	}

	// one sub parameter and a UINT32
	public ArrayChunk(int packetType, long longValue, SubParameter subParameter) {
		this(packetType, longValue, subParameter == null ? new SubParameter[0] : new SubParameter[] { subParameter });
	}

	// with sub parameters and/or extra size
	// and a UINT32
	public ArrayChunk(int packetType, long longValue, SubParameter[] parameters, int extraSize) {
		// The buffer holds every sub parameter at SubParameter.getSize() each, after extraSize
		// bytes.
		super(DataBuffer.allocate(ArrayLengths.objectLength(parameters) * SubParameter.getSize() + extraSize));

		super.setPacketType(packetType);

		// Writes at offset 4 of the buffer allocated just above, so it must come after the super
		// call.
		this.setLongValue(longValue);

		this.setParameters(new SubParameter[ArrayLengths.objectLength(parameters)]);

		this.setParameterCount(ArrayLengths.objectLength(parameters));

		int offset = extraSize;

		for (int i = 0; i < ArrayLengths.objectLength(parameters); i++) {
			int length = parameters[i].getBuffer().getLength();

			// Each parameter becomes a slice of this packet's buffer with its bytes copied in, so
			// it shares storage with this packet, not with the caller's parameter.
			this.getParameters()[i] = new SubParameter(super.getBuffer().slice(offset, length));

			this.getParameters()[i].getBuffer().copyFrom(parameters[i].getBuffer(), 0);

			offset += length;
		}

		// The stored length is the end of the last parameter minus the minimum packet length.
		super.setLength(offset - BufferedPacket.getMinimumLength());
	}

	// one sub parameter
	// with extra size
	// and a UINT32
	public ArrayChunk(int packetType, long longValue, SubParameter subParameter, int extraSize) {
		this(packetType, longValue, subParameter == null ? new SubParameter[0] : new SubParameter[] { subParameter }, extraSize);
	}

	// zero or more sub parameters
	// by a data buffer
	// at the given offset
	public ArrayChunk(int packetType, int offset, DataBuffer buffer) {
		super(buffer);

		super.setPacketType(packetType);

		// Throws when the buffer cannot hold the minimum packet plus the 4-byte header.
		if (buffer.getLength() < BufferedPacket.getMinimumLength() + ArrayChunk.getHeaderSize())
			throw new RuntimeException(new Exception(Messages.join("DataBuffer must be at least ", IntText.toText(Integer.valueOf(BufferedPacket.getMinimumLength() + ArrayChunk.getHeaderSize())), " bytes")));

		// Integer division drops trailing bytes that fall short of a whole sub parameter.
		int subParametersCount = (super.getBuffer().getLength() - offset) / SubParameter.getSize();

		this.setParameterCount(subParametersCount);

		this.setParameters(new SubParameter[subParametersCount]);

		for (int i = 0; i < subParametersCount; i++) {

			// Parsed parameters are slices of the given buffer, not copies.
			this.getParameters()[i] = new SubParameter(buffer.slice(offset, SubParameter.getSize()));

			offset += SubParameter.getSize();
		}
	}

	// first sub parameter
	public SubParameter getFirstParameter()  {
		return MiscUtils.firstElement(this.getParameters());
	}

	// all parameters
	public SubParameter[] getParameters() {
		// Never returns null; an unset array reads as empty.
		return this.parameters == null ? new SubParameter[0] : this.parameters;
	}

	// set up a single parameter
	public void setParameter(SubParameter parameter) {
		this.setParameters(parameter == null ? null : new SubParameter[] { parameter });
	}

	// set up all parameters
	public void setParameters(SubParameter[] parameters) {
		if (parameters == null)
			parameters = new SubParameter[0];

		// now set the value of the count field
		// to reflect the number of sub parameter items
		this.setParameterCount(ArrayLengths.objectLength(parameters));

		this.parameters = parameters;
	}

	// stores the number of sub parameters in the count field
	private void setParameterCount(int value) {
		super.setCountField(value);
	}

	// writes the unsigned 32-bit value at the header size offset
	public void setLongValue(long longValue) {
		super.getBuffer().writeUnsignedIntAt(longValue, ArrayChunk.getHeaderSize());
	}
}
