/*
 * Parameter of type 8 that wraps a list of nested parameters. serialize writes the type, each
 * nested parameter's bytes and a length field, and parse reads nested parameters one after another
 * until the declared length is used up.
 */
package app.media;

import java.util.ArrayList;

class UnrecognizedParameter extends Parameter {
	private Parameter[] parameters;

	public UnrecognizedParameter(Parameter[] parameters) {
		super.setType(8);

		this.setParameters(parameters);
	}

	public static byte[] serialize(UnrecognizedParameter p) {
		ByteWriter writer = new ByteWriter();
		
		writer.write(ByteCodec.encodeUnsignedShort(8, false));
		
		for (Parameter pm : p.getParameters())
			writer.write(pm.toBytes());
		
		// The length written at offset 2 is the bytes written so far plus two for the length field
		// itself; with one 8-byte nested parameter that is 2 + 8 + 2 = 12.
		writer.writeAt(2, ByteCodec.encodeUnsignedShort(writer.size() + 2, false));
		
		return writer.toByteArray();
	}

	public static UnrecognizedParameter parse(byte[] bytes, IntHolder consumed) {
		ArrayList<Parameter> params = new ArrayList<Parameter>();
		int index;

		try {
			int length = ByteCodec.readUnsignedShort(bytes, 2, false);

			index = 4;

			// A length of 4 or less leaves no room for a nested parameter, so null is returned but
			// the length is still reported as consumed.
			if (length <= 4) {
				SctpLog.debug("SCTP Unrecognized Parameter Chunk must contain at least one parameter");
				consumed.setValue(length);

				return null;
			}

			boolean parsing = true;

			while (parsing) {
				// Parameter.parse2 reports each nested parameter's size through consumed, and that
				// size moves index to the next one.
				Parameter p = Parameter.parse2(bytes, index, consumed);

				if (p == null) {
					consumed.setValue(0);

					return null;
				}
				params.add(p);

				index += consumed.getValue();

				// With length 12 and one 8-byte nested parameter, index goes from 4 to 12 and the
				// loop stops after one pass.
				if (index >= length)
					parsing = false;
			}
		} 
		catch (Exception e) {
			SctpLog.debug("Could not parse SCTP Unrecognized Parameter Chunk Parameter");
			
			consumed.setValue(0);

			return null;
		}
		// The total reported is the final index, header bytes included.
		consumed.setValue(index);

		return new UnrecognizedParameter((Parameter[])params.toArray(new Parameter[0]));
	}

	@Override
	public byte[] toBytes() {
		return UnrecognizedParameter.serialize(this);
	}

	public Parameter[] getParameters() {
		return this.parameters;
	}

	public void setParameters(Parameter[] value) {
		this.parameters = value;
	}
}
