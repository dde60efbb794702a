/*
 * Writes and reads an eight-byte chunk: a 16-bit type, a 16-bit length fixed at 8, then a 32-bit
 * transmission sequence.
 */
package app.media;

class DataChunk extends Asn1Value {

   public DataChunk(long transmissionSeq) {
     // The type is fixed at 0x09 and is written as the first two bytes.
     setType(0x09);
     setTransmissionSeq(transmissionSeq);
   }

   public static byte[] serialize(DataChunk dataChunk) {
     ByteWriter result = new ByteWriter();

     result.write(ByteCodec.encodeUnsignedShort(dataChunk.getType(), false));
     result.write(ByteCodec.encodeUnsignedShort(8, false));  // Chunk length
     result.write(ByteCodec.encodeUnsignedInt(dataChunk.getTransmissionSeq(), false));

     return result.toArray();
   }

   public static DataChunk parse(byte[] data, IntHolder bytesParsed) {
     try {
       // Reads only the sequence at offset 4, skipping the type and length, and claims all eight
       // bytes; any exception resets the count to 0 and returns null.
       bytesParsed.setValue(8);
       SctpLog.debug(Messages.format("SCTP Error: no user data transmitted in DATA chunk.", new Object[0]));
       return new DataChunk(ByteCodec.readUnsignedInt(data, 4, false));
     } catch (Exception ex) {
       bytesParsed.setValue(0);
       return null;
     }
   }

   @Override
   public byte[] encode() {
     return serialize(this);
   }

   private long transmissionSeq;
   public long getTransmissionSeq() {
     return transmissionSeq;
   }
   public void setTransmissionSeq(long value) {
     transmissionSeq = value;
   }

 }
