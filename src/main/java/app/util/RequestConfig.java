/*
 * Holds settings for a task: a name, a priority and a callback that takes the Task2. The
 * constructor sets the priority to Normal and the name to MessageFormat.DEFAULT_NAME, while the
 * callback starts null.
 */
package app.util;

public class RequestConfig extends AttributeHolder {

    private CompositeCallback<Task2> callback;

    public CompositeCallback<Task2> getCallback() {
        return this.callback;
    }

    private String name;

    public String getName() {
        return this.name;
    }

    public RequestConfig() {
        this.setPriority(RequestState.Normal);
        this.setName(MessageFormat.DEFAULT_NAME);
    }

    private RequestState priority;

    public RequestState getPriority() {
        return this.priority;
    }

    public void setCallback(CompositeCallback<Task2> value) {
        this.callback = value;
    }

    public void setName(final String value) {
        this.name = value;
    }

    public void setPriority(RequestState value) {
        this.priority = value;
    }

}
