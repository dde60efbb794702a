/*
 * A result type over MultiRequest that adds no members.
 */
package app.bayeux;

public class TransportEvent extends ResultBase<MultiRequest> {
}
