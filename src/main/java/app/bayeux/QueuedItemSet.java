/*
 * Specialises the generic ItemSet for SubscribeRequest elements, adding no members.
 */
package app.bayeux;

public class QueuedItemSet extends ItemSet<SubscribeRequest> {
}
