/*
 * Holds one mutable int, set at construction and replaceable later, so it can be passed by
 * reference.
 */
package app.util;

public class IntHolder {

    public IntHolder(int value) {
        this.setValue(value);
    }

    private int value;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
