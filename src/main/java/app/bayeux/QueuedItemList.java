/*
 * Specialises the generic ItemList for SubscribeRequest elements, adding no members.
 */
package app.bayeux;

public class QueuedItemList extends ItemList<SubscribeRequest> {
}
