/*
 * Static time-unit constants built on 10,000 ticks per millisecond and 1,000 milliseconds per
 * second. Static fields initialize top to bottom, so each derived field reads getters of fields
 * already set; the static block then fills the three fields that have no initializer.
 */
package app.media;

public class TimeUnits
{
    private static int ticksPerMillisecond = 10000;

    public static int getTicksPerMillisecond()
    {
        return TimeUnits.ticksPerMillisecond;
    }

    private static int millisPerSecond = 1000;

    public static int getMillisPerSecond()
    {
        return TimeUnits.millisPerSecond;
    }

    /**
     * 10,000 * 1,000 = 10,000,000 ticks per second.
     */
    private static int ticksPerSecond = (TimeUnits.getTicksPerMillisecond() * TimeUnits.getMillisPerSecond());

    public static int getTicksPerSecond()
    {
        return TimeUnits.ticksPerSecond;
    }

    private static int secondsPerMinute = 60;

    public static int getSecondsPerMinute()
    {
        return TimeUnits.secondsPerMinute;
    }

    /**
     * 10,000,000 * 60 = 600,000,000, still below the int limit of 2,147,483,647.
     */
    private static int ticksPerMinute = (TimeUnits.getTicksPerSecond() * TimeUnits.getSecondsPerMinute());

    public static int getTicksPerMinute()
    {
        return TimeUnits.ticksPerMinute;
    }

    private static int minutesPerHour = 60;

    public static int getMinutesPerHour()
    {
        return TimeUnits.minutesPerHour;
    }

    /**
     * Widened to long before multiplying, because 600,000,000 * 60 = 36,000,000,000 would overflow
     * an int.
     */
    private static long ticksPerHour = ((long)TimeUnits.getTicksPerMinute() * TimeUnits.getMinutesPerHour());

    public static long getTicksPerHour()
    {
        return TimeUnits.ticksPerHour;
    }

    private static int hoursPerDay = 24;

    public static int getHoursPerDay()
    {
        return TimeUnits.hoursPerDay;
    }

    /**
     * Zero until the static block sets it to 60,000.
     */
    private static int millisPerMinute;

    public static int getMillisPerMinute()
    {
        return TimeUnits.millisPerMinute;
    }

    private static int secondsPerHour;

    public static int getSecondsPerHour()
    {
        return TimeUnits.secondsPerHour;
    }

    private static int millisPerHour;

    public static int getMillisPerHour()
    {
        return TimeUnits.millisPerHour;
    }

    // Runs after the constants above have been initialized.
    static
    {
        TimeUnits.getTicksPerHour();
        TimeUnits.getHoursPerDay();

        // millisPerMinute must be set first, because millisPerHour reads it: 60,000 * 60 =
        // 3,600,000.
        TimeUnits.millisPerMinute = (TimeUnits.getMillisPerSecond() * TimeUnits.getSecondsPerMinute());
        TimeUnits.millisPerHour = (TimeUnits.getMillisPerMinute() * TimeUnits.getMinutesPerHour());
        TimeUnits.getMillisPerHour();
        TimeUnits.getHoursPerDay();

        // 60 * 60 = 3,600 seconds per hour.
        TimeUnits.secondsPerHour = (TimeUnits.getSecondsPerMinute() * TimeUnits.getMinutesPerHour());
        TimeUnits.getSecondsPerHour();
        TimeUnits.getHoursPerDay();

        TimeUnits.getMinutesPerHour();
        TimeUnits.getHoursPerDay();
    }

}
