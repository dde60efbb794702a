/*
 * Mutable holder of a time span in milliseconds; the no-argument constructor leaves it at zero.
 */
package app.media;

public class Duration {

    private long millis;

    public Duration() {
    }

    public long getMillis() {
        return millis;
    }

    public void setMillis(long value) {
        millis = value;
    }

    public Duration(long millis) {
        this.setMillis(millis);
    }

}
