/*
 * Specialises the generic ItemBuffer for SubscribeRequest2 elements, adding no members.
 */
package app.bayeux;

public class SubscribeItemBuffer extends ItemBuffer<SubscribeRequest2> {
}
