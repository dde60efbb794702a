/*
 * Holds an object identifier as an array of arcs. getContent packs the arcs into base-128
 * subidentifiers and fromBytes unpacks them, so a value round-trips through TaggedElement's tag 6
 * handling.
 */
package app.media;

import java.util.ArrayList;

/**
 * An ASN.1 OBJECT IDENTIFIER (tag 6), kept as its arcs.
 */
public class TsnValue extends TaggedElement {
	private long[] arcs;

	public TsnValue(long[] arcs) {
		this.arcs = arcs;
	}

	public long[] getArcs() {
		return arcs;
	}

	/**
	 * The first two arcs share one subidentifier (40 * first + second); each subidentifier is
	 * written base 128.
	 */
	@Override
	public byte[] getContent() {
		ByteWriter writer = new ByteWriter();
		// At least two arcs are required. For example, 1.2.840 gives 1*40+2 = 42 (0x2A), then 840
		// as 0x86 0x48.
		writer.write(encodeBase128(arcs[0] * 40 + arcs[1]));
		for (int i = 2; i < arcs.length; i++) {
			writer.write(encodeBase128(arcs[i]));
		}
		return writer.toArray();
	}

	public static TsnValue fromBytes(byte[] content) {
		ArrayList<Long> values = new ArrayList<Long>();
		long value = 0;
		for (byte octet : content) {
			// Octets accumulate until one has its high bit clear; an unterminated last
			// subidentifier is not added, and empty content yields no arcs.
			value = (value << 7) | (octet & 0x7F);
			if ((octet & 0x80) == 0) {
				if (values.isEmpty()) {
					// The first arc is capped at 2, so a large first subidentifier goes into the
					// second arc: 100 decodes as 2 and 20, while 42 decodes as 1 and 2.
					long first = Math.min(value / 40, 2);
					values.add(first);
					values.add(value - first * 40);
				} else {
					values.add(value);
				}
				value = 0;
			}
		}
		long[] arcs = new long[values.size()];
		for (int i = 0; i < arcs.length; i++) {
			arcs[i] = values.get(i);
		}
		return new TsnValue(arcs);
	}

	@Override
	public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
		tagNumber.setValue(6);
		tagClass.setValue(0);
		constructed.setValue(false);
		unused.setValue(false);
	}
}
