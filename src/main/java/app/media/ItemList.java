/*
 * An output collection of connection contexts owned by a frame context. Its only addition is
 * building a typed array from the collection's list.
 */
package app.media;

import java.util.ArrayList;

public class ItemList
        extends OutputCollection<
        ConnectionContext,
        FrameContext,
        VideoFrame2,
        VideoFrame,
        VideoFrameCollection,
        InputFormat,
        ItemList>
{
    public ItemList(FrameContext owner)
    {
        super(owner);
    }

    @Override
    protected ConnectionContext[] toArray(ArrayList<ConnectionContext> items)
    {
        // A zero-length array lets toArray allocate one of the right size.
        return items.toArray(new ConnectionContext[0]);
    }
}
