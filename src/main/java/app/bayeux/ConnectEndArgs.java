package app.bayeux;

/**
 * Args of the client event raised when a connect (handshake) request has ended.
 */
public class ConnectEndArgs extends ItemList<ConnectionOptions> {
}
