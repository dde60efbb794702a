package app.codec.ulaw;

/**
 * G.711 mu-law conversion between 16-bit linear PCM samples and 8-bit mu-law bytes.
 */
public class UlawConverter {

  private static final int BIAS = 0x84;
  private static final int CLIP = 32635;

  private static final short[] decodeTable = new short[256];

  static {
    for (int i = 0; i < 256; i++) {
      int u = ~i & 0xFF;
      int t = ((u & 0x0F) << 3) + BIAS;
      t <<= (u & 0x70) >> 4;
      decodeTable[i] = (short) ((u & 0x80) != 0 ? (BIAS - t) : (t - BIAS));
    }
  }

  /** Encodes one 16-bit linear sample (clipped to the 16-bit range) to a mu-law byte. */
  public static byte encode(int sample) {
    int pcm = sample;
    int sign = (pcm >> 8) & 0x80;
    if (sign != 0) {
      pcm = -pcm;
    }
    if (pcm > CLIP) {
      pcm = CLIP;
    }
    pcm += BIAS;
    int exponent = 7;
    for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1) {
      exponent--;
    }
    int mantissa = (pcm >> (exponent + 3)) & 0x0F;
    return (byte) ~(sign | (exponent << 4) | mantissa);
  }

  /** Decodes one mu-law byte to a 16-bit linear sample. */
  public static short decode(int ulaw) {
    return decodeTable[ulaw & 0xFF];
  }
}
