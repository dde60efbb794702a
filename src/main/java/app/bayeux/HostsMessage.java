/*
 * A BaseMessage subtype that adds a package-visible array of host strings.
 */
package app.bayeux;

public class HostsMessage extends BaseMessage{

    String[] hosts;
}
