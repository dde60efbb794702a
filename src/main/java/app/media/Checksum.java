package app.media;

/**
 * Computes a CRC-32 using a lookup table generated from a polynomial.
 */
public class Checksum {
    
    private long polynomial;
    /**
     * Normally 0xFFFFFFFF.
     */
    private long initValue;
    /**
     * Normally 0xFFFFFFFF.
     */
    private long inputMask;
    private boolean reflectInput;
    private long[] table;
    
    /**
     * Builds 256 entries by running each byte value through eight shift-and-XOR steps with the
     * stored polynomial. In reflected mode both the entry and its slot are bit-reversed, which is
     * why compute then indexes from the high byte.
     */
    private long[] buildTable() {
        long nTemp = 0;
        long[] result = new long[256];
        for (int i = 0; i < ArrayLengths.longLength(result); i++) {
            nTemp = i;
            for (int j = 8; j > 0; j--) {
                if ((nTemp & 0x1) == 0x1) {
                    nTemp = ((nTemp >> 1) ^ getPolynomial());
                }
                else {
                    nTemp >>= 1;
                }
            }
            if (isReflectInput()) {
                result[reverseIndex(i)] = reverseBits(nTemp);
            }
            else {
                result[i] = nTemp;
            }
        }
        return result;
    }
    
    /**
     * The polynomial is stored bit-reversed, which is the form the right-shifting loop in
     * buildTable works with.
     */
    private static long normalize(long value) {
        return reverseBits(value);
    }
    
    /**
     * Reverses the bits of a 32-bit value.
     *
     * @param value The number containing bits to reverse.
     *
     * @return A number with bits reversed.
     */
    private static long reverseBits(long value) {
        // Reversing the binary text of all four bytes reverses all 32 bits. For example 1 becomes
        // 0x80000000.
        byte[] valueBytes = ByteCodec.encodeUnsignedInt(value, false);
        String str2 = reverseString(ByteUtils.toBinary(valueBytes));
        byte[] reversedBytes = ByteUtils.parseBinary(str2);
        long reversed = ByteCodec.readUnsignedInt(reversedBytes, 0, false);
        return reversed;
    }
    
    private static int reverseIndex(int index) {
        // Same reversal over a single byte, so the result stays in 0..255. For example 1 becomes
        // 128.
        byte[] indexBytes = ByteCodec.encodeUnsignedByte(index);
        String str2 = reverseString(ByteUtils.toBinary(indexBytes));
        byte[] reversedBytes = ByteUtils.parseBinary(str2);
        int reversed = ByteCodec.getUnsignedByte(reversedBytes, 0);
        return reversed;
    }
    
    private static String reverseString(String value) {
        StringBuilder builder = new StringBuilder();
        for (int i = (Messages.length(value)) - 1; i >= 0; i--) {
            StringBuilders.append(builder, Messages.substring(value, i, 1));
        }
        return builder.toString();
    }
    
    private void setPolynomial(long value) {
        polynomial = value;
    }
    
    private void setReflectInput(boolean value) {
        reflectInput = value;
    }
    
    /**
     * Instantiates an instance with a polynomial to generate the computation table.
     */
    public Checksum(long polynomial) {
        this(polynomial, false);
    }
    
    /**
     * Creates an instance with a given polynomial.
     *
     * @param polynomial   The CRC polynomial.
     * @param reflectInput Whether or not to reverse (reflect) the input.
     */
    public Checksum(long polynomial, boolean reflectInput) {
        // buildTable reads the polynomial and the reflection flag, so both must be set before the
        // table is built. The polynomial cannot change after construction. The initial value and
        // mask can change later without a rebuild, because only compute reads them.
        setPolynomial(normalize(polynomial));
        setReflectInput(reflectInput);
        setInitValue(0xffffffffL);
        setInputMask(0xffffffffL);
        table = buildTable();
    }
    
    /**
     * Gets the Ethernet (IEEE 802.3) polynomial for generating a CRC-32: 0x04C11DB7.
     *
     * @return The Ethernet default polynomial.
     */
    public static long getDefaultPolynomial() {
        return 79764919L;
    }
    
    /**
     * An alternate polynomial for generating a CRC-32: 0x1EDC6F41.
     *
     * @return An alternate polynomial.
     */
    public static long getAlternatePolynomial() {
        return 517762881L;
    }
    
    /**
     * Computes a CRC-32 using lookup table algorithm.
     *
     * @param data   A byte array containing the data to perform the checksum on.
     * @param offset The offset.
     * @param length The length.
     *
     * @return The CRC-32 value.
     */
    public long compute(byte[] data, int offset, int length) {
        // Processes one byte per step. Reflected mode takes the top byte of the 32-bit register
        // and shifts left. Otherwise it takes the low byte and shifts right.
        long result = getInitValue();
        for (int i = 0; i < length; i++) {
            int index;
            if (isReflectInput()) {
                // The % 256 limits the index to bits 24..31 of the register. Higher bits left by
                // the left shift are discarded by the final 32-bit mask.
                index = (int)(((ByteUtils.unsignedShiftRightLong(result, 24)) ^ (ByteUtils.toUnsignedInt(data[offset + i]))) % 256);
                result = (ByteUtils.shiftLeftLong(result, 8)) ^ table[index];
            }
            else {
                index = (int)(((result & 0xff) ^ (ByteUtils.toUnsignedInt(data[offset + i]))) % 256);
                result = (ByteUtils.unsignedShiftRightLong(result, 8)) ^ table[index];
            }
        }
        // Applies the final XOR, then limits the result to 32 bits, so the return value is always
        // in 0..0xFFFFFFFF.
        long xor = (result ^ getInputMask());
        if (xor < 0) {
            xor = ((xor + 0xffffffffL) + 1);
        }
        result = xor;
        result = (result & 0xffffffffL);
        return result;
    }
    
    /**
     * Gets the mask used to apply a bitwise XOR on the result.
     *
     * @return The mask used to apply a bitwise XOR on the result.
     */
    public long getInputMask() {
        return inputMask;
    }
    
    /**
     * Gets the initial value to used to calculate the CRC-32 before any data is processed.
     *
     * @return The initial value to used to calculate the CRC-32 before any data is processed.
     */
    public long getInitValue() {
        return initValue;
    }
    
    /**
     * Gets the polynomial used to generate the lookup table.
     *
     * @return The polynomial used to generate the lookup table.
     */
    public long getPolynomial() {
        return polynomial;
    }
    
    /**
     * Gets whether or not to reverse (reflect) the input.
     *
     * @return Whether or not to reverse (reflect) the input.
     */
    public boolean isReflectInput() {
        return reflectInput;
    }
    
    /**
     * Sets the mask used to apply a bitwise XOR on the result.
     *
     * @param value The mask used to apply a bitwise XOR on the result.
     */
    public void setInputMask(long value) {
        inputMask = value;
    }
    
    /**
     * Sets the initial value to used to calculate the CRC-32 before any data is processed.
     *
     * @param value The initial value to used to calculate the CRC-32 before any data is processed.
     */
    public void setInitValue(long value) {
        initValue = value;
    }
    
}
