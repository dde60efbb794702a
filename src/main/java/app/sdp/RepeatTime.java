/*
 * Models a repeat line as an interval, a duration and an ordered list of offsets, all held as
 * TimeOfDay values. parse builds each one as TimeOfDay(0, 0, n) from the whole numbers on the
 * line. toString writes getTotalSeconds of each back as an int, interval first, then duration,
 * then the offsets.
 */
package app.sdp;

import app.media.ArrayLengths;
import app.media.IntText;
import app.media.ListUtils;
import app.media.Messages;
import app.media.Parsers;
import app.media.StringBuilders;
import app.media.TimeOfDay;

import java.util.ArrayList;

public class RepeatTime {

    public RepeatTime(TimeOfDay interval, TimeOfDay duration) {
        // Delegates with a null offsets array, which the full constructor treats as no offsets.
        this(interval, duration, (TimeOfDay[]) (null));
    }

    public RepeatTime(TimeOfDay interval, TimeOfDay duration, TimeOfDay[] offsets) {
        setInterval(interval);
        setDuration(duration);

        // The offsets list is created by its field initializer before this body runs, so the copy
        // appends into an existing empty list. A null array leaves the list empty.
        if (offsets != null) {
            ListUtils.addAllArray(this.offsets, offsets);
        }
    }

    public static RepeatTime parse(String repeatTime) {
        String[] parts;
        TimeOfDay interval;
        TimeOfDay duration;
        RepeatTime repeatTimeModel;

        // Drops the two-character line prefix. For "r=7200 60 0 30", part 0 is the interval, part
        // 1 the duration, and parts 2 and 3 become two offsets in order. Fewer than two parts
        // throws.
        parts = Messages.split(repeatTime.substring(2), new char[]{});
        interval = new TimeOfDay(0, 0, Parsers.parseInt(parts[0]));
        duration = new TimeOfDay(0, 0, Parsers.parseInt(parts[1]));
        repeatTimeModel = new RepeatTime(interval, duration);

        for (int i = 2; i < ArrayLengths.objectLength(parts); ++i) {
            repeatTimeModel.addOffset(new TimeOfDay(0, 0, Parsers.parseInt(parts[i])));
        }

        return repeatTimeModel;
    }

    private void setDuration(TimeOfDay duration) {
        this.duration = duration;
    }

    private void setInterval(TimeOfDay interval) {
        this.interval = interval;
    }

    public void addOffset(TimeOfDay offset) {
        this.offsets.add(offset);
    }

    public TimeOfDay getDuration() { return duration; }

    /**
     * Returns a new array, so changing it does not change this RepeatTime; use addOffset instead.
     */
    public TimeOfDay[] getOffsets() {

        return offsets.toArray(new TimeOfDay[]{});
    }

    public TimeOfDay getInterval() { return interval; }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        StringBuilders.append(sb, "");
        // Casting to int drops any fraction of a second.
        StringBuilders.append(sb, IntText.toText((int) getInterval().getTotalSeconds()));
        StringBuilders.append(sb, " ");
        StringBuilders.append(sb, IntText.toText((int) getDuration().getTotalSeconds()));

        for (TimeOfDay offset : getOffsets()) {
            StringBuilders.append(sb, " ");
            StringBuilders.append(sb, IntText.toText((int) offset.getTotalSeconds()));
        }

        return sb.toString();
    }

    private TimeOfDay duration;
    private TimeOfDay interval;
    private ArrayList<TimeOfDay> offsets = new ArrayList<TimeOfDay>();
}
