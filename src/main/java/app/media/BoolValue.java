/*
 * Holds a boolean plus a flag for whether one was given, so a null Boolean stays distinguishable
 * from false while still reading as false.
 */
package app.media;

public class BoolValue {
    
    boolean present;
    boolean value;
    
    public BoolValue(boolean value) {
        this.present = true;
        this.value = value;
    }
    
    public boolean isPresent() {
        return present;
    }
    
    public boolean getValue() {
        return value;
    }
    
    public boolean isTrue() {
        if (present) {
            return value;
        }
        return false;
    }
    
    public boolean isDefined() {
        return isPresent();
    }
    
    @Override
    public String toString() {
        if (isTrue()) {
            return "True";
        }
        else {
            return "False";
        }
    }
    
    /**
     * On null, both fields keep their default false, so isPresent is false and toString gives
     * False.
     */
    public BoolValue(Boolean value) {
        if (value != null) {
            this.present = true;
            this.value = value;
        }
    }
    
}
