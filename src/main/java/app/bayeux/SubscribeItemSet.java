/*
 * Specialises the generic ItemSet for SubscribeRequest2 elements, adding no members.
 */
package app.bayeux;

public class SubscribeItemSet extends ItemSet<SubscribeRequest2> {
}
