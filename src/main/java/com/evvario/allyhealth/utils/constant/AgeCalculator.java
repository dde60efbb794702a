package com.evvario.allyhealth.utils.constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Age and date helpers for the server's date strings. Accepted input: ISO date-times with or
 * without milliseconds and offset ("2024-01-05T10:30:00.000-05:00", "2024-01-05T10:30:00Z",
 * "2024-01-05T10:30:00"), plain "yyyy-MM-dd" and "MM/dd/yyyy". Output is in the device's time zone.
 * Formatters return null for null or unparseable input.
 */
public class AgeCalculator {

    // Most specific first: SimpleDateFormat ignores trailing text, so a shorter pattern would
    // accept a longer string and drop its time or offset.
    private static final String[] INPUT_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            "yyyy-MM-dd",
            "MM/dd/yyyy"
    };

    private static Date parse(String value) {
        if (value == null) {
            return null;
        }
        // Pattern letter Z reads offsets like -0500 (X needs API 24), so an ISO "Z" or "-05:00"
        // suffix is rewritten to that form first.
        String text = value.trim();
        if (text.endsWith("Z")) {
            text = text.substring(0, text.length() - 1) + "+0000";
        } else {
            text = text.replaceFirst("([+-]\\d{2}):(\\d{2})$", "$1$2");
        }
        for (String pattern : INPUT_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    private static String format(String value, String pattern) {
        Date date = parse(value);
        return date == null ? null : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    // Full years between the birthdate and today; -1 when the birthdate cannot be read.
    public static int calculateAge(String birthdate) {
        Date date = parse(birthdate);
        if (date == null) {
            return -1;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(date);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Not yet had this year's birthday.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public static int getAge(String dateOfBirth) {
        return calculateAge(dateOfBirth);
    }

    // "Jan 05, 2024 " - the trailing space lets a time be appended directly.
    public static String formatDate(String date) {
        return format(date, "MMM dd, yyyy ");
    }

    // "10:30 AM"
    public static String formatTime(String date) {
        return format(date, "hh:mm a");
    }

    public static String formatShortTime(String date) {
        return format(date, "h:mm a");
    }

    public static String formatRequestedTime(String date) {
        return formatTime(date);
    }

    public static String formatSlotTime(String date) {
        return formatTime(date);
    }

    public static String formatAppointmentTime(String date) {
        return formatTime(date);
    }

    public static String formatSentTime(String date) {
        return formatTime(date);
    }

    public static String formatCreatedTime(String date) {
        return formatTime(date);
    }

    // "Jan 05, 2024 10:30 AM"
    public static String formatAppointmentDate(String date) {
        return format(date, "MMM dd, yyyy hh:mm a");
    }

    // "Jan 05, 2024", the day heading of a message thread.
    public static String formatDateStatus(String date) {
        return format(date, "MMM dd, yyyy");
    }

    // ISO 8601 with the device's offset, as sent in booking requests: "2024-01-05T10:30:00-05:00".
    public static String formatStartTime(String date) {
        String formatted = format(date, "yyyy-MM-dd'T'HH:mm:ssZ");
        return formatted == null ? null
                : formatted.substring(0, formatted.length() - 2) + ":" + formatted.substring(formatted.length() - 2);
    }

    // Seconds since the epoch; 0 when the date cannot be read.
    public static long toEpochSeconds(String date) {
        Date parsed = parse(date);
        return parsed == null ? 0 : parsed.getTime() / 1000;
    }

    public static boolean isPast(String date) {
        Date parsed = parse(date);
        return parsed != null && parsed.before(new Date());
    }

    public static boolean isExpired(String date) {
        return isPast(date);
    }
}
