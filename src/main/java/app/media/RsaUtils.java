/*
 * Creates 2048-bit RSA key pairs and signs or verifies data with SHA256withRSA, carrying keys as a
 * KeyMaterial of big-endian byte arrays. Generation exports every public and CRT component with
 * its BigInteger sign byte removed; toPrivateKey and toPublicKey add a zero byte back where needed
 * and rebuild key objects. Failures are absorbed: generation logs and returns null, signing
 * returns an empty array, verification returns false.
 */
package app.media;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RsaUtils
{
  static public KeyMaterial generateRsaKeys()
  {
    try
    {
      KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");

      kpg.initialize(2048);

      KeyPair kp = kpg.genKeyPair();
      PrivateKey privateKey = kp.getPrivate();
      PublicKey publicKey = kp.getPublic();
      KeyFactory factory = KeyFactory.getInstance("RSA");
      RSAPublicKeySpec pub = factory.getKeySpec(publicKey, RSAPublicKeySpec.class);
      RSAPrivateCrtKeySpec priv = factory.getKeySpec(privateKey, RSAPrivateCrtKeySpec.class);
      KeyMaterial keyMaterial = new KeyMaterial();

      // toByteArray is two's complement and adds a leading zero when the top bit is set, so a
      // 2048-bit modulus comes out as 257 bytes and is trimmed to 256 here.
      keyMaterial.setModulus(stripSignByte(pub.getModulus().toByteArray()));
      keyMaterial.setPublicExponent(stripSignByte(pub.getPublicExponent().toByteArray()));

      keyMaterial.setPrivateExponent(stripSignByte(priv.getPrivateExponent().toByteArray()));
      keyMaterial.setPrimeP(stripSignByte(priv.getPrimeP().toByteArray()));
      keyMaterial.setPrimeQ(stripSignByte(priv.getPrimeQ().toByteArray()));
      keyMaterial.setPrimeExponentP(stripSignByte(priv.getPrimeExponentP().toByteArray()));
      keyMaterial.setPrimeExponentQ(stripSignByte(priv.getPrimeExponentQ().toByteArray()));
      keyMaterial.setCrtCoefficient(stripSignByte(priv.getCrtCoefficient().toByteArray()));

      return keyMaterial;
    } catch (Exception ex)
    {
      SctpLog.error("Could not generate RSA key.", ex);
    }

    return null;
  }

  private static byte[] withSignByte(final byte[] modulus)
  {
    // Prepends a zero byte unless the first byte's high bit is already clear, so new BigInteger
    // reads the bytes as positive: [0x80] becomes [0x00, 0x80], which is 128 rather than -128. An
    // empty array becomes a single zero byte.
    if (modulus.length > 0 && (modulus[0] & 0x80) == 0)
    {
      return modulus;
    } else
    {
      byte[] withSign = new byte[modulus.length + 1];

      withSign[0] = 0;
      ByteUtils.copy(modulus, 0, withSign, 1, modulus.length);

      return withSign;
    }
  }

  private static PrivateKey toPrivateKey(final KeyMaterial privateKey) throws NoSuchAlgorithmException, InvalidKeySpecException
  {
    // Arguments follow the RSAPrivateCrtKeySpec constructor order: modulus, public exponent,
    // private exponent, p, q, the two prime exponents, then the CRT coefficient.
    RSAPrivateCrtKeySpec priv = new RSAPrivateCrtKeySpec(
      new BigInteger(withSignByte(privateKey.getModulus())),
      new BigInteger(withSignByte(privateKey.getPublicExponent())),
      new BigInteger(withSignByte(privateKey.getPrivateExponent())),
      new BigInteger(withSignByte(privateKey.getPrimeP())),
      new BigInteger(withSignByte(privateKey.getPrimeQ())),
      new BigInteger(withSignByte(privateKey.getPrimeExponentP())),
      new BigInteger(withSignByte(privateKey.getPrimeExponentQ())),
      new BigInteger(withSignByte(privateKey.getCrtCoefficient())));
    KeyFactory factory = KeyFactory.getInstance("RSA");

    return factory.generatePrivate(priv);
  }

  private static PublicKey toPublicKey(final KeyMaterial publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException
  {
    RSAPublicKeySpec pub = new RSAPublicKeySpec(
      new BigInteger(withSignByte(publicKey.getModulus())),
      new BigInteger(withSignByte(publicKey.getPublicExponent())));
    KeyFactory factory = KeyFactory.getInstance("RSA");

    return factory.generatePublic(pub);
  }

  /**
   * Removes the extra sign byte if added. This byte is prepended to certain
   * BigIntegers to disambiguate unsigned byte arrays.
   *
   * @param buffer Bytes of a BigInteger.
   * @return The buffer, or the buffer without its leading zero byte.
   */
  private static byte[] stripSignByte(final byte[] buffer)
  {
    // A zero is dropped only when the length is odd; an exponent such as 65537, the three bytes 01
    // 00 01, keeps its first byte because that byte is not zero.
    if (buffer.length % 2 == 1 && buffer[0] == 0)
    {
      return ByteUtils.subArrayFrom(buffer, 1);
    } else
    {
      return buffer;
    }
  }

  public static byte[] sign(final byte[] hash, final KeyMaterial privateKey)
  {
    try
    {
      PrivateKey key = toPrivateKey(privateKey);
      // SHA256withRSA hashes the bytes it is given, so the hash argument is digested again before
      // it is signed.
      Signature sig = Signature.getInstance("SHA256withRSA");

      sig.initSign(key);
      sig.update(hash);

      return sig.sign();
    } catch (Exception e)
    {
      // Any failure, including a key that cannot be rebuilt, yields an empty array instead of an
      // exception.
      return new byte[0];
    }
  }

  public static boolean verify(final byte[] hash, final byte[] signature, final KeyMaterial publicKey)
  {
    try
    {
      PublicKey key = toPublicKey(publicKey);
      Signature sig = Signature.getInstance("SHA256withRSA");

      sig.initVerify(key);
      sig.update(hash);

      return sig.verify(signature);
    } catch (Exception e)
    {
      // A key that cannot be rebuilt and a signature that does not match both give false.
      return false;
    }
  }
}
