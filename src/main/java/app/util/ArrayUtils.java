/*
 * Static array length helpers; passing a null array throws NullPointerException.
 */
package app.util;

public class ArrayUtils {
    public static int byteLength(byte[] value){
        return value.length;
    }
    public static int objectLength(Object[] value){
        return value.length;
    }
}
