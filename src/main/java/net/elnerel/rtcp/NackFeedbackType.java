/*
 * Supplies the fixed token "nack" through a static getter.
 */
package net.elnerel.rtcp;

public class NackFeedbackType
{
   public static String getName()
   {
      return "nack";
   }
}
