/*
 * Contract for a pipeline stage. It takes frames through processFrame, accepts frame listeners,
 * reports an order value, and is connected to a negotiated format through connect, which returns
 * an ErrorInfo.
 */
package app.media;

import app.sdp.FormatConfigurator;

public interface FrameCodec<TIOutput extends Codec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>,
        TIInput extends FrameCodec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>,
        TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>,
        TBuffer extends Buffer<TFormat, TBuffer>,
        TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>,
        TFormat extends PayloadFormat<TFormat>> extends PipeConnector<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, Describable {


    void addFrameListener(Callback<TFrame> listener);

    boolean processFrame(TFrame value);

    void removeFrameListener(Callback<TFrame> listener);

    int getOrder();

    ErrorInfo connect(FormatConfigurator format, boolean forceReset, boolean silent);
}
