/*
 * Result whose value is a ChannelSubscriptions, inheriting error and message fields.
 */
package app.bayeux;

public class TaskResponse extends ResultBase<ChannelSubscriptions>
{
}
