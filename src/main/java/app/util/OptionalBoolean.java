/*
 * Boolean that remembers whether it was ever set; an unset instance reads as false.
 */
package app.util;

public class OptionalBoolean {
    boolean set;
    boolean value;

    public boolean isSet() {
        return set;
    }

    public boolean getValue() {
        return value;
    }

    public boolean isTrue() {
        if(set)
        return value;
        else
            return false;
    }
    public boolean isDefined(){
        return isSet();
    }

    /**
     * Yields "False" both for false and for unset, for example with new OptionalBoolean((Boolean)
     * null).
     */
    @Override
    public String toString() {
        if(isTrue())
            return "True";
        else
            return "False";
    }

    /**
     * A null Boolean leaves the instance unset, the same as the no-arg constructor.
     */
    public OptionalBoolean(Boolean value){
       if(value != null){
           this.set = true;
           this.value = value;
       }
    }
    public OptionalBoolean(){}
    public OptionalBoolean(boolean value){
        this.set = true;
        this.value = value;
    }
}
