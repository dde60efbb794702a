/*
 * Int that records whether it was set; an unset instance behaves as zero.
 */
package app.util;

public class OptionalInt {
    boolean set;
    int value;

    public boolean isSet() {
        return set;
    }

    public int getValue() {
        return value;
    }

    public int getValueOrZero() {
        if(set)
            return value;
        else{
            return 0;
        }
    }

    /**
     * A null Integer leaves the instance unset; otherwise it unboxes into value.
     */
    public OptionalInt(Integer value){
        if(value != null){
            this.set = true;
            this.value = value;
        }
    }
    public OptionalInt(){}
    public OptionalInt(int value){
        this.set = true;
        this.value = value;
    }

    /**
     * Prints the value or zero, so an unset instance gives "0".
     */
    @Override
    public String toString() {
        return new Integer(this.getValueOrZero()).toString();
    }
}
