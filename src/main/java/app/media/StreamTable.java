/*
 * Hands out one Cursor2 per stream index, created on first request and reused after that. Entries
 * are keyed by the text form of the index. The count is validated at construction and exposed, but
 * getStream does not compare the index against it.
 */
package app.media;

import java.util.HashMap;

class StreamTable
{
    private int count;
    private Object lock = new Object();
    private HashMap<String, Cursor2> streams;

    public StreamTable(int count)
    {
        // A zero or negative count is rejected with a RuntimeException wrapping the message.
        if (!(count > 0))
            throw new RuntimeException(new Exception("SCTP: number of streams must be positive."));
        setCount(count);
        streams = new HashMap<String, Cursor2>();
    }
    private void setCount(int value)
    {
        count = value;
    }
    public int getCount()
    {
        return count;
    }
    public Cursor2 getStream(int index)
    {
        String indexKey = IntText.toText(index);
        // The existence check and the insert happen under one lock, so concurrent first calls for
        // an index share a single cursor.
        synchronized (lock)
        {
            if (!streams.containsKey(indexKey))
            {
                HashMap<String,Cursor2> map = streams;
                MapUtil.asMap(map);
                MapUtil.putEntry(map, indexKey, new Cursor2(index));
            }
            HashMap<String,Cursor2> map = streams;
            MapUtil.asMap(map);
            return map.get(indexKey);
        }
    }
}
