package app.bayeux;

/**
 * Args of the client event raised when a disconnect request has ended.
 */
public class DisconnectEndArgs extends ItemList<ChannelSubscriptions> {
}
