package app.media;

public abstract class Transformer {

    private HashAlgorithm2 settings;

    public Transformer(HashAlgorithm2 config) {
        setSettings(config);
    }

    /**
     * Builds a HashTransform for this one call and releases it once the result is produced.
     */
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

    private void setSettings(HashAlgorithm2 value) {
        settings = value;
    }

    public DataBuffer apply(DataBuffer input) {
        return transform(input);
    }

    public DataBuffer applyText(String text) {
        // The text is turned into bytes by TextCodec.decode before being transformed.
        return transform(DataBuffer.wrap(TextCodec.decode(text)));
    }

    protected abstract void doRelease();

    /**
     * Cleanup is delegated to the subclass through doRelease.
     */
    public void release() {
        doRelease();
    }
}
