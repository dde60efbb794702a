package app.util;

/**
 * Arguments passed to the listeners of an HTTP request or web socket: the sender's tag.
 */
public class UploadListener {
    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        tag = value;
    }
}
