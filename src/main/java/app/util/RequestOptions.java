/*
 * Attribute-carrying description of a named request with a retry count, an arbitrary payload, a
 * priority, and callbacks for success, error and completion. The error and completion handlers
 * have setters. The success handler has no setter in this class and starts null.
 */
package app.util;

public class RequestOptions extends AttributeHolder {

    /**
     * Delegates with priority 0, so hasPriority() returns false for options built this way.
     */
    public RequestOptions(String name, int retries, Object payload) {
        this(name, retries, payload, 0);
    }

    public RequestOptions(String name, int retries, Object payload, int priority) {
        // Values are stored without validation, so negative retries or priority are kept as given.
        setName(name);
        setRetries(retries);
        setPayload(payload);
        setPriority(priority);
    }

    private String name;
    public String getName() {
        return name;
    }

    private CompositeCallback<StepResult> successHandler;
    public CompositeCallback<StepResult> getSuccessHandler() {
        return successHandler;
    }

    private CompositeCallback<ErrorResult> errorHandler;
    public CompositeCallback<ErrorResult> getErrorHandler() {
        return errorHandler;
    }

    private CompositeCallback<CountResult> completeHandler;
    public CompositeCallback<CountResult> getCompleteHandler() {
        return completeHandler;
    }

    private int retries;
    public int getRetries() {
        return retries;
    }

    private Object payload;
    public Object getPayload() {
        return payload;
    }

    private int priority;
    public int getPriority() {
        return priority;
    }

    public boolean hasPriority() {
        // Only a positive priority counts. For example, priority 2 gives true, while 0 and -1 both
        // give false.
        return (getPriority() > 0);
    }

    public void setName(String value) {
        name = value;
    }

    public void setErrorHandler(CompositeCallback<ErrorResult> value) {
        errorHandler = value;
    }

    public void setCompleteHandler(CompositeCallback<CountResult> value) {
        completeHandler = value;
    }

    public void setRetries(int value) {
        retries = value;
    }

    public void setPayload(Object value) {
        payload = value;
    }

    public void setPriority(int value) {
        priority = value;
    }

}
