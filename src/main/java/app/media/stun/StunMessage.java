/*
 * Builds STUN messages for sending and parses received ones. Ordinary attributes sit in one list
 * in insertion order, and the typed getters and setters read or replace them by class.
 * MESSAGE-INTEGRITY and FINGERPRINT are held apart and produced only in toBytes, after the list,
 * each signed over the header and everything before it. parse does the reverse: it checks the
 * header, splits the type into method and class, and walks the attributes. Set the integrity key
 * and fingerprint before calling toBytes, because the signatures are computed there.
 */
package app.media.stun;

import app.media.DataBuffer;
import app.media.IntText;
import turn.message.ConnectionIdAttribute;
import turn.message.TurnDataAttribute;
import turn.message.XorPeerAddress;
import turn.message.XorRelayedAddress;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * A STUN message (RFC 5389): 20-byte header (type from method and class, body length, magic
 * cookie, 12-byte transaction id) and attributes. MESSAGE-INTEGRITY and FINGERPRINT are computed
 * when the message is written and always come last, in that order.
 */
public class StunMessage {
	/**
	 * One generator shared by every newTransactionId call, so the ids cannot be predicted from
	 * earlier ones.
	 */
	private static final SecureRandom random = new SecureRandom();

	private int method;
	private MessageClass messageClass;
	private DataBuffer transactionId;
	/**
	 * parse and the setters keep MESSAGE-INTEGRITY and FINGERPRINT out of this list and hold them
	 * in the two fields below.
	 */
	private ArrayList<StunAttribute> attributes = new ArrayList<StunAttribute>();
	private MessageIntegrityAttribute messageIntegrity;
	private FingerprintAttribute fingerprint;

	/**
	 * Gives method 0; a message with another method comes from the protected constructor or from
	 * parse.
	 */
	public StunMessage(MessageClass messageClass, DataBuffer transactionId) {
		this(0, messageClass, transactionId);
	}

	protected StunMessage(int method, MessageClass messageClass, DataBuffer transactionId) {
		this.method = method;
		this.messageClass = messageClass;
		this.transactionId = transactionId;
	}

	/** Binding method. */
	protected static int bindingMethod() {
		return 0x001;
	}

	/** TURN Allocate, the method of TURN requests and their responses. */
	protected static int allocateMethod() {
		return 0x003;
	}

	/** TURN Send, the method of TURN indications. */
	protected static int sendMethod() {
		return 0x006;
	}

	/**
	 * A new random 12-byte transaction id.
	 */
	public static DataBuffer newTransactionId() {
		byte[] id = new byte[12];
		random.nextBytes(id);
		return DataBuffer.wrap(id);
	}

	/**
	 * The STUN method of the message (e.g. 1 for Binding).
	 */
	public int getMethod() {
		return method;
	}

	/**
	 * Request, indication, success or error response.
	 */
	public MessageClass getClassType() {
		return messageClass;
	}

	public DataBuffer getTransactionId() {
		return transactionId;
	}

	/**
	 * Returns the first attribute that is an instance of the class, including subclasses, or null
	 * when there is none.
	 */
	private <T extends StunAttribute> T find(Class<T> type) {
		for (StunAttribute attribute : attributes) {
			if (type.isInstance(attribute)) {
				return type.cast(attribute);
			}
		}
		return null;
	}

	/**
	 * Replaces the first attribute of the class in place, so its position is kept, or removes it
	 * when value is null. With no match, a non-null value is appended and null does nothing.
	 */
	private void put(Class<? extends StunAttribute> type, StunAttribute value) {
		for (int i = 0; i < attributes.size(); i++) {
			if (type.isInstance(attributes.get(i))) {
				if (value == null) {
					attributes.remove(i);
				} else {
					attributes.set(i, value);
				}
				return;
			}
		}
		if (value != null) {
			attributes.add(value);
		}
	}

	/**
	 * Appends without looking for an attribute of the same class, so duplicates are possible and
	 * the typed getters then see only the first.
	 */
	public void addAttribute(StunAttribute attribute) {
		attributes.add(attribute);
	}

	public StunAttribute[] getAttributes() {
		return attributes.toArray(new StunAttribute[0]);
	}

	public UsernameAttribute getUsername() {
		return find(UsernameAttribute.class);
	}

	public void setUsername(UsernameAttribute value) {
		put(UsernameAttribute.class, value);
	}

	public PriorityAttribute getPriority() {
		return find(PriorityAttribute.class);
	}

	public void setPriority(PriorityAttribute value) {
		put(PriorityAttribute.class, value);
	}

