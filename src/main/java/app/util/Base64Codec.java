/*
 * Converts between byte arrays and standard Base64 text that uses the '+' and '/' alphabet with
 * '=' padding. encode turns each group of three bytes into four characters. decode reverses that
 * through a lookup table built once from the same alphabet.
 */
package app.util;

public class Base64Codec {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Maps an ASCII character code to its 6-bit value. Codes outside the alphabet, '=' included,
     * stay 0, and a character above 127 indexes past the end and throws.
     */
    private static int[] DECODE_TABLE = new int[128];

    static {
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }
    }

    public static byte[] decode(String value) {
        int padRequired = 0;
        if (value.endsWith("==")) {
            padRequired = 2;
        } else if (value.endsWith("=")) {
            padRequired = 1;
        }
        // Each four characters carry three bytes, less one for each padding sign: "TWE=" gives 4 *
        // 3 / 4 - 1 = 2 bytes.
        int valueLength = value.length() * 3 / 4 - padRequired;
        byte[] values = new byte[valueLength];
        int sourceIndex = 0;
        int targetIndex = 0;
        while (sourceIndex < value.length()) {
            int a = DECODE_TABLE[value.charAt(sourceIndex)];
            int b = DECODE_TABLE[value.charAt(sourceIndex + 1)];
            int c = 0;
            int d = 0;
            values[targetIndex] = (byte) (((a & 0xFF) << 2 | (b & 0xFF) >> 4) & 0xFF);
            targetIndex++;
            // Stopping once the array is full keeps padding characters from being decoded into a
            // byte that has no slot.
            if (targetIndex >= values.length) {
                break;
            }
            c = DECODE_TABLE[value.charAt(sourceIndex + 2)];
            values[targetIndex] = (byte) (((b & 0xFF) << 4 | (c & 0xFF) >> 2) & 0xFF);
            targetIndex++;
            if (targetIndex >= values.length) {
                break;
            }
            d = DECODE_TABLE[value.charAt(sourceIndex + 3)];
            values[targetIndex] = (byte) (((c & 0xFF) << 6 | (d & 0xFF)) & 0xFF);
            targetIndex++;
            sourceIndex += 4;
        }
        return values;
    }

    public static String encode(byte[] value) {
        StringBuilder builder = new StringBuilder((value.length + 2) / 3 * 4);
        for (int index = 0; index < value.length; ) {
            int a = value[index++] & 0xFF;
            int b = (index < value.length) ? (value[index++] & 0xFF) : 0;
            int c = (index < value.length) ? (value[index++] & 0xFF) : 0;
            builder.append(ALPHABET[a >> 2 & 0x3F]);
            builder.append(ALPHABET[(a << 4 | b >> 4) & 0x3F]);
            builder.append(ALPHABET[(b << 2 | c >> 6) & 0x3F]);
            builder.append(ALPHABET[c & 0x3F]);
        }
        // The missing bytes were encoded as zero, so the last one or two characters are
        // overwritten with '='. For example, the single byte 0x4D encodes to "TQ==".
        switch (value.length % 3) {
            case 1:
                builder.setCharAt(builder.length() - 1, '=');
                builder.setCharAt(builder.length() - 2, '=');
                break;
            case 2:
                builder.setCharAt(builder.length() - 1, '=');
                break;
        }
        return builder.toString();
    }

    public static int parseRadix(String value, int radix) {
        return Integer.valueOf(value, radix);
    }

    public static int toInt(char value) {
        return (int) value;
    }

}
