/*
 * Abstract transport operation whose subclasses implement connect and send. Its two helpers invoke
 * an error callback or an event callback only when that callback is not null.
 */
package app.media;

  public abstract class CallbackOperation extends TransportBase {
  protected CallbackOperation() {
  }

  protected void fireError(Callback<Exception> error, Exception ex) {
    if (error != null)
    {
      error.invoke(ex);
    }
  }

  /**
   * A null onEvent is skipped, so subclasses can pass along whatever callback connect received.
   */
  protected void fireEvent(Callback3<DataBuffer, String, Integer> onEvent, DataBuffer data, String sctpStream, int flags) {
    if (onEvent != null)
    {
      onEvent.invoke(data, sctpStream, flags);
    }
  }

  public abstract void connect(Callback3<DataBuffer, String, Integer> onEvent, Callback<Exception> error);

  public abstract int send(DataBuffer data, String relationId, int flags);
}
