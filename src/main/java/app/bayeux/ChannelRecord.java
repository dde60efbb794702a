/*
 * An AbstractCommand subtype that declares no members of its own.
 */
package app.bayeux;

public class ChannelRecord extends AbstractCommand {

}
