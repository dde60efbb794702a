/*
 * Abstract attribute-carrying base for results. It holds a value that has only a setter, and bind
 * is an empty hook.
 */
package app.util;

public abstract class ResultBase extends AttributeHolder {

    private Object value;

    public void bind(BindEvent h) {
    }

    protected ResultBase() {
    }

    public void setValue(Object value) {
        this.value = value;
    }


}
