/*
 * Attribute-carrying unit of work with an opaque tag, a retry count, and start, finish and cancel
 * callbacks. The constructor sets only the tag and the retry count. The finish and cancel handlers
 * come from setters, while the start handler has no setter in this class and starts null.
 */
package app.util;

public class WorkItem extends AttributeHolder {

    public WorkItem(Object tag, int retries) {
        setTag(tag);
        setRetryCount(retries);
    }

    private CompositeCallback<IntCallback> startHandler;
    public CompositeCallback<IntCallback> getStartHandler() {
        return startHandler;
    }

    private CompositeCallback<ExceptionHandler> finishHandler;
    public CompositeCallback<ExceptionHandler> getFinishHandler() {
        return finishHandler;
    }

    private CompositeCallback<BytesCallback> cancelHandler;
    public CompositeCallback<BytesCallback> getCancelHandler() {
        return cancelHandler;
    }

    private Object tag;
    public Object getTag() {
        return tag;
    }

    private int retryCount;
    public int getRetryCount() {
        return retryCount;
    }

    public boolean hasRetries() {
        // Only a positive count means retries remain. For example, 3 gives true, while 0 and -1
        // give false.
        boolean result = (getRetryCount() > 0);
        return result;
    }

    public void setFinishHandler(CompositeCallback<ExceptionHandler> handler) {
        finishHandler = handler;
    }

    public void setCancelHandler(CompositeCallback<BytesCallback> handler) {
        cancelHandler = handler;
    }

    public void setTag(Object value) {
        tag = value;
    }

    /**
     * There is no range check, so negative counts are stored as given.
     */
    public void setRetryCount(int value) {
        retryCount = value;
    }

}
