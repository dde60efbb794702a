/*
 * Supplies the fixed name "cname" through a static getter, with no state.
 */
package net.elnerel.rtp;

public class CnameType
{
   public static String getName()
   {
      return "cname";
   }
}
