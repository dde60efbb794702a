/*
 * Carries a byte payload plus an optional tag, a retry count and three composite listeners for
 * data, errors and progress. The constructor rejects a null payload, then stores all three
 * arguments through the setters. The listeners start null and are attached afterwards through
 * their setters.
 */
package app.util;

public class BinaryRequest extends AttributeHolder {
    private byte[] bytes;
    private CompositeCallback<ByteArrayCallback> dataListener;
    private CompositeCallback<ErrorCallback> errorListener;
    private CompositeCallback<BytesProgressCallback> progressListener;
    private Object tag;
    private int retries;

    public byte[] getBytes() {
        return bytes;
    }

    public CompositeCallback<ByteArrayCallback> getDataListener() {
        return dataListener;
    }

    public CompositeCallback<ErrorCallback> getErrorListener() {
        return errorListener;
    }

    public CompositeCallback<BytesProgressCallback>  getProgressListener() {
        return progressListener;
    }

    public Object getTag() {
        return tag;
    }

    public int getRetries() {
        return retries;
    }

    /**
     * True only for a positive count: retries 3 gives true, while 0 or any negative value gives
     * false.
     */
    public boolean hasRetries() {
        return this.getRetries() > 0;
    }

    /**
     * Unlike the constructor, this setter does not reject null.
     */
    public void setBytes(byte[] value) {
        this.bytes = value;
    }

    public void setDataListener(CompositeCallback<ByteArrayCallback> value) {
        this.dataListener = value;
    }

    public void setErrorListener(CompositeCallback<ErrorCallback> value) {
        this.errorListener = value;
    }

    public void setProgressListener(CompositeCallback<BytesProgressCallback> value) {
        this.progressListener = value;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    /**
     * Throws a plain Exception, so callers must catch or declare Exception rather than a narrower
     * type.
     */
    public BinaryRequest(byte[] bytes, Object tag, int retries) throws Exception {

        if (bytes == null)
            throw new Exception("buffer cannot be null.");

        this.setBytes(bytes);
        this.setTag(tag);
        this.setRetries(retries);
    }
}
