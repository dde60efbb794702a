/*
 * Mutable wrapper around a long timestamp, set through the constructor or the setter.
 */
package app.util;

public class TimeStamp {
    private long timestamp;

    public TimeStamp(long timestamp) {
        setTimestamp(timestamp);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }

}
