/*
 * Encodes and parses a type-8 chunk made of a four-byte header followed by parameters, each
 * encoded and parsed by Parameter; parse returns null on any exception.
 */
package app.media;

import java.util.ArrayList;

class SctpParameterChunk extends Asn1Value
{

    private Parameter[] parameters;

    public SctpParameterChunk(Parameter[] parameters)
    {
        super.setType(8);
        setParameters(parameters);
    }

    public static byte[] encode(SctpParameterChunk sctpParameterChunk)
    {
        ByteWriter encoding = new ByteWriter();

        encoding.append(ByteCodec.encodeUnsignedShort(sctpParameterChunk.getType(), false));

        for (int i = 0; i < ArrayLengths.objectLength(sctpParameterChunk.getParameters()); i++)
        {
            encoding.append(sctpParameterChunk.getParameters()[i].encode());
        }

        // The type's two bytes are already written, so adding 2 for the length field gives the
        // full size: with 8 parameter bytes, 2 + 8 + 2 = 12, inserted at offset 2.
        int length = encoding.getLength() + 2;
        encoding.insert(2, ByteCodec.encodeUnsignedShort(length, false)); // Total length.

        return encoding.toArray();
    }

    public static SctpParameterChunk parse(byte[] data, IntHolder size)
    {
        try
        {
            int length = ByteCodec.readUnsignedShort(data, 2, false); // Length of chunk.
            int index = 4; // Skip the chunk header.

            ArrayList<Parameter> parameters = new ArrayList<Parameter>();

            // Each Parameter.parse call must write its consumed byte count into size, which
            // advances index until the header's length is reached.
            while (index < length)
            {
                Parameter parameter = Parameter.parse(data, index, size);

                SctpLog.debug(Messages.format("SCTP Error: unrecognized parameter {0}", IntText.toText(parameter.getType())));
                index += size.getValue();
                parameters.add(parameter);
            }

            // size is reused as the output: on success it holds the total bytes consumed, and the
            // catch sets it to 0.
            size.setValue(index);

            return new SctpParameterChunk(parameters.toArray(new Parameter[0]));
        }
        catch (Exception ex)
        {
            size.setValue(0);
            return null;
        }
    }

    @Override
    public byte[] encode()
    {
        return encode(this);
    }

    public Parameter[] getParameters()
    {
        return parameters;
    }

    public void setParameters(Parameter[] value)
    {
        parameters = value;
    }

}
