package app.bayeux;

/**
 * Args of the client event raised when the response to a connect (handshake) request arrives.
 */
public class ConnectResponseArgs extends ItemBuffer<ConnectionOptions> {
}
