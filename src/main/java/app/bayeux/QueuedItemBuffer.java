/*
 * Specialises the generic ItemBuffer for SubscribeRequest elements, adding no members.
 */
package app.bayeux;

public class QueuedItemBuffer extends ItemBuffer<SubscribeRequest> {
}
