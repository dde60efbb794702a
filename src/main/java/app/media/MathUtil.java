/*
 * Static wrappers that forward directly to java.lang.Math, one method per operation, with no extra
 * checks.
 */
package app.media;

public class
    MathUtil
{
    public static double absDouble(double x)
    {
        return java.lang.Math.abs(x);
    }

    /**
     * Math.abs returns Integer.MIN_VALUE unchanged, because its positive counterpart does not fit
     * in an int.
     */
    public static int absInt(int x)
    {
        return java.lang.Math.abs(x);
    }

    /**
     * Returns a double, so callers must cast when they need an integer.
     */
    public static double ceilDouble(double x)
    {
        return java.lang.Math.ceil(x);
    }

    /**
     * Takes the angle in radians.
     */
    public static double cosine(double a)
    {
        return java.lang.Math.cos(a);
    }

    public static double floorDouble(double x)
    {
        return java.lang.Math.floor(x);
    }

    /**
     * The result is NaN if either argument is NaN.
     */
    public static double maxDouble(double x, double y)
    {
        return java.lang.Math.max(x, y);
    }

    public static int maxInt(int x, int y)
    {
        return java.lang.Math.max(x, y);
    }

    public static long maxLong(long x, long y)
    {
        return java.lang.Math.max(x, y);
    }

    public static double minDouble(double x, double y)
    {
        return java.lang.Math.min(x, y);
    }

    public static int minInt(int x, int y)
    {
        return java.lang.Math.min(x, y);
    }

    public static long minLong(long x, long y)
    {
        return java.lang.Math.min(x, y);
    }

    public static double piValue()
    {
        return java.lang.Math.PI;
    }

    public static double powDouble(double a, double b)
    {
        return java.lang.Math.pow(a, b);
    }

    /**
     * Takes the angle in radians.
     */
    public static double sine(double a)
    {
        return java.lang.Math.sin(a);
    }

    /**
     * A negative argument gives NaN rather than throwing.
     */
    public static double sqrt(double a)
    {
        return java.lang.Math.sqrt(a);
    }
}
