/*
 * Base list of media buffers, typed by its own subclass and format; constructible only by
 * subclasses.
 */
package app.media;

public abstract class MediaBufferCollection<TBuffer extends Buffer<TFormat, TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>, TFormat extends PayloadFormat<TFormat>> extends ListBase<TBuffer, TBufferCollection> {
    
    protected MediaBufferCollection() {
    }
    
}
