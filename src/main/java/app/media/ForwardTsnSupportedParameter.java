/*
 * Parameter of type 49152 that carries no value. It serializes as a 2-byte type and a 2-byte
 * length of 4.
 */
package app.media;

  class ForwardTsnSupportedParameter extends Parameter {
  //Parameter Value Length
  private final int parameterValue = 0x04;

  public ForwardTsnSupportedParameter(){
    super.setType(49152);
  }

  //Serialization
  public static byte[] serialize(ForwardTsnSupportedParameter parameter)
  {
    ByteWriter writer = new ByteWriter();
    writer.writeBytes(ByteCodec.encodeUnsignedShort(49152, false));
    writer.writeBytes(ByteCodec.encodeUnsignedShort(parameter.parameterValue, false));

    return writer.toArray();
  }

  //Parse parameter
  public static ForwardTsnSupportedParameter parse(byte[] buf, IntHolder length){
    try
    {
      // buf is never read, so any input yields a new instance with 4 bytes consumed; the catch
      // path would set length 0, log, and return null.
      length.setValue(4);
      return new ForwardTsnSupportedParameter();
    } catch (Exception ex) {
      length.setValue(0);

      SctpLog.debug("Could not read ForwardTSNSupportedChunkParameter.");

      return null;
    }
  }

  @Override
  public byte[] toBytes(){
    //Call for static
    return serialize(this);
  }
}
