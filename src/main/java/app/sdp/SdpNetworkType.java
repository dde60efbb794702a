/*
 * Maps an address string to its SDP network type token, "IP4" or "IP6", using the IP version
 * reported by AddressParser.
 */
package app.sdp;

import app.media.AddressParser;
import app.media.IpVersion;

public abstract class SdpNetworkType {

  public static String ipv4NetworkType() {
    return "IP4";
  }

  public static String ipv6NetworkType() {
    return "IP6";
  }

  public static String networkTypeOf(String address) {
    IpVersion version = AddressParser.parse(address);
    if (IpVersion.IPv4==version) {
      return ipv4NetworkType();
    } 
    else 
    if (IpVersion.IPv6==version){
      return ipv6NetworkType();
    }
    // Any other version reaches this point and raises an unchecked exception.
    throw new RuntimeException(
      new Exception("Only IPv4 and IPv6 addresses are supported by SDP."));
  }

}
