package app.bayeux;

/**
 * Args of the client event raised when the response to a disconnect request arrives.
 */
public class DisconnectResponseArgs extends ItemBuffer<ChannelSubscriptions> {
}
