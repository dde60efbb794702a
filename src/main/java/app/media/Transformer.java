/*
 * Base for buffer transforms built around a hash algorithm. apply and applyText both hand their
 * input to the subclass's transform, and release hands off to doRelease. The static helpers each
 * create a HashTransform, run one input through it, release it and return the result.
 */
package app.media;

public abstract class Transformer {

    private HashAlgorithm2 algorithm;

    public Transformer(HashAlgorithm2 algorithm) {
        setAlgorithm(algorithm);
    }

    public static DataBuffer process(HashAlgorithm2 algorithm, DataBuffer buffer) {

        Transformer transformer = new HashTransform(algorithm);

        DataBuffer result = transformer.apply(buffer);

        transformer.release();

        return result;
    }

    public static DataBuffer processText(HashAlgorithm2 algorithm, String text) {

        Transformer transformer = new HashTransform(algorithm);

        DataBuffer result = transformer.applyText(text);

        transformer.release();

        return result;
    }

    protected abstract DataBuffer transform(DataBuffer input);

    private void setAlgorithm(HashAlgorithm2 value) {
        algorithm = value;
    }

    public DataBuffer apply(DataBuffer input) {
        return transform(input);
    }

    public DataBuffer applyText(String text) {
        // Text is turned into bytes with TextCodec.decode and wrapped in a buffer before
        // transforming.
        return transform(DataBuffer.wrap(TextCodec.decode(text)));
    }

    protected abstract void doRelease();

    public void release() {
        doRelease();
    }
}
