/*
 * Keeps RtcpFeedbackAttribute objects in a HashMap keyed on subtype, feedback type and payload
 * type. add therefore drops duplicates by value, not by object identity. contains builds the same
 * key, and toArray copies the values into a new array in the HashMap's iteration order, which is
 * unspecified.
 */
package net.elnerel.rtp;

import app.media.IntText;
import app.media.MapUtil;
import app.media.Messages;
import net.elnerel.rtcp.RtcpFeedbackAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class FeedbackAttributeMap
{
   // Key is built from subtype, feedback type and payload type.
   private String buildKey(int pt, String subtype, String feedbackType)
   {
      // Null and empty map to the same placeholder: subtype "nack" with no feedback type and
      // payload type 96 gives key "nack&null&96".
      if (Messages.isNullOrEmpty(subtype)) subtype = "null";
      if (Messages.isNullOrEmpty(feedbackType)) feedbackType = "null";
      
      return Messages.concat(new String[] { subtype, "&", feedbackType, "&", IntText.toText(pt) });
   }
   
   public FeedbackAttributeMap()
   {
      this.attributes = new HashMap<String, RtcpFeedbackAttribute>();
   }
   
   /**
    * Returns false and keeps the attribute already stored when an equal key exists, so the first
    * one added wins.
    */
   public boolean add(RtcpFeedbackAttribute feedbackAttrib)
   {
      String key = buildKey(feedbackAttrib.getPayloadType(),
                            feedbackAttrib.getSubtype(),
                            feedbackAttrib.getFeedbackType());
                            
      if (!attributes.containsKey(key))
      {
         MapUtil.putEntry(attributes, key, feedbackAttrib);
         return true;
      }
      
      return false;
   }
   
   public void clear()
   {
      this.attributes.clear();
   }
   
   public boolean contains(RtcpFeedbackAttribute feedbackAttrib)
   {
      String key = buildKey(feedbackAttrib.getPayloadType(),
                            feedbackAttrib.getSubtype(),
                            feedbackAttrib.getFeedbackType());
                            
      return MapUtil.keySet(attributes).contains(key);
   }
   
   /**
   * Return the attributes list as an array of
   * RtcpFeedbackAttribute types.
   */
   public RtcpFeedbackAttribute[] toArray()
   {
      List<RtcpFeedbackAttribute> attrList = new ArrayList<RtcpFeedbackAttribute>();
      
      for (RtcpFeedbackAttribute attr: MapUtil.values(attributes))
      {
         attrList.add(attr);
      }
      
      return attrList.toArray(new RtcpFeedbackAttribute[0]);
   }  // End toArray
   
   /**
    * Its only writers are add and clear.
    */
   private HashMap<String, RtcpFeedbackAttribute> attributes;
   
}
