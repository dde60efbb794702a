/*
 * Represents an RTCP mux attribute that carries no value: parse ignores its input and valueString
 * returns null.
 */
package net.elnerel.rtcp;

import app.sdp.AttributeType;
import app.sdp.Attribute;

public class RtcpMuxAttribute extends Attribute
{
   public RtcpMuxAttribute()
   {
      super.setType(AttributeType.RtcpMuxAttribute);
   }
   
   public static RtcpMuxAttribute parse(String value)
   {
      return new RtcpMuxAttribute();
   }
   
   @Override
   protected String valueString()
   {
      return null;
   }
}
