/*
 * Reports a build date whose year, month and day are parsed by position out of a fixed
 * year-month-day string literal.
 */
package app.media;

import java.util.Date;

public class BuildDate {
    /**
     * Gets the build date.
     */
    public static Date getBuildDate() {
        Date buildDate;

        // Only when all three parts are zero is the fixed fallback date used instead of the parsed
        // one.
        if (getYear() == 0 && getMonth() == 0 && getDay() == 0) {
            buildDate = DateUtil.createDate(1970, 1, 1, 0, 0, 0);
        } else {
            buildDate = DateUtil.createDate(getYear(), getMonth(), getDay(), 0, 0, 0);
        }

        return buildDate;
    }
    public static int getDay() {
        return Parsers.parseInt(Messages.substring("2017-08-11", 8, 2));
    }
    public static int getMonth() {
        return Parsers.parseInt(Messages.substring("2017-08-11", 5, 2));
    }
    public static int getYear() {
        return Parsers.parseInt(Messages.substring("2017-08-11", 0, 4));
    }
}
