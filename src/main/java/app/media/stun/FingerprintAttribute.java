package app.media.stun;

import app.media.DataBuffer;

import java.util.zip.CRC32;

/**
 * FINGERPRINT attribute: CRC-32 of the message up to this attribute XOR 0x5354554E, with the
 * header length counting it (RFC 5389 section 15.5). Computed when the message is written.
 */
public class FingerprintAttribute extends StunAttribute {
	private long value;

	public FingerprintAttribute() {
	}

	static long compute(byte[] input) {
		CRC32 crc = new CRC32();
		crc.update(input, 0, input.length);
		return (crc.getValue() ^ 0x5354554EL) & 0xFFFFFFFFL;
	}

	void sign(byte[] input) {
		value = compute(input);
	}

	static FingerprintAttribute parse(DataBuffer data, int offset) {
		FingerprintAttribute attribute = new FingerprintAttribute();
		attribute.value = data.readUnsignedInt(offset);
		return attribute;
	}

	public long getValue() {
		return value;
	}

	@Override
	public int getType() {
		return fingerprintType();
	}

	@Override
	protected int getLength() {
		return 4;
	}

	@Override
	protected void writeBody(DataBuffer buffer, int offset) {
		buffer.writeUnsignedIntAt(value, offset);
	}

	@Override
	public String toString() {
		return "FINGERPRINT";
	}
}
