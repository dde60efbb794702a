/*
 * Specializes TypedErrorResult for ConnectionOptions values and declares no members.
 */
package app.bayeux;

public class MessageList extends TypedErrorResult<ConnectionOptions> {
}
