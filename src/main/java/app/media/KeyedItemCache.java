/*
 * A connection list that also keeps an index from each connection's name to the connection. Adding
 * or removing an item first updates the base list and then updates the index under a private lock.
 */
package app.media;

import java.util.ArrayList;
import java.util.HashMap;

public class
    KeyedItemCache
        extends ListBase<Connection, KeyedItemCache>
{
    public KeyedItemCache()
    {
    }

    @Override
    protected void addItem(Connection item)
    {
        super.addItem(item);

        // The lock guards only the name index, so the base list change above happens outside it.
        synchronized (this.lock)
            {
            HashMap<String, Connection> map = this.itemsByKey;

            MapUtil.asMap(map);

            // The entry is keyed by getName, so the name must be available when the item is added.
            MapUtil.setEntry(map, item.getName(), item);
            }
    }

    @Override
    protected void removeItem(Connection item)
    {
        super.removeItem(item);

        synchronized (this.lock)
            {
            // This removes by name, so it uses the same key as addItem.
            MapUtil.remove(this.itemsByKey, item.getName());
            }
    }

    private HashMap<String, Connection> itemsByKey = new HashMap<>();

    /**
     * A private monitor, so outside code that synchronizes on this cache does not contend with
     * index updates.
     */
    private Object lock = new Object();

    @Override
    protected Connection[] toArray(ArrayList<Connection> items)
    {
        return items.toArray(new Connection[0]);
    }
}
