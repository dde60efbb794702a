/*
 * Nullable Date wrapper; getDate returns null when no date was given.
 */
package app.util;

import java.util.Date;

public class DateValue extends NullableValue<Date>{

    public Date getDate() {
        return value;
    }

    public DateValue(Date value) {
        super(value);
    }
    public DateValue(){
        super();
    }
}
