package app.media;

/**
 * AES in counter mode as SRTP uses it (RFC 3711): with master key and salt it derives the session
 * keys and salts (section 4.3.1, key derivation rate 0); with a session key and salt it encrypts
 * and decrypts packet payloads (section 4.1.1).
 */
public class KeyDeriver {
	private AesCounterCipher cipher;
	private DataBuffer salt;

	public KeyDeriver(DataBuffer key, DataBuffer salt) {
		this.cipher = new AesCounterCipher(key);
		this.salt = salt;
	}

	/**
	 * The IV: the salt shifted left 16 bits.
	 */
	private byte[] saltIv() {
		byte[] iv = new byte[16];
		System.arraycopy(salt.getData(), salt.getOffset(), iv, 0, Math.min(14, salt.getLength()));
		return iv;
	}

	private DataBuffer keystream(byte[] iv, int length) {
		DataBuffer stream = DataBuffer.allocate((length + 15) / 16 * 16);
		if (!cipher.encryptKeystream(stream, length, iv)) {
			throw new RuntimeException(new Exception("Could not generate the AES counter keystream."));
		}
		return stream.slice(0, length);
	}

	/**
	 * The session key, authentication key or salt with the label.
	 */
	public DataBuffer derive(byte label, int length) {
		byte[] iv = saltIv();
		iv[7] ^= label;
		return DataBuffer.wrap(keystream(iv, length).toByteArray());
	}

	/**
	 * The payload XORed with the keystream for the source and packet index.
	 */
	public DataBuffer encrypt(DataBuffer payload, long ssrc, long index) {
		byte[] iv = saltIv();
		for (int i = 0; i < 4; i++) {
			iv[4 + i] ^= (byte) (ssrc >>> (8 * (3 - i)));
		}
		for (int i = 0; i < 6; i++) {
			iv[8 + i] ^= (byte) (index >>> (8 * (5 - i)));
		}
		DataBuffer stream = keystream(iv, payload.getLength());
		byte[] result = new byte[payload.getLength()];
		byte[] data = payload.getData();
		byte[] key = stream.getData();
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) (data[payload.getOffset() + i] ^ key[stream.getOffset() + i]);
		}
		return DataBuffer.wrap(result);
	}

	/**
	 * Counter mode is its own inverse.
	 */
	public DataBuffer decrypt(DataBuffer payload, long ssrc, long index) {
		return encrypt(payload, ssrc, index);
	}

	public void close() {
		cipher.close();
	}
}
