package app.media;

/**
 * Pairs transport items with their server. Both are set only in the constructor, and the array is
 * held as passed rather than copied.
 */
class ContextBundle
{
    public ContextBundle(TransportBase[] items, Server context)
    {
        this.setItems(items);
        this.setContext(context);
    }

    private TransportBase[] items;

    public TransportBase[] getItems()
    {
        return this.items;
    }

    private void setItems(TransportBase[] items)
    {
        this.items = items;
    }

    private Server context;

    public Server getContext()
    {
        return this.context;
    }

    private void setContext(Server context)
    {
        this.context = context;
    }
}