	public UseCandidateAttribute getUseCandidate() {
		return find(UseCandidateAttribute.class);
	}

	public void setUseCandidate(UseCandidateAttribute value) {
		put(UseCandidateAttribute.class, value);
	}

	public XorMappedAddressAttribute getXorMappedAddress() {
		return find(XorMappedAddressAttribute.class);
	}

	public void setXorMappedAddress(XorMappedAddressAttribute value) {
		put(XorMappedAddressAttribute.class, value);
	}

	public XorPeerAddress getXorPeerAddress() {
		return find(XorPeerAddress.class);
	}

	public void setXorPeerAddress(XorPeerAddress value) {
		put(XorPeerAddress.class, value);
	}

	public XorRelayedAddress getXorRelayedAddress() {
		return find(XorRelayedAddress.class);
	}

	public TurnDataAttribute getData() {
		return find(TurnDataAttribute.class);
	}

	public void setData(TurnDataAttribute value) {
		put(TurnDataAttribute.class, value);
	}

	public ConnectionIdAttribute getConnectionId() {
		return find(ConnectionIdAttribute.class);
	}

	public MessageIntegrityAttribute getMessageIntegrity() {
		return messageIntegrity;
	}

	public void setMessageIntegrity(MessageIntegrityAttribute value) {
		messageIntegrity = value;
	}

	/**
	 * Signs the message with the given key when it is written.
	 */
	public void setIntegrityKey(IntegrityKey key) {
		// The attribute is built from the key now but signed only in toBytes; null turns signing
		// off.
		messageIntegrity = key == null ? null : new MessageIntegrityAttribute(key);
	}

	/**
	 * Signs the message with the given key bytes when it is written.
	 */
	public void setIntegrityKey(DataBuffer key) {
		setIntegrityKey(key == null ? null : new IntegrityKey(key.toByteArray()));
	}

	public FingerprintAttribute getFingerprint() {
		return fingerprint;
	}

	public void setFingerprint(FingerprintAttribute value) {
		fingerprint = value;
	}

	/**
	 * Spreads the 12 method bits around the two class bits. Method bits 0-3 stay put, bits 4-6
	 * move up one and bits 7-11 move up two. Class bit 0 goes to bit 4 and class bit 1 to bit 8.
	 * For example, method 1 with class bits 2 gives 1 | (2 << 7) = 0x0101.
	 */
	private static int messageType(int method, MessageClass messageClass) {
		int bits = messageClass.getBits();
		return (method & 0x000F) | ((method & 0x0070) << 1) | ((method & 0x0F80) << 2)
				| ((bits & 1) << 4) | ((bits & 2) << 7);
	}

