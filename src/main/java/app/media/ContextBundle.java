/*
 * Pairs an array of transports with the ICE server they belong to. Both are set once in the
 * constructor, and the private setters leave no way to change them afterwards.
 */
package app.media;

class ContextBundle
{
    public ContextBundle(TransportBase[] items, IceServer context)
    {
        this.setItems(items);
        this.setContext(context);
    }

    /**
     * The array is stored as the caller passed it, so the caller's later changes to it show
     * through here.
     */
    private TransportBase[] items;

    public TransportBase[] getItems()
    {
        return this.items;
    }

    private void setItems(TransportBase[] items)
    {
        this.items = items;
    }

    private IceServer context;

    public IceServer getContext()
    {
        return this.context;
    }

    private void setContext(IceServer context)
    {
        this.context = context;
    }
}
