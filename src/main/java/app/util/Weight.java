/*
 * Mutable wrapper around a double, set through the constructor or setValue.
 */
package app.util;

public class Weight {
    private double value;

    public Weight(double value) {
        setValue(value);
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

}
