package app.bayeux;

/**
 * Options for a single transport, which starts as long polling.
 */
public class TransportOptions extends BaseMessage {
  /** Transport type of these options. */
  // @see #setTransport(TransportType)
  private TransportType transport = TransportType.LongPolling;

  void setTransport(TransportType transport) {
    this.transport = transport;
  }

  void setReconnecting(boolean reconnecting) {
  }
}
