/*
 * Keeps a list of output codecs tied to one input codec. Adding an output also registers the
 * current input on it, and removing an output unregisters that input. reset removes every output
 * first and only then clears the input, so each removal can still detach the input it registered.
 */
package app.media;

  public abstract class OutputCollection<TIOutput extends Codec<TIOutput,TIInput,TFrame,TBuffer,TBufferCollection,TFormat>, TIInput extends FrameCodec<TIOutput,TIInput,TFrame,TBuffer,TBufferCollection,TFormat>, TFrame extends BufferFrame<TBuffer,TBufferCollection,TFormat,TFrame>, TBuffer extends Buffer<TFormat,TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer,TBufferCollection,TFormat>, TFormat extends PayloadFormat<TFormat>, TMediaOutputCollection extends OutputCollection<TIOutput,TIInput,TFrame,TBuffer,TBufferCollection,TFormat,TMediaOutputCollection>> extends ListBase<TIOutput, TMediaOutputCollection> {
    private TIInput input;

    @Override
    protected void addItem
    (TIOutput output) {
        super.addItem(output);

        // Uses the input current at add time; a later setInput does not update outputs already in
        // the list.
        output.addInput(getInput());
    }

    @Override
    protected void removeItem
    (TIOutput output) {
        super.removeItem(output);

        output.removeInput(getInput());
    }

    public OutputCollection(TIInput input) {
        setInput(input);
    }

    
    public void reset() {
        removeAll();

        setInput(null);
    }

    public TIInput getInput() {
        return input;
    }

    public void setInput(TIInput value) {
        input = value;
    }
}
