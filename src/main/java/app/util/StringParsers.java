/*
 * String-to-value parsers: the parse methods throw on bad input, while each try method catches any
 * exception, returns false and leaves its output untouched.
 */
package app.util;

import java.math.BigDecimal;

public  class StringParsers {
    /**
     * Never throws: any text other than "true" in any letter case, including null, gives false.
     */
    public static boolean parseBoolean(String value) {
        return Boolean.parseBoolean(value);
    }

    /**
     * Throws NumberFormatException for text such as "1,5" and NullPointerException for null.
     */
    public static BigDecimal parseBigDecimal(String value) {
        return new BigDecimal(value);
    }

    public static double parseDouble(String value) {
        return Double.parseDouble(value);
    }

    public static Uuid parseUuid(String value) {
        return new Uuid(value);
    }

    /**
     * Rejects surrounding spaces and overflow; for example "2147483648" throws
     * NumberFormatException.
     */
    public static int parseInt(String value) {
        return Integer.parseInt(value);
    }

    public static long parseLong(String value) {
        return Long.parseLong(value);
    }

    /**
     * Also returns false if output is null, because that exception is caught too.
     */
    public static boolean tryParseBoolean(String value,
                                          BooleanCallback output) {
        try {
            output.onBoolean(parseBoolean(value));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean tryParseBigDecimal(String value,
                                             Box<BigDecimal> output) {
        try {
            output.setValue(parseBigDecimal(value));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean tryParseDouble(String value,
                                         Weight output) {
        try {
            output.setValue(parseDouble(value));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean tryParseUuid(String value,
                                       Box<Uuid> output) {
        try {
            output.setValue(parseUuid(value));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * "42" stores 42 and returns true; " 42" returns false and leaves output unchanged.
     */
    public static boolean tryParseInt(String value, IntHolder output) {
        try {
            output.setValue(parseInt(value));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the parsed long through setTimestamp; "12a" returns false without touching output.
     */
    public static boolean tryParseLong(String value,
                                       TimeStamp output) {
        try {
            output.setTimestamp(parseLong(value));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
