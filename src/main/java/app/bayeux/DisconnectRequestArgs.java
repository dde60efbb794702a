package app.bayeux;

/**
 * Args of the client event raised before a disconnect request is sent.
 */
public class DisconnectRequestArgs extends ItemSet<ChannelSubscriptions> {
}
