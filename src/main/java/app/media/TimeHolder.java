/*
 * Pairs a date with a time format and converts it to the matching ASN.1 time element: a UTC time
 * value for Utc, and a date attribute for Generalized.
 */
package app.media;

import java.util.Date;

class TimeHolder {

    private TimeFormat type;
    private Date date;

    public TimeHolder(Date date, TimeFormat type) {
        // This placeholder is replaced at once by setDate, so a null argument leaves the date
        // null.
        this.date =  new Date();
        this.setDate(date);
        this.setType(type);
    }

    public TimeFormat getType() {
        return this.type;
    }

    public Date getDate() {
        return this.date;
    }

    public void setType(TimeFormat value) {
        this.type = value;
    }

    public void setDate(Date value) {
        this.date = value;
    }

    public TaggedElement toAsn1Time() {
        if (Equality.isEqual(this.getType(), TimeFormat.Utc))
            return new UtcTimeValue(this.getDate());
        else if (Equality.isEqual(this.getType(), TimeFormat.Generalized))
            return new DateAttribute(this.getDate());

        // Any other format yields null.
        return null;
    }

}
