/*
 * Builds and reads java.util.Date values by calendar fields in the default time zone. Months are
 * taken and returned as 1 to 12 instead of Date's 0 to 11.
 */
package app.util;

import java.util.Date;

public class DateUtils {

    /**
     * Holds the time of January 1 of year 1 at midnight; it stays 0 if computing it throws.
     */
    private static long epoch;

    static {
        try {
            epoch = create(1, 1, 1, 0, 0, 0).getTime();
        } catch (Exception exception) {
        }
    }

    public static Date create(int year, int month, int day, int hour, int minute, int second) {
        return new Date(year - 1900, month - 1, day, hour, minute, second);
    }

    public static int dayOfMonth(Date date) {
        return date.getDate();
    }

    public static int hourOfDay(Date date) {
        return date.getHours();
    }

    public static int minute(Date date) {
        return date.getMinutes();
    }

    public static int month(Date date) {
        return date.getMonth() + 1;
    }

    public static int second(Date date) {
        return date.getSeconds();
    }

    public static long toTicks(Date date) {
        long offset = date.getTime() - epoch;
        // There are 10,000 ticks per millisecond, so a date 2 ms after epoch gives 20,000.
        return (long) (offset * 10000.0);
    }

    public static Date now() {
        return new Date();
    }

    public static int year(Date date) {
        // getYear() counts years since 1900, so add 1900 to give the calendar year.
        return date.getYear() + 1900;
    }

}
