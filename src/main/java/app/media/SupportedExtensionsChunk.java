/*
 * Parameter holding a type, a length field and raw extension bytes; parse and the constructor read
 * them, and serialize writes them back padded to four bytes.
 */
package app.media;

class SupportedExtensionsChunk extends Parameter {
	public SupportedExtensionsChunk(byte[] data) {
		super.setType(ByteCodec.readUnsignedShort(data, 0, false));
		// The length field counts the 4-byte header; a value below 4 makes the array size negative
		// and throws.
		setData(new byte[ByteCodec.readUnsignedShort(data, 2, false) - 4]);
		ByteUtils.copy(data, 4, getData(), 0, ArrayExtensions.byteLength(getData()));
    }

	private byte[] data;
	public byte[] getData()	{
		return this.data;
	}
	public void setData(byte[] value) {
		this.data = value;
	}

	public static byte[] serialize(SupportedExtensionsChunk input) {
		ByteWriter writer = new ByteWriter();

		writer.write(ByteCodec.encodeUnsignedShort(input.getType(), false));

		int length = 4 + ArrayExtensions.byteLength(input.getData());
		writer.write(ByteCodec.encodeUnsignedShort(length, false));
		writer.write(input.getData());

		// Padding is not counted in the length field: 5 data bytes give length 9, pad 3, 12 bytes
		// in all.
		int pad = (4 - (length % 4));
		if (pad != 4)
			writer.write(new byte[pad]);

		return writer.toByteArray();
	}

	public static SupportedExtensionsChunk parse(byte[] data, IntHolder consumed) {
		SupportedExtensionsChunk result;
		
		try {
			// consumed is the whole input, padding included; on failure it is reset to 0 and null
			// is returned.
			consumed.setValue(ArrayExtensions.byteLength(data));
			result = new SupportedExtensionsChunk(data);
		}
		catch (Exception exception) {
			SctpLog.debug("Could not read SupportedExtensionsChunkParameter."); 
			consumed.setValue(0);
			result = null;
		}

		return result;
	}

	public static SupportedExtensionsChunk fromChunk(Parameter data) {
		SupportedExtensionsChunk result;
		try {
			result = new SupportedExtensionsChunk(data.toBytes());
		}
		catch (Exception exception) {
			SctpLog.debug("Could not read SupportedExtensionsChunkParameter."); 
			result = null;
		}

		return result;
    }

    @Override
    public byte[] toBytes() {
		return serialize(this);
    }
}
