package app.media;

/**
 * Contract for a data transport: send buffers, report connection state, and register receive and
 * error callbacks.
 */
abstract class AbstractDataSource extends BaseFrame
{
    protected AbstractDataSource()
    {
    }

    public abstract void send(DataBuffer data);
    public abstract void setReceiveHandler(Callback<DataBuffer> handler);
    public abstract boolean isConnected();
    public abstract void setErrorHandler(Callback<DataBuffer> handler);

}
