/*
 * Reads and writes an RTCP feedback attribute value: a payload type or "*", a subtype, and an
 * optional feedback type, separated by spaces. parse fills a fresh instance made by the private
 * constructor, and valueString writes the same fields back in the same order. The wildcard -1
 * stands for "*" in both directions. Public setters let callers change any field after
 * construction or parsing.
 */
package net.elnerel.rtcp;

import app.media.IntText;
import app.media.SctpLog;
import app.media.Parsers;
import app.media.Equality;
import app.media.Messages;
import app.sdp.AttributeType;
import app.sdp.Attribute;

public class RtcpFeedbackAttribute extends Attribute
{
   private RtcpFeedbackAttribute()
   {
      super.setType(AttributeType.RtcpFeedbackAttribute);
   }
   
   public RtcpFeedbackAttribute(int payloadType, String subtype)
   {
      this(payloadType, subtype, null);
   }
   
   /**
    * Subtype and feedback type are stored without checks; a null feedback type makes valueString
    * write only the payload type and subtype.
    */
   public RtcpFeedbackAttribute(int payloadType, String subtype, String feedbackType)
   {
      super.setType(AttributeType.RtcpFeedbackAttribute);
      setPayloadType(payloadType);
      setSubtype(subtype);
      setFeedbackType(feedbackType);
   }
   
   /**
    * Builds subtype "nack" with feedback type "pli" for payload type pt, the pair that
    * RtpMapAttribute.findNackPliFeedback looks for.
    */
   public static RtcpFeedbackAttribute createWithNackAndPli(int pt)
   {
      return new RtcpFeedbackAttribute(pt, NackFeedbackType.getName(), PliFeedbackType.getName());
   }
   
   // Payload type value that stands for "*".
   public static int getWildcard()
   {
      // -1 is written as "*" by valueString, and parse reads "*" back as -1.
      return -1;
   }
   
   public static RtcpFeedbackAttribute parse(String value)
   {
      int index,
          payloadType = getWildcard();
          
      String field;
      String subtype;
      String feedbackType = null;
      
      index = Messages.indexOf(value, " ");
      // With no space there is no subtype, so the value is logged and null is returned instead of
      // an attribute.
      if (index < 0)
      {
         SctpLog.info(Messages.concat("Could not parse SDP attribute (RTCP feedback): ", value));
         return null;
      }
      
      field = Messages.substring(value, 0, index);
      // The payload type stays -1 when the field is "*"; "96 nack pli" gives 96.
      if (!Equality.areEqual(field, "*"))
      {
         payloadType = Parsers.parseInt(field);
      }
      
      value = value.substring(index + 1);
      index = Messages.indexOf(value, " ");
      
      // "96 nack" leaves the feedback type null, while "96 nack pli" splits at the second space
      // into "nack" and "pli"; any later spaces stay inside the feedback type.
      if (index < 0)
      {
         subtype = value;
      }
      else
      {
         subtype = Messages.substring(value, 0, index);
         feedbackType = value.substring(index + 1);
      }
      
      RtcpFeedbackAttribute attrib = new RtcpFeedbackAttribute();
      attrib.setPayloadType(payloadType);
      attrib.setSubtype(subtype);
      attrib.setFeedbackType(feedbackType);
      return attrib;
   }  // End parse
   
   public void setPayloadType(int value)
   {
      this.payloadType = value;
   }
   
   public void setFeedbackType(String value)
   {
      this.feedbackType = value;
   }
   
   public void setSubtype(String value)
   {
      this.subtype = value;
   }
   
   public int getPayloadType()
   {
      return this.payloadType;
   }
   
   public String getFeedbackType()
   {
      return this.feedbackType;
   }
   
   public String getSubtype()
   {
      return this.subtype;
   }
   
    @Override
    protected String valueString()
    {
       String payloadTypeField;
       
       // Any payload type of -1, however it was set, is written as "*", so -1 never appears as a
       // number.
       if (this.getPayloadType() == getWildcard())
       {
          payloadTypeField = "*";
       }
       else
       {
          payloadTypeField = IntText.toText(getPayloadType());
       }
       
       if (this.getFeedbackType() == null)
          return Messages.format("{0} {1}", payloadTypeField,
                                          this.getSubtype());
       else
          return Messages.format("{0} {1} {2}", payloadTypeField,
                                           this.getSubtype(),
                                           this.getFeedbackType());
    }  // End valueString
    
   private int payloadType;
   private String feedbackType;
   private String subtype;
   
}
