/*
 * Pair of integers, start and end, both zero by default; only code in the same package can set
 * them.
 */
package app.bayeux;

public class TimeRange {

    private int start;
    private int end;

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    void setStart(int start) {
        this.start = start;
    }

    void setEnd(int end) {
        this.end = end;
    }

    public TimeRange() {
    }
}
