package app.media;

/**
 * Contract for a data transport: send buffers, report connection state, and add and
 * remove receive callbacks.
 */
abstract class AbstractDataSource extends BaseFrame
{
    protected AbstractDataSource()
    {
    }

    public abstract void send(DataBuffer data);
    public abstract void addReceiveHandler(Callback<DataBuffer> handler);
    public abstract boolean isConnected();
    public abstract void removeReceiveHandler(Callback<DataBuffer> handler);

}
