package app.media.stun;

import app.media.DataBuffer;

/**
 * PRIORITY attribute of an ICE check (RFC 8445 section 7.1.1): the priority a peer-reflexive
 * candidate learnt from the check gets.
 */
public class PriorityAttribute extends StunAttribute {
	private long value;

	public PriorityAttribute(long value) {
		this.value = value;
	}

	public static PriorityAttribute parse(DataBuffer data, int offset) {
		return new PriorityAttribute(data.readUnsignedInt(offset));
	}

	public long getValue() {
		return value;
	}

	@Override
	public int getType() {
		return priorityType();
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
		return "PRIORITY " + value;
	}
}
