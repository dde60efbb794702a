/*
 * Reads and writes an SSRC attribute value: a numeric id held as a long, a space, an attribute
 * name, and an optional value after the first colon. parse builds an instance through the private
 * constructor, which skips the public constructor's check for a non-empty name. valueString writes
 * the same layout and leaves out the colon when the value is null or empty. Only the value has a
 * public setter; the id and name are fixed after construction or parsing.
 */
package net.elnerel.rtp;

import app.media.Parsers;
import app.media.LongText;
import app.media.StringBuilders;
import app.media.Messages;
import app.sdp.AttributeType;
import app.sdp.Attribute;

public class RtpSsrcAttribute extends Attribute
{
   /**
   * Used by parse(), which always creates new objects.
   */
   private RtpSsrcAttribute()
   {
      super.setType(AttributeType.RtpSsrcAttribute);
   }
   
   public RtpSsrcAttribute(long ssrcId, String attributeName)
   {
      this(ssrcId, attributeName, null);
   }
   
   public RtpSsrcAttribute(long ssrcId, String attributeName, String attributeValue)
   {
      super.setType(AttributeType.RtpSsrcAttribute);
      // Both null and empty names make the constructor throw.
      if (Messages.isNullOrEmpty(attributeName))
         throw new RuntimeException(new Exception("attributeName cannot be null."));
         
      setSsrcId(ssrcId);
      setAttributeName(attributeName);
      setAttributeValue(attributeValue);
   }
   
   public static RtpSsrcAttribute parse(String value)
   {
      int index;
      String field;
      
      long ssrcId;
      String attributeName;
      String attributeValue;
      
      index = Messages.indexOf(value, " ");
      field = Messages.substring(value, 0, index);
      
      // A long holds the full unsigned 32-bit SSRC range, so an id such as 4294967295 fits without
      // going negative.
      ssrcId = Parsers.parseLong(field);
      value = value.substring(index + 1);
      // Only the first colon splits, so "123 cname:a:b" gives name "cname" and value "a:b".
      index = Messages.indexOf(value, ":");
      
      if (index == -1)
      {
         // No value.
         attributeName = value;
         attributeValue = null;
      }
      else
      {
         // SSRC-ID and attribute name exist, with a value as well.
         attributeName = Messages.substring(value, 0, index);
         attributeValue = value.substring(index + 1);
      }
      
      RtpSsrcAttribute attrib = new RtpSsrcAttribute();
      attrib.setSsrcId(ssrcId);
      attrib.setAttributeName(attributeName);
      attrib.setAttributeValue(attributeValue);
      return attrib;
   }
   
   private void setAttributeName(String value)
   {
      this.attributeName = value;
   }
   
   private void setSsrcId(long value)
   {
      this.ssrcId = value;
   }
   
   public String getAttributeName()
   {
      return this.attributeName;
   }
   
   public long getSsrcId()
   {
      return this.ssrcId;
   }
   
   public String getAttributeValue()
   {
      return this.attributeValue;
   }
   
   public void setAttributeValue(String value)
   {
      this.attributeValue = value;
   }
   
    @Override
    protected String valueString()
    {
       StringBuilder sb = new StringBuilder();
       
       // SSRC-ID
       StringBuilders.append(sb, LongText.toText(this.getSsrcId()));
       StringBuilders.append(sb, " ");
       
       // Attribute name
       StringBuilders.append(sb, this.getAttributeName());
       
       // Attribute value
       if (!Messages.isNullOrEmpty(this.getAttributeValue()))
       {
          StringBuilders.append(sb, ":");
          StringBuilders.append(sb, this.getAttributeValue());
       }
       
       return sb.toString();
    }  // End valueString
    
   private String attributeName;
   private String attributeValue;
   private long ssrcId;
}
