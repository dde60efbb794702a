/*
 * A typed status result over MultiRequest that adds no members.
 */
package app.bayeux;

public class ChatEvent extends TypedStatusResult<MultiRequest> {
}
