/*
 * Produces AES counter-mode keystream. The constructor sets up a raw AES block encryptor from the
 * key bytes. encryptKeystream then encrypts successive counter blocks straight into the caller's
 * buffer and advances the counter array in place, so the next call continues where this one
 * stopped.
 */
package app.media;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCounterCipher {

    public AesCounterCipher(DataBuffer key) {
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getData(), key.getOffset(), key.getLength(), "AES"));
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private Cipher cipher;

    /**
     * Adds one to the big-endian value held in the last two bytes. A carry moves from byte 15 into
     * byte 14 only, so 00 FF becomes 01 00, FF FF wraps to 00 00, and bytes 0 to 13 never change.
     */
    private static void incrementCounter(byte[] counter) {
        int counterByte = ByteUtils.toUnsignedInt(counter[15]);
        if (counterByte == 255) {
            counter[15] = 0;
            counterByte = ByteUtils.toUnsignedInt(counter[14]);
            if (counterByte == 255) {
                counter[14] = 0;
            } else {
                counterByte++;
                counter[14] = (byte)counterByte;
            }
        } else {
            counterByte++;
            counter[15] = (byte)counterByte;
        }
    }

    /**
     * Works in whole 16-byte blocks, so a size of 20 writes 32 bytes and advances iv twice; result
     * needs room for size rounded up to 16. A cipher error returns false with part of the
     * keystream already written.
     */
    public boolean encryptKeystream(DataBuffer result, int size, byte[] iv) {
        int index = 0;
        while (index < size) {
            try {
                cipher.update(iv, 0, 16, result.getData(), result.getOffset() + index);
                incrementCounter(iv);
                index += 16;
            }
            catch (Exception ex) {
                return false;
            }
        }

        return true;
    }

    public void close() {
    }
}
