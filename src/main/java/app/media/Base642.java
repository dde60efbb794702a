package app.media;

/**
 * Provides static methods to encode and decode base 64.
 */
public class Base642 {
    
    /**
     * Decodes a string into a byte array.
     *
     * @param base64String The base 64 string value.
     *
     * @return The bytes that were decoded from the string.
     */
    public static byte[] decode(String base64String) {
        // Null input gives null. Malformed input also gives null rather than throwing.
        if (base64String == null) {
            return null;
        }
        // Only whole 4-character groups are accepted, with padding allowed just at the end. This
        // keeps the length a multiple of 4 before decodeUnchecked reads positions j+1 to j+3. An
        // empty string passes and decodes to zero bytes.
        if (validPattern.matcher(base64String).matches() == false) {
            return null;
        }
        return decodeUnchecked(base64String);
    }
    
    /**
     * Encodes a byte array into a string.
     *
     * @param bytes The bytes.
     *
     * @return The string that contains the base 64 representation of the bytes that were encoded.
     */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int length = bytes.length;
        return encodeBytes(bytes, 0, length);
    }
    
    /**
     * Encodes a data buffer's segment into a string.
     *
     * @param segment The data buffer.
     *
     * @return The string that contains the base 64 representation of the segment of bytes that were encoded.
     */
    public static String encodeSegment(app.media.DataBuffer segment) {
        if (segment == null) {
            return null;
        }
        int offset = segment.getOffset();
        int length = segment.getLength();
        return encodeBytes(segment.getData(), offset, length);
    }
    
    private static java.util.regex.Pattern validPattern = java.util.regex.Pattern.compile("^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");
    
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    
    /**
     * Only codes below 128 are mapped, and characters outside the alphabet stay 0. That is why
     * decode must validate before calling decodeUnchecked.
     */
    private static int[] decodeTable = new int[128];
    
    static {
        for (int i = 0; i < alphabet.length; i++) {
            decodeTable[alphabet[i]] = i;
        }
    }
    
    private static byte[] decodeUnchecked(String base64String) {
        // Output length is three bytes per group minus the padding. For example "QUJD" gives 4*3/4
        // = 3 bytes, and "QUI=" gives 3 - 1 = 2.
        int padding = (base64String.endsWith("==") ? 2 : base64String.endsWith("=") ? 1 : 0);
        int length = (base64String.length() * 3) / 4 - padding;
        byte[] data = new byte[length];
        int i = 0;
        for (int j = 0; j < base64String.length(); j += 4, i += 3) {
            int char1 = decodeTable[base64String.charAt(j)];
            int char2 = decodeTable[base64String.charAt(j + 1)];
            data[i] = (byte)(((char1 << 2) | (char2 >> 4)) & 0xff);
            // The breaks stop at the padded final group, so its '=' characters are never looked
            // up.
            if (i + 1 < length) {
                int char3 = decodeTable[base64String.charAt(j + 2)];
                data[i + 1] = (byte)(((char2 << 4) | (char3 >> 2)) & 0xff);
                if (i + 2 < length) {
                    int char4 = decodeTable[base64String.charAt(j + 3)];
                    data[i + 2] = (byte)(((char3 << 6) | char4) & 0xff);
                }
                else {
                    break;
                }
            }
            else {
                break;
            }
        }
        return data;
    }
    
    private static String encodeBytes(byte[] data, int offset, int length) {
        // The result is rounded up to whole 4-character groups. For example 4 bytes give
        // ((4+2)/3)*4 = 8 characters.
        char[] result = new char[((length + 2) / 3) * 4];
        int i = 0;
        for (int j = 0; i < length; j += 4) {
            int byte1 = data[i + offset];
            i++;
            // Bytes past the end read as 0 so the last group can still be built. Its surplus
            // characters are overwritten with '=' below.
            int byte2 = (i < length ? data[i + offset] : 0);
            i++;
            int byte3 = (i < length ? data[i + offset] : 0);
            i++;
            // The 0x3f masks and the & 0xff keep sign-extended bytes from producing an index
            // outside 0..63.
            result[j] = alphabet[(byte1 >> 2) & 0x3f];
            result[j + 1] = alphabet[((byte1 << 4) | ((byte2 & 0xff) >> 4)) & 0x3f];
            result[j + 2] = alphabet[((byte2 << 2) | ((byte3 & 0xff) >> 6)) & 0x3f];
            result[j + 3] = alphabet[byte3 & 0x3f];
        }
        // One leftover byte needs two '=' and two leftover bytes need one.
        int mod = length % 3;
        if (mod == 1) {
            result[result.length - 1] = '=';
            result[result.length - 2] = '=';
        }
        else if (mod == 2) {
            result[result.length - 1] = '=';
        }
        return new String(result);
    }
    
    /**
     * Decodes a string into a byte array.
     *
     * @param base64String The base 64 string value.
     * @param result       The bytes that were decoded from the string.
     *
     * @return True if the string could be successfully converted.
     */
    public static Boolean decodeInto(String base64String, Holder<byte[]> result) {
        // Returns false both for invalid input and for any exception. On invalid input result is
        // left unchanged, but on an exception it is set to null.
        try {
            byte[] bytes = decode(base64String);
            if (bytes == null) {
                return false;
            }
            else {
                result.setValue(bytes);
                return true;
            }
        }
        catch (Exception e) {
            result.setValue(null);
            return false;
        }
    }
    
}
