/*
 * Wraps Base64Codec so that null or malformed input yields null instead of an exception, and adds
 * a SHA-1 digest of a string's UTF-8 bytes. decodeTo reports success as a Boolean and stores the
 * decoded bytes in a Box.
 */
package app.util;

import java.security.MessageDigest;
import java.util.regex.Pattern;

public class Base64Utils {

    /**
     * Accepts only whole four-character groups, with an optional last group ending in one or two
     * '='. "abc" fails and gives null, while "" matches and decodes to an empty array.
     */
    private static Pattern BASE64_PATTERN = Pattern.compile(
        "^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");

    public static byte[] decode(String input) {
        byte[] output = null;
        if (input != null) {
            if (BASE64_PATTERN.matcher(input).matches()) {
                output = Base64Codec.decode(input);
            }
        }

        return output;
    }

    public static String encode(byte[] input) {
        String output = null;
        if (input != null) {
            output = Base64Codec.encode(input);
        }

        return output;
    }

    public static byte[] sha1(String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.reset();
            messageDigest.update(Utf8Codec.create().encode(input));
            byte[] result = messageDigest.digest();
            return result;
        } catch (Exception exception) {
            return null;
        }
    }

    public static Boolean decodeTo(String input, Box<byte[]> output) {
        try {
            byte[] result = decode(input);
            if (result == null) {
                return false;
            }
            output.setValue(result);
            return true;
        } catch (Exception exception) {
            byte[] result = null;
            output.setValue(result);
            return false;
        }
    }

}
