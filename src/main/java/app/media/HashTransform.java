/*
 * Hashes each buffer with a JCA MessageDigest chosen from the HashAlgorithm2 value: MD5, SHA-1 or
 * SHA-256. Each transform call updates the digest and then calls digest(), which resets it, so
 * consecutive buffers are hashed independently rather than as one stream.
 */
package app.media;

import java.security.MessageDigest;

public class HashTransform extends Transformer {
  public HashTransform(HashAlgorithm2 hashAlgorithm) {
    super(hashAlgorithm);
    // Any failure becomes a RuntimeException, including an unhandled enum value or a
    // NoSuchAlgorithmException from getInstance.
    try {
      String jceAlgorithm = null;
      switch (hashAlgorithm) {
        case Md5:
          jceAlgorithm = "MD5";
          break;
        case Sha1:
          jceAlgorithm = "SHA-1";
          break;
        case Sha256:
          jceAlgorithm = "SHA-256";
          break;
        default:
          throw new Exception("Unrecognized hash type.");
      }
      messageDigest = MessageDigest.getInstance(jceAlgorithm);
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }
  private MessageDigest messageDigest;
  @Override protected DataBuffer transform(DataBuffer buffer) {
    messageDigest.update(buffer.getData(), buffer.getOffset(), buffer.getLength());
    // digest() completes and resets the MessageDigest, so the next call starts from an empty
    // state.
    return DataBuffer.wrap(messageDigest.digest());
  }
  @Override protected void doRelease() {
  }
}
