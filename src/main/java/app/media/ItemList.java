package app.media;

import java.util.ArrayList;

public class ItemList
        extends TypedList<
        ConnectionContext,
        ItemOwner,
        VideoFrame2,
        VideoFrame,
        VideoFrameList,
        InputFormat,
        ItemList>
{
    public ItemList(ItemOwner owner)
    {
        super(owner);
    }

    /**
     * Supplies a typed array so the base list returns ConnectionContext[] rather than Object[].
     */
    @Override
    protected ConnectionContext[] toArray(ArrayList<ConnectionContext> items)
    {
        return items.toArray(new ConnectionContext[0]);
    }
}
