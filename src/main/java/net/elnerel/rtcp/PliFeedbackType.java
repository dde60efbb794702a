/*
 * Supplies the fixed token "pli", which is paired with "nack" elsewhere.
 */
package net.elnerel.rtcp;

public class PliFeedbackType
{
   public static String getName()
   {
      return "pli";
   }
}
