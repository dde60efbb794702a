/*
 * Reads and writes an RTP map value: payload type, space, encoding name, "/", clock rate, and
 * optional "/"-separated encoding parameters. Each instance also holds RTCP feedback attributes in
 * a FeedbackAttributeMap, plus format parameters, and valueString writes neither of these.
 * Feedback entries are deduplicated by payload type, subtype and feedback type. Lookups such as
 * findNackPliFeedback scan the array copy returned by getFeedbackAttributes. parse builds a fresh
 * instance through the private constructor and fills it through private setters.
 */
package net.elnerel.rtp;

import app.media.IntText;
import app.media.Equality;
import app.media.Messages;
import app.media.Parsers;
import app.media.StringBuilders;
import app.sdp.AttributeType;
import app.sdp.Attribute;
import app.media.sdp.FormatParameters;
import net.elnerel.rtcp.NackFeedbackType;
import net.elnerel.rtcp.PliFeedbackType;
import net.elnerel.rtcp.RtcpFeedbackAttribute;

public class RtpMapAttribute extends Attribute
{
   public RtpMapAttribute(int payloadType, String formatName, int rate, String formatParams)
   {
      super.setType(AttributeType.RtpMapAttribute);
   
      if (formatName == null)
         throw new RuntimeException(new Exception("formatName cannot be null."));
         
      // Both constructors create the map, so feedbackAttributes is non-null on every instance.
      this.feedbackAttributes = new FeedbackAttributeMap();
      setPayloadType(payloadType);
      setEncodingName(formatName);
      setClockRate(rate);
      setEncodingParameters(formatParams);
   }
   
   /**
   * Used by parse(), which always creates new objects.
   */
   private RtpMapAttribute()
   {
      super.setType(AttributeType.RtpMapAttribute);
      this.feedbackAttributes = new FeedbackAttributeMap();
   }
   
   public static RtpMapAttribute parse(String value)
   {
      int index;
      String field;
      String formatName;
      
      int payloadType,
          clockRate;
      
      String formatParams = null;
      
      // Payload type
      index = Messages.indexOf(value, " ");
      field = Messages.substring(value, 0, index);
      // For "111 opus/48000/2" the payload type is 111 and the rest is "opus/48000/2".
      payloadType = Parsers.parseInt(field);
      value = value.substring(index + 1);
      
      // Format name
      index = Messages.indexOf(value, "/");
      // The name is the text before the first slash, here "opus", leaving "48000/2".
      formatName = Messages.substring(value, 0, index);
      
      value = value.substring(index + 1);
      index = Messages.indexOf(value, "/");
      
      // "48000" has no slash, so the clock rate is 48000 and the parameters stay null; "48000/2"
      // gives 48000 and "2".
      if (index == -1)
      {
         // Clock rate
         clockRate = Parsers.parseInt(value);
      }
      else
      {
         // Clock rate
         clockRate = Parsers.parseInt(Messages.substring(value, 0, index));
         
         // Parameters
         formatParams = value.substring(index + 1);
      }
      
      // The private constructor skips the public constructor's null check on the format name.
      RtpMapAttribute attrib = new RtpMapAttribute();
      attrib.setPayloadType(payloadType);
      attrib.setEncodingName(formatName);
      attrib.setClockRate(clockRate);
      attrib.setEncodingParameters(formatParams);
      return attrib;
   }  // End parse
   
   public void addFeedbackAttribute(RtcpFeedbackAttribute attrib)
   {
      // A duplicate by key is dropped without notice, because the boolean result from add is
      // discarded.
      this.feedbackAttributes.add(attrib);
   }
   
   // Private
   private void setClockRate(int value)
   {
      this.clockRate = value;
   }
   
   // Private
   private void setEncodingName(String value)
   {
      this.encodingName = value;
   }
   
   // Private
   private void setEncodingParameters(String value)
   {
      this.encodingParams = value;
   }
   
   // Private
   private void setPayloadType(int value)
   {
      this.payloadType = value;
   }
   
   public int getClockRate()
   {
      return this.clockRate;
   }
   
   public String getEncodingName()
   {
      return this.encodingName;
   }
   
   public String getEncodingParameters()
   {
      return this.encodingParams;
   }
   
   public int getPayloadType()
   {
      return this.payloadType;
   }
   
   public FormatParameters getFormat()
   {
      return this.format;
   }
   
   public RtcpFeedbackAttribute findNackPliFeedback()
   {
      return findFeedbackAttribute(NackFeedbackType.getName(), PliFeedbackType.getName());
   }
   
   /**
   * Find and return a feedback attribute from it's values.
   */
   public RtcpFeedbackAttribute findFeedbackAttribute(String subtype, String feedbackType)
   {
      // Matches on subtype and feedback type only and ignores the payload type; the first match in
      // the map's iteration order is returned.
      for (RtcpFeedbackAttribute feedbackAttrib: this.getFeedbackAttributes())
      {
         if (feedbackAttrib == null)
            continue;
            
         if (Equality.areEqual(feedbackAttrib.getSubtype(), subtype) &&
             Equality.areEqual(feedbackAttrib.getFeedbackType(), feedbackType))
         {
            return feedbackAttrib;
         }
      }
      
      // Didn't find it.
      return null;
   }
   
   public RtcpFeedbackAttribute[] getFeedbackAttributes()
   {
      return this.feedbackAttributes.toArray();
   }
   
   public boolean hasFeedbackAttribute(RtcpFeedbackAttribute attrib)
   {
      return this.feedbackAttributes.contains(attrib);
   }
   
   public void setFeedbackAttributes(RtcpFeedbackAttribute[] value)
   {
      // Replaces rather than merges: the map is cleared first, and duplicates within value keep
      // only their first entry.
      this.feedbackAttributes.clear();
      for (RtcpFeedbackAttribute attr: value)
      {
         this.feedbackAttributes.add(attr);
      }
   }
   
   /**
    * Stored only; neither parse nor valueString reads or writes it.
    */
   public void setFormat(FormatParameters value)
   {
      this.format = value;
   }
   
   @Override
   protected String valueString()
   {
      StringBuilder sb = new StringBuilder();
      
      // Payload type
      StringBuilders.append(sb, IntText.toText(this.getPayloadType()));
      StringBuilders.append(sb, " ");
      
      // Format name
      StringBuilders.append(sb, this.getEncodingName());
      StringBuilders.append(sb, "/");
      
      // Rate
      StringBuilders.append(sb, IntText.toText(this.getClockRate()));
      
      // Parameters
      if (!Messages.isNullOrEmpty(this.getEncodingParameters()))
      {
         StringBuilders.append(sb, "/");
         StringBuilders.append(sb, this.getEncodingParameters());
      }
      
      return sb.toString();
   }  // End valueString
   
   private FeedbackAttributeMap feedbackAttributes;
   private FormatParameters format;
   private String encodingName, encodingParams;
   private int payloadType, clockRate;
   
}
