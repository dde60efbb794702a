package app.media;

import java.util.ArrayList;

/**
 * Error chunk with a type code and a list of address parameters, written in the order given.
 */
class RestartWithNewAddressesChunk extends Asn1Value {
  public RestartWithNewAddressesChunk(Parameter[] newAddresses) {
    super.setType(11);
    setAddresses(newAddresses);
  }
  public static byte[] serialize(RestartWithNewAddressesChunk chunk) {
    ByteWriter writer = new ByteWriter();
    // The type takes bytes 0-1; the length field is inserted after it once the body size is known.
    writer.write(ByteCodec.encodeUnsignedShort(chunk.getType(), false));
    for (int i = 0; i < ArrayLengths.objectLength(chunk.getAddresses()); i++) {
      writer.write(chunk.getAddresses()[i].encode());
    }
    // Insert the length field after the type field; the length counts the two length bytes themselves.
    writer.insert(2, ByteCodec.encodeUnsignedShort(writer.getLength() + 2, false));
    return writer.toArray();
  }
  public static RestartWithNewAddressesChunk parse(byte[] buffer, IntHolder consumed) {
    try {
      int length = ByteCodec.readUnsignedShort(buffer, 2, false);
      // Skip the 2-byte type and 2-byte length fields; parameters start at offset 4.
      int cursor = 2 + 2;
      ArrayList<Parameter> addresses = new ArrayList<Parameter>();
      while (cursor < length) {
        Parameter param = Parameter.parse(buffer, cursor, consumed);
        // Parameter.parse reports the bytes it consumed through the holder, which moves the cursor to
        // the next parameter.
        cursor += consumed.getValue();
        addresses.add(param);
      }
      // On success consumed holds the total bytes consumed; on any failure it is 0 and null is
      // returned.
      consumed.setValue(cursor);
      SctpLog.debug("SCTP Error: association restart with a new address.");
      return new RestartWithNewAddressesChunk(addresses.toArray(new Parameter[] {  }));
    }
    catch (Exception ex) {
      SctpLog.severe("Could not parse RestartOfAnAssociationWithNewAddresses");
      consumed.setValue(0);
      return null;
    }
  }
  @Override public byte[] encode() {
    return serialize(this);
  }
  private Parameter[] addresses;
  public Parameter[] getAddresses() {
    return this.addresses;
  }
  public void setAddresses(Parameter[] value) {
    this.addresses = value;
  }
}
