package app.codec.alaw;

/**
 * G.711 A-law conversion between 16-bit linear PCM samples and 8-bit A-law bytes.
 */
public class AlawConverter {

  private static final short[] decodeTable = new short[256];

  static {
    for (int i = 0; i < 256; i++) {
      int a = i ^ 0x55;
      int t = (a & 0x0F) << 4;
      int segment = (a & 0x70) >> 4;
      switch (segment) {
        case 0:
          t += 8;
          break;
        case 1:
          t += 0x108;
          break;
        default:
          t += 0x108;
          t <<= segment - 1;
          break;
      }
      decodeTable[i] = (short) ((a & 0x80) != 0 ? t : -t);
    }
  }

  /** Encodes one 16-bit linear sample (clipped to the 16-bit range) to an A-law byte. */
  public static byte encode(int sample) {
    int pcm = sample;
    int mask;
    if (pcm >= 0) {
      mask = 0xD5;
    } else {
      mask = 0x55;
      pcm = -pcm - 1;
    }
    if (pcm > 32767) {
      pcm = 32767;
    }
    int segment = 0;
    for (int end = 0xFF; segment < 8 && pcm > end; end = (end << 1) | 1) {
      segment++;
    }
    if (segment >= 8) {
      return (byte) (0x7F ^ mask);
    }
    int aval = segment << 4;
    if (segment < 2) {
      aval |= (pcm >> 4) & 0x0F;
    } else {
      aval |= (pcm >> (segment + 3)) & 0x0F;
    }
    return (byte) (aval ^ mask);
  }

  /** Decodes one A-law byte to a 16-bit linear sample. */
  public static short decode(int alaw) {
    return decodeTable[alaw & 0xFF];
  }
}
