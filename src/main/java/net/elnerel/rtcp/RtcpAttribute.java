/*
 * Reads and writes the value of an RTCP attribute: a port, optionally followed by network type,
 * address type and address, separated by single spaces. parse splits the text on spaces and fills
 * the fields through private setters on an instance made by the private constructor. valueString
 * writes the port and adds the other three fields only when the address is non-null. The public
 * constructor requires an address and goes through initialize, which derives the address type from
 * that address and takes the network type from EmptyString.value().
 */
package net.elnerel.rtcp;

import app.media.Messages;
import app.media.IntText;
import app.media.Parsers;
import app.media.StringBuilders;
import app.sdp.AttributeType;
import app.sdp.Attribute;
import app.sdp.EmptyString;
import app.sdp.SdpNetworkType;

public class RtcpAttribute extends Attribute
{
   private RtcpAttribute()
   {
      super.setType(AttributeType.RtcpAttribute);
   }
   
   public RtcpAttribute(int port, String address)
   {
      this();
      
      if (address == null)
         throw new RuntimeException(new Exception("connectionAddress cannot be null."));
         
      initialize(port, address);
   }
   
   public static RtcpAttribute parse(String value)
   {
      int index;
      String addrValue;
      String networkType = null,
               addrType = null,
               networkAddr = null;
               
      int portNumber = 0;
      
      // Syntax 1
      index = Messages.indexOf(value, " ");
      
      // With no space the whole value is the port, so "9" gives port 9 and leaves network type,
      // address type and address null.
      if (index == -1)
      {
         // If there is no address in the value...
         // "a=rtcp:9"
         portNumber = Parsers.parseInt(value);
      }
      else
      {
         // Syntax 2
         // "a=rtcp:9 IN IP4 <address>"
         
         addrValue = Messages.substring(value, 0, index);
         // For "9 IN IP4 <address>" the port is 9 and the remainder to split is "IN IP4
         // <address>".
         portNumber = Parsers.parseInt(addrValue);
         
         addrValue = value.substring(index + 1);
         
         // Each step cuts the next space-separated token off the front, so everything after the
         // third space, spaces included, becomes the address.
         index = Messages.indexOf(addrValue, " ");
         networkType = Messages.substring(addrValue, 0, index);
         addrValue = addrValue.substring(index + 1);
         
         index = Messages.indexOf(addrValue, " ");
         addrType = Messages.substring(addrValue, 0, index);
         addrValue = addrValue.substring(index + 1);
         
         networkAddr = addrValue;
      }
      
      // The private constructor skips the null-address check. The short form leaves the address
      // null, which is what makes valueString write the port only.
      RtcpAttribute attrib = new RtcpAttribute();
      attrib.setPort(portNumber);
      attrib.setNetworkType(networkType);
      attrib.setAddressType(addrType);
      attrib.setAddress(networkAddr);
      return attrib;
   }
   
   // Private
   private void setAddressType(String value)
   {
      this.addressType = value;
   }
   
   // Private
   private void setAddress(String value)
   {
      this.address = value;
   }
   
   // Private
   private void setNetworkType(String value)
   {
      this.networkType = value;
   }
   
   // Private
   private void setPort(int value)
   {
      this.port = value;
   }
   
   public String getAddressType()
   {
      return this.addressType;
   }
   
   public String getAddress()
   {
      return this.address;
   }
   
   public String getNetworkType()
   {
      return this.networkType;
   }
   
   public int getPort()
   {
      return this.port;
   }
   
   /**
    * Overwrites all four fields, so calling it on an existing instance replaces a parsed or
    * earlier value.
    */
   public void initialize(int port, String connectionAddress)
   {
      this.setPort(port);
      this.setNetworkType(EmptyString.value());
      // Only the address type is derived from the connection address; the network type is not.
      this.setAddressType(SdpNetworkType.networkTypeOf(connectionAddress));
      this.setAddress(connectionAddress);
   }
   
    @Override
    protected String valueString()
    {
       StringBuilder sb = new StringBuilder();
       
       // Syntax 1
       // "a=rtcp:9"
       StringBuilders.append(sb, IntText.toText(this.getPort()));
       
       // Syntax 2
       // "a=rtcp:9 IN IP4 <address>"
       if (this.getAddress() != null)
       {
          StringBuilders.append(sb, " ");
          // Fields are written in the order parse reads them, so output from an address-bearing
          // instance parses back into the same four fields.
          StringBuilders.append(sb, this.getNetworkType());
          StringBuilders.append(sb, " ");
          StringBuilders.append(sb, this.getAddressType());
          StringBuilders.append(sb, " ");
          StringBuilders.append(sb, this.getAddress());
       }
       
       return sb.toString();
    }
    
   /**
    * Set only through the private setters, by parse or initialize; callers outside the class can
    * only read them.
    */
   private String addressType, address, networkType;
   private int port;
}
