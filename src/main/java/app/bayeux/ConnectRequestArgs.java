package app.bayeux;

/**
 * Args of the client event raised before a connect (handshake) request is sent.
 */
public class ConnectRequestArgs extends ItemSet<ConnectionOptions> {
}
