package app.media;

/**
 * The inputs an output sends its frames to. Adding an input links this collection's output to
 * it as one of the input's outputs.
 */
public abstract class InputCollection<TIOutput extends Codec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, TIInput extends FrameCodec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>, TBuffer extends Buffer<TFormat, TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>, TFormat extends PayloadFormat<TFormat>, TIInputCollection extends InputCollection<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat, TIInputCollection>> extends ListBase<TIInput, TIInputCollection> {
    private TIOutput output;

    @Override
    protected void addItem(TIInput input) {
        super.addItem(input);

        input.addOutput(getOutput());
    }

    public InputCollection(TIOutput output) {
        setOutput(output);
    }

    public TIOutput getOutput() {
        return output;
    }

    public void setOutput(TIOutput value) {
        output = value;
    }
}
