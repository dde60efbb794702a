/*
 * Carries a task's name and priority, both null until their setters are called.
 */
package app.util;

public class Task2 extends AttributeHolder {

    private String name;
    private RequestState priority;

    public Task2() {
    }

    public void applyConfig(RequestConfig config) {
    }

    public RequestState getPriority() {
        return this.priority;
    }

    public void setName(final String value) {
        this.name = value;
    }

    public void setPriority(RequestState value) {
        this.priority = value;
    }

}
