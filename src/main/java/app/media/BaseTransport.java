package app.media;

public abstract class BaseTransport<TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>, TBuffer extends Buffer<TFormat, TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>, TFormat extends PayloadFormat<TFormat>, TFormatCollection extends FormatRegistry<TFormat, TFormatCollection>> {
}