	private static byte[] header(int type, int length, DataBuffer transactionId) {
		DataBuffer header = DataBuffer.allocate(20);
		header.writeUnsignedShortAt(type, 0);
		header.writeUnsignedShortAt(length, 2);
		header.writeUnsignedIntAt(StunAttribute.MAGIC_COOKIE, 4);
		header.writeBytes(transactionId.toByteArray(), 0, 12, 8);
		return header.toByteArray();
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] result = new byte[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	/**
	 * The message as sent on the wire.
	 */
	public byte[] toBytes() {
		int type = messageType(getMethod(), messageClass);
		// Each attribute's bytes already include its padding, so the body stays a multiple of 4.
		byte[] body = new byte[0];
		for (StunAttribute attribute : attributes) {
			body = concat(body, attribute.toBytes());
		}
		if (messageIntegrity != null) {
			// The signed header gives the length the message will have right after the 24 bytes of
			// MESSAGE-INTEGRITY, not the final length. With a 32-byte body, the header that is
			// signed says 56.
			messageIntegrity.sign(concat(header(type, body.length + 24, transactionId), body));
			body = concat(body, messageIntegrity.toBytes());
		}
		if (fingerprint != null) {
			// Runs after the integrity step, so the fingerprint also covers MESSAGE-INTEGRITY; its
			// header length counts the 8 bytes the fingerprint adds.
			fingerprint.sign(concat(header(type, body.length + 8, transactionId), body));
			body = concat(body, fingerprint.toBytes());
		}
		return concat(header(type, body.length, transactionId), body);
	}

	/**
	 * The message as sent on the wire, in a buffer.
	 */
	public DataBuffer getBuffer() {
		return DataBuffer.wrap(toBytes());
	}

	/**
	 * True when the bytes start like a STUN message: two zero top bits and the magic cookie.
	 */
	public static boolean isStunMessage(DataBuffer data) {
		// Needs the full 20-byte header. The cookie at byte 4 rejects other data whose first byte
		// happens to pass the top-bits test.
		return data.getLength() >= 20 && (data.getUnsignedByte(0) & 0xC0) == 0
				&& data.readUnsignedInt(4) == StunAttribute.MAGIC_COOKIE;
	}

	/**
	 * Parses a STUN message; null when the bytes are not one. Unknown attributes are skipped.
	 */
	public static StunMessage parse(DataBuffer data) {
		if (!isStunMessage(data)) {
			return null;
		}
		int type = data.readUnsignedShortAt(0);
		int length = data.readUnsignedShortAt(2);
		// The length counts only the attribute bytes; a message that claims more than was received
		// is refused.
		if (20 + length > data.getLength()) {
			return null;
		}
		// Reverses messageType: bits 0-3, 5-7 and 9-13 of the type make the method, and bits 4 and
		// 8 make the class. Type 0x0101 gives method 1 with class bits 2.
		int method = (type & 0x000F) | ((type & 0x00E0) >> 1) | ((type & 0x3E00) >> 2);
		MessageClass messageClass = MessageClass.fromBits(((type >> 4) & 1) | ((type >> 7) & 2));
		DataBuffer transactionId = DataBuffer.wrap(data.slice(8, 12).toByteArray());
		StunMessage message = new StunMessage(method, messageClass, transactionId);
		int offset = 20;
		// Stops once fewer than 4 bytes of the claimed body remain, so bytes beyond the message
		// length are never read as attributes.
		while (offset + 4 <= 20 + length) {
			int attributeType = data.readUnsignedShortAt(offset);
			int attributeLength = data.readUnsignedShortAt(offset + 2);
			int body = offset + 4;
			// An attribute that runs past the claimed body makes the whole message invalid rather
			// than truncated.
			if (body + attributeLength > 20 + length) {
				return null;
			}
			if (attributeType == StunAttribute.messageIntegrityType()) {
				// Recreates what the sender signed: every byte before this attribute, with the
				// header length rewritten so it ends just after MESSAGE-INTEGRITY. A FINGERPRINT
				// that follows therefore does not change the check. An attribute at offset 52
				// gives a length of 52 + 24 - 20 = 56, stored big-endian in bytes 2 and 3.
				byte[] signed = data.slice(0, offset).toByteArray();
				signed[2] = (byte) ((offset + 24 - 20) >> 8);
				signed[3] = (byte) (offset + 24 - 20);
				message.messageIntegrity = MessageIntegrityAttribute.parse(data, body, signed);
			} else if (attributeType == StunAttribute.fingerprintType()) {
				message.fingerprint = FingerprintAttribute.parse(data, body);
			} else if (attributeType == StunAttribute.usernameType()) {
				message.attributes.add(UsernameAttribute.parse(data, body, attributeLength));
			} else if (attributeType == StunAttribute.xorMappedAddressType()) {
				// An address with an unknown family parses to null and is dropped rather than
				// stored.
				addIfNotNull(message, XorMappedAddressAttribute.parse(data, body, transactionId));
			} else if (attributeType == StunAttribute.priorityType()) {
				message.attributes.add(PriorityAttribute.parse(data, body));
			} else if (attributeType == StunAttribute.useCandidateType()) {
				message.attributes.add(new UseCandidateAttribute());
			} else if (attributeType == StunAttribute.xorPeerAddressType()) {
				addIfNotNull(message, XorPeerAddress.parse(data, body, transactionId));
			} else if (attributeType == StunAttribute.xorRelayedAddressType()) {
				addIfNotNull(message, XorRelayedAddress.parse(data, body, transactionId));
			} else if (attributeType == StunAttribute.dataType()) {
				message.attributes.add(TurnDataAttribute.parse(data, body, attributeLength));
			} else if (attributeType == StunAttribute.connectionIdType()) {
				message.attributes.add(ConnectionIdAttribute.parse(data, body));
			}
			// Skips the body and its padding to the next 4-byte boundary: an attribute at 20 with
			// length 5 is followed by one at 24 + 8 = 32.
			offset = body + ((attributeLength + 3) & ~3);
		}
		return message;
	}

	private static void addIfNotNull(StunMessage message, StunAttribute attribute) {
		if (attribute != null) {
			message.attributes.add(attribute);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("STUN ");
		sb.append(messageClass).append(" method ").append(IntText.toText(getMethod()));
		for (StunAttribute attribute : attributes) {
			sb.append(", ").append(attribute.toString());
		}
		return sb.toString();
	}
}
